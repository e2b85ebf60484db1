// Stand-in for Minecraft's StonecutterRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's constructor, this takes no group string.
 */
public class StonecutterRecipe extends SingleItemRecipe {
    public StonecutterRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.STONECUTTING, id, ingredient, result);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.STONECUTTER;
    }
}
