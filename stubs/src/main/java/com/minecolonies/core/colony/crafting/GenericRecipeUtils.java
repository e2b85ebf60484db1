// Stand-in for MineColonies' GenericRecipeUtils (filtering a recipe's input alternatives).
package com.minecolonies.core.colony.crafting;

import com.minecolonies.api.crafting.IGenericRecipe;
import com.minecolonies.api.util.OptionalPredicate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class GenericRecipeUtils {
    private GenericRecipeUtils() {}

    /** Drops the alternatives the validator rejects; when a slot loses all of them the recipe keeps no inputs. */
    public static IGenericRecipe filterInputs(IGenericRecipe recipe, OptionalPredicate<ItemStack> validator) {
        List<List<ItemStack>> inputs = new ArrayList<>();
        for (List<ItemStack> slot : recipe.getInputs()) {
            List<ItemStack> kept = slot.stream().filter(stack -> validator.test(stack).orElse(true)).toList();
            if (kept.isEmpty()) {
                inputs.clear();
                break;
            }
            inputs.add(kept);
        }
        GenericRecipe generic = recipe instanceof GenericRecipe g ? g
                : new GenericRecipe(recipe.getRecipeId(), recipe.getPrimaryOutput(), recipe.getAllMultiOutputs(),
                        recipe.getAdditionalOutputs(), recipe.getInputs(), recipe.getGridSize(),
                        recipe.getIntermediate(), recipe.getLootTable(), recipe.getRequiredTool());
        return generic.withInputs(List.copyOf(inputs));
    }
}
