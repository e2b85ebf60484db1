// Stand-in for JEI's RecipeType (a recipe category id and the recipe class it shows).
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation uid, Class<? extends T> recipeClass) {}
