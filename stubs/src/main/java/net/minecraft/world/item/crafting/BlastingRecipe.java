// Stand-in for Minecraft's BlastingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44109_, id, group, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.BLASTING;
    }
}
