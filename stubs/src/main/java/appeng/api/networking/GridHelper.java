// Stand-in for Applied Energistics 2's GridHelper (managed nodes, first-tick callbacks, exposed nodes, connections).
package appeng.api.networking;

import appeng.me.GridConnection;
import appeng.me.GridNode;
import appeng.me.ManagedGridNode;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class GridHelper {
    private GridHelper() {
    }

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<T> listener) {
        return new ManagedGridNode(owner, listener);
    }

    /** Runs the callback on the server's next tick (as a queued server task) unless the entity was removed. */
    public static <T extends BlockEntity> void onFirstTick(T blockEntity, Consumer<? super T> callback) {
        if (blockEntity.m_58904_() instanceof ServerLevel level && level.m_7654_() != null) {
            level.m_7654_().execute(() -> {
                if (!blockEntity.m_58901_()) {
                    callback.accept(blockEntity);
                }
            });
        }
    }

    /** The node a block entity at pos exposes on that side, or null. */
    @Nullable
    public static IGridNode getExposedNode(Level level, BlockPos pos, Direction side) {
        return level.m_7702_(pos) instanceof IInWorldGridNodeHost host ? host.getGridNode(side) : null;
    }

    /** Joins two live, distinct, not yet directly linked nodes; their grids merge. */
    public static IGridConnection createConnection(IGridNode a, IGridNode b) {
        if (!(a instanceof GridNode na) || !(b instanceof GridNode nb) || na == nb || na.isDestroyed() || nb.isDestroyed()) {
            throw new IllegalStateException("cannot connect " + a + " and " + b);
        }
        for (IGridConnection existing : na.getConnections()) {
            if (((GridConnection) existing).other(na) == nb) {
                throw new IllegalStateException("already connected");
            }
        }
        return GridConnection.create(na, nb);
    }
}
