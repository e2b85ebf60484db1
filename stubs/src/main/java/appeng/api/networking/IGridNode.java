// Stand-in for Applied Energistics 2's IGridNode (a node of a grid with its connections).
package appeng.api.networking;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface IGridNode {
    /** The connections now attached to this node. */
    List<IGridConnection> getConnections();

    /** Null once the node is destroyed. */
    @Nullable
    IGrid getGrid();

    /** True while the node is part of a grid that holds an AE network source. */
    boolean isActive();
}
