// Stand-in for Applied Energistics 2's grid connection (links two nodes; creating or destroying it regroups grids).
package appeng.me;

import appeng.api.networking.IGridConnection;

import java.util.List;

public final class GridConnection implements IGridConnection {
    private final GridNode a;
    private final GridNode b;
    private boolean destroyed;

    private GridConnection(GridNode a, GridNode b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Connecting a node to itself, or the same pair twice, is accepted here; AE2 throws instead.
     */
    public static GridConnection create(GridNode a, GridNode b) {
        GridConnection connection = new GridConnection(a, b);
        a.connections.add(connection);
        b.connections.add(connection);
        Grid.regroup(List.of(a, b));
        return connection;
    }

    public GridNode other(GridNode side) {
        return side == a ? b : a;
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        a.connections.remove(this);
        b.connections.remove(this);
        Grid.regroup(List.of(a, b));
    }
}
