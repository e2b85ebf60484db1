// Stand-in for Applied Energistics 2's IStorageService (a grid's combined storage and its item counts).
package appeng.api.storage;

import appeng.api.stacks.KeyCounter;

public interface IStorageService {
    MEStorage getInventory();

    /** What the grid holds; changing the returned counter does not change the storage. */
    KeyCounter getCachedInventory();
}
