// Stand-in for Minecraft's RecipeSerializer (reads a recipe from its data-pack JSON).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads recipes from JSON only, whereas Minecraft's serializers also read and write recipes over
 * the network.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe::fromJson);
    // Group, experience and cooking time are kept by nothing here.
    RecipeSerializer<SmeltingRecipe> SMELTING = register("smelting", (id, json) -> new SmeltingRecipe(id, "",
            Ingredient.fromJson(json.get("ingredient")), ShapedRecipe.resultFromJson(json.get("result")), 0F, 0));
    RecipeSerializer<StonecutterRecipe> STONECUTTER = register("stonecutting", (id, json) -> new StonecutterRecipe(id,
            Ingredient.fromJson(json.get("ingredient")), new net.minecraft.world.item.ItemStack(
            BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(json.get("result").getAsString())),
            json.has("count") ? json.get("count").getAsInt() : 1)));

    T fromJson(ResourceLocation id, JsonObject json);

    static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String name, S serializer) {
        return BuiltInRegistries.RECIPE_SERIALIZER.register(new ResourceLocation("minecraft", name), serializer);
    }

    /** Runs the class init. */
    static void bootstrap() {
    }
}
