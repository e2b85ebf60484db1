// Stand-in for Applied Energistics 2's IManagedGridNode (configures, creates, saves and destroys its owner's node).
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setTagName(String tagName);

    IManagedGridNode setFlags(GridFlags... flags);

    IManagedGridNode setInWorldNode(boolean inWorld);

    IManagedGridNode setIdlePowerUsage(double power);

    IManagedGridNode setVisualRepresentation(ItemLike item);

    <T> IManagedGridNode addService(Class<T> type, T service);

    void setOwningPlayer(Player player);

    /** Creates the node in its own grid; an in-world node also connects to the in-world nodes around it. */
    void create(Level level, BlockPos pos);

    void destroy();

    /** True once created and until destroyed. */
    boolean isReady();

    boolean isActive();

    @Nullable
    IGridNode getNode();

    @Nullable
    IGrid getGrid();

    void saveToNBT(CompoundTag tag);

    void loadFromNBT(CompoundTag tag);
}
