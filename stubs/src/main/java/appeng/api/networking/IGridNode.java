// Stand-in for Applied Energistics 2's IGridNode (a node of a grid with its connections).
package appeng.api.networking;

import java.util.List;

public interface IGridNode {
    /** The connections now attached to this node. */
    List<IGridConnection> getConnections();
}
