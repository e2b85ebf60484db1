// Stand-in for MineColonies' ICraftingBuildingModule (a hut module holding the recipe tokens its worker crafts).
package com.minecolonies.api.colony.buildings.modules;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IGenericRecipe;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.api.util.OptionalPredicate;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ICraftingBuildingModule {
    String getCustomRecipeKey();

    /** The job id of the worker crafting here, or null when no worker crafts. */
    String getCraftingJob();

    List<IToken<?>> getRecipes();

    /** Adds the token (at the top when asked) unless the module already holds it. */
    void addRecipeToList(IToken<?> token, boolean atTop);

    void removeRecipe(IToken<?> token);

    void updateWorkerAvailableForRecipes();

    boolean canLearn(CraftingType type);

    boolean isRecipeCompatible(IGenericRecipe recipe);

    OptionalPredicate<ItemStack> getIngredientValidator();
}
