// Stand-in for Minecraft's AbstractCookingRecipe (one ingredient cooked into a result).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCookingRecipe extends SingleItemRecipe {
    protected final float experience;
    protected final int cookingTime;

    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, String group, Ingredient ingredient,
                                    ItemStack result, float experience, int cookingTime) {
        super(type, id, group, ingredient, result);
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

}
