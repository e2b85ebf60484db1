// Stand-in for Applied Energistics 2's CraftingJobStatus (what a CPU crafts).
package appeng.api.networking.crafting;

import appeng.api.stacks.GenericStack;

public record CraftingJobStatus(GenericStack crafting) {
}
