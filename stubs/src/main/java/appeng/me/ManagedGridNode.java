// Stand-in for Applied Energistics 2's managed grid node (services and placement kept until create; owner saved to NBT).
package appeng.me;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ManagedGridNode implements IManagedGridNode {
    private final Object owner;
    private final IGridNodeListener<Object> listener;
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();
    private String tagName = "gn";
    private boolean inWorld = true;
    private boolean networkSource;
    @Nullable private UUID owningPlayer;
    @Nullable private GridNode node;

    @SuppressWarnings("unchecked")
    public <T> ManagedGridNode(T owner, IGridNodeListener<T> listener) {
        this.owner = owner;
        this.listener = (IGridNodeListener<Object>) listener;
    }

    @Override
    public ManagedGridNode setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    /** Flags, power use and the visual are not modelled (no channels, no energy). */
    @Override
    public ManagedGridNode setFlags(GridFlags... newFlags) {
        return this;
    }

    @Override
    public ManagedGridNode setInWorldNode(boolean inWorld) {
        this.inWorld = inWorld;
        return this;
    }

    @Override
    public ManagedGridNode setIdlePowerUsage(double power) {
        return this;
    }

    @Override
    public ManagedGridNode setVisualRepresentation(ItemLike item) {
        return this;
    }

    @Override
    public <T> ManagedGridNode addService(Class<T> type, T service) {
        services.put(type, service);
        return this;
    }

    /** For AE's own blocks: a node that powers its grid (stands in for a controller). */
    public ManagedGridNode setNetworkSource(boolean networkSource) {
        this.networkSource = networkSource;
        return this;
    }

    @Override
    public void setOwningPlayer(Player player) {
        owningPlayer = player.m_20148_();
        if (node != null) {
            listener.onSaveChanges(owner, node);
        }
    }

    @Override
    public void create(Level level, BlockPos pos) {
        if (node != null) {
            return;
        }
        node = new GridNode(owner, services, networkSource, inWorld);
        Grid.regroup(List.of(node));
        if (inWorld) {
            // Joins the in-world nodes exposed towards this block by its six neighbours.
            for (Direction side : Direction.values()) {
                Direction facing = Direction.m_122376_(side.m_122411_() ^ 1);
                if (level.m_7702_(pos.m_121945_(side)) instanceof IInWorldGridNodeHost host
                        && host.getGridNode(facing) instanceof GridNode other && other.isInWorld() && other != node) {
                    GridConnection.create(node, other);
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (node != null) {
            node.destroy();
            node = null;
        }
    }

    @Override
    public boolean isReady() {
        return node != null;
    }

    @Override
    public boolean isActive() {
        // Only a network source in the grid counts here, while an AE2 node also needs grid power
        // and, where channels apply, a channel to be active.
        return node != null && node.isActive();
    }

    @Override
    public IGridNode getNode() {
        return node;
    }

    @Override
    public Grid getGrid() {
        return node == null ? null : node.grid;
    }

    @Override
    public void saveToNBT(CompoundTag tag) {
        CompoundTag data = new CompoundTag();
        if (owningPlayer != null) {
            data.m_128359_("owner", owningPlayer.toString());
        }
        tag.m_128365_(tagName, data);
    }

    @Override
    public void loadFromNBT(CompoundTag tag) {
        String saved = tag.m_128469_(tagName).m_128461_("owner");
        try {
            owningPlayer = saved.isEmpty() ? null : UUID.fromString(saved);
        } catch (IllegalArgumentException malformed) {
            owningPlayer = null;
        }
    }
}
