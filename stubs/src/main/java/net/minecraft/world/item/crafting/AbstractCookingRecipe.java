// Stand-in for Minecraft's AbstractCookingRecipe (one ingredient cooked into a result).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCookingRecipe extends SingleItemRecipe {
    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(type, id, ingredient, result);
    }
}
