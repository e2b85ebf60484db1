// Stand-in for Minecraft's SmeltingRecipe (group, experience and cooking time are read by nothing here, so not kept).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44108_, id, ingredient, result);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.SMELTING;
    }
}
