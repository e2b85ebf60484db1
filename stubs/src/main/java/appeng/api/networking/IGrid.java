// Stand-in for Applied Energistics 2's IGrid (connected nodes with their storage and crafting services).
package appeng.api.networking;

import appeng.api.networking.crafting.ICraftingService;
import appeng.api.storage.IStorageService;

public interface IGrid {
    IStorageService getStorageService();

    ICraftingService getCraftingService();
}
