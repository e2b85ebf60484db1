// Stand-in for Applied Energistics 2's grid node (owner, services, connections, grid membership).
package appeng.me;

import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GridNode implements IGridNode {
    final List<IGridConnection> connections = new ArrayList<>();
    private final Object owner;
    private final Map<Class<?>, Object> services;
    private final boolean networkSource;
    private final boolean inWorld;
    Grid grid;
    private boolean destroyed;

    GridNode(Object owner, Map<Class<?>, Object> services, boolean networkSource, boolean inWorld) {
        this.owner = owner;
        this.services = Map.copyOf(services);
        this.networkSource = networkSource;
        this.inWorld = inWorld;
    }

    @Override
    public List<IGridConnection> getConnections() {
        return Collections.unmodifiableList(connections);
    }

    /** True while the node is part of a grid that holds an AE network source. */
    public boolean isActive() {
        return !destroyed && grid != null && grid.hasNetworkSource();
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    /** An AE network source (controller-like) makes every node of its grid active. */
    public boolean isNetworkSource() {
        return networkSource;
    }

    /** In-world nodes join adjacent in-world nodes when created. */
    public boolean isInWorld() {
        return inWorld;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Leaves the grid, then drops every connection (which may split what is left). */
    void destroy() {
        destroyed = true;
        if (grid != null) {
            grid.nodes.remove(this);
            grid.crafting.invalidatePatterns();
            grid = null;
        }
        for (IGridConnection connection : List.copyOf(connections)) {
            connection.destroy();
        }
    }

    @Override
    public String toString() {
        return "GridNode[" + owner + "]";
    }
}
