// Stand-in for Applied Energistics 2's network block entity: an in-world node that powers its grid, an item cell and a pattern provider.
package appeng.blockentity.networking;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.core.AEContent;
import appeng.me.Grid;
import appeng.me.ItemStorage;
import appeng.me.ManagedGridNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ControllerBlockEntity extends BlockEntity implements IInWorldGridNodeHost, IActionHost, ICraftingProvider {
    private final ItemStorage storage = new ItemStorage();
    private final List<ItemStack> patterns = new ArrayList<>();
    private final ManagedGridNode node = new ManagedGridNode(this, (owner, n) -> owner.m_6596_())
            .setNetworkSource(true)
            .setInWorldNode(true)
            .addService(ItemStorage.class, storage)
            .addService(ICraftingProvider.class, this);

    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(AEContent.CONTROLLER_BE, pos, state);
    }

    /** Test plumbing: places the block at pos and returns its entity (node already created). */
    public static ControllerBlockEntity place(Level level, BlockPos pos) {
        level.m_7731_(pos, AEContent.CONTROLLER.m_49966_(), 3);
        return (ControllerBlockEntity) level.m_7702_(pos);
    }

    /** The node is created as soon as the entity joins a server level, joining adjacent in-world nodes. */
    @Override
    public void m_6339_() {
        super.m_6339_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            node.create(f_58857_, f_58858_);
        }
    }

    @Override
    public void m_7651_() {
        node.destroy();
        super.m_7651_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ControllerBlockEntity entity) {
        Grid grid = entity.node.getGrid();
        if (grid != null && grid.firstNetworkSource() == entity.node.getNode()) {
            grid.tick();
        }
    }

    /** The cell this block adds to its grid's storage; tests put items here. */
    public ItemStorage getStorage() {
        return storage;
    }

    /** Test plumbing: holds an encoded pattern (AE's own or a registered decoder's) and offers it to the grid. */
    public void addPattern(ItemStack pattern) {
        patterns.add(pattern.m_41777_());
        ICraftingProvider.requestUpdate(node);
    }

    @Override
    public IGridNode getGridNode(Direction side) {
        return node.getNode();
    }

    @Override
    public IGridNode getActionableNode() {
        return node.getNode();
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        List<IPatternDetails> result = new ArrayList<>();
        for (ItemStack pattern : patterns) {
            IPatternDetails details = PatternDetailsHelper.decodePattern(pattern, f_58857_);
            if (details != null) {
                result.add(details);
            }
        }
        return result;
    }

    /** Makes the pattern's outputs at once (they go into the grid, where the waiting job takes them). */
    @Override
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputHolder) {
        Grid grid = node.getGrid();
        if (grid == null) {
            return false;
        }
        for (GenericStack output : pattern.getOutputs()) {
            grid.insert(output.what(), output.amount(), Actionable.MODULATE, IActionSource.ofMachine(this));
        }
        return true;
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
