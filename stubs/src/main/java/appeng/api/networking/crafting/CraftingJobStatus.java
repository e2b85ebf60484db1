// Stand-in for Applied Energistics 2's CraftingJobStatus (what a CPU crafts, how much in total and how much arrived).
package appeng.api.networking.crafting;

import appeng.api.stacks.GenericStack;

public record CraftingJobStatus(GenericStack crafting, long totalItems, long progress) {
}
