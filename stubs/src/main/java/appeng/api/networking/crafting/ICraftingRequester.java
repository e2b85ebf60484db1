// Stand-in for Applied Energistics 2's ICraftingRequester (a machine that may own a submitted job; outputs here always go to storage).
package appeng.api.networking.crafting;

import appeng.api.networking.security.IActionHost;

public interface ICraftingRequester extends IActionHost {
}
