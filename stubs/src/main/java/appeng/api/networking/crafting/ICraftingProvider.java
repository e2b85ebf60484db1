// Stand-in for Applied Energistics 2's ICraftingProvider (a node service offering patterns and taking pushed crafts).
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;
import appeng.me.CraftingService;

import java.util.List;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();

    /** inputHolder holds one counter per pattern input; true when the provider took the craft. */
    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);

    boolean isBusy();

    /** Makes the node's grid read its providers' patterns again. */
    static void requestUpdate(IManagedGridNode node) {
        if (node.getGrid() != null && node.getGrid().getCraftingService() instanceof CraftingService service) {
            service.invalidatePatterns();
        }
    }
}
