// Stand-in for Applied Energistics 2's IGridNodeListener (told when a node's saved data changed).
package appeng.api.networking;

@FunctionalInterface
public interface IGridNodeListener<T> {
    void onSaveChanges(T nodeOwner, IGridNode node);
}
