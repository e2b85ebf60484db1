// Stand-in for Applied Energistics 2's ICraftingPlan (a calculated craft: items taken from storage, missing items, pattern runs).
package appeng.api.networking.crafting;

import appeng.api.stacks.KeyCounter;

public interface ICraftingPlan {
    /** True when something is missing, so the plan cannot be submitted. */
    boolean simulation();

    KeyCounter usedItems();

    KeyCounter missingItems();
}
