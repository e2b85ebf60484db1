// Stand-in for Applied Energistics 2's IGridConnection (a link between two nodes; destroying it may split the grid).
package appeng.api.networking;

public interface IGridConnection {
    void destroy();
}
