// Stand-in for Minecraft's SimpleCraftingRecipeSerializer (a special recipe made from its id).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T fromJson(ResourceLocation id, JsonObject json) {
        return factory.create(id, CraftingBookCategory.MISC); // the category is kept by nothing here
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
