// Stand-in for Minecraft's RecipeSerializer (reads a recipe from its data-pack JSON).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe::fromJson);
    RecipeSerializer<SmeltingRecipe> SMELTING = register("smelting", (id, json) -> new SmeltingRecipe(id, group(json),
            Ingredient.fromJson(json.get("ingredient")), ShapedRecipe.resultFromJson(json.get("result")), xp(json), time(json, 200)));
    RecipeSerializer<BlastingRecipe> BLASTING = register("blasting", (id, json) -> new BlastingRecipe(id, group(json),
            Ingredient.fromJson(json.get("ingredient")), ShapedRecipe.resultFromJson(json.get("result")), xp(json), time(json, 100)));
    RecipeSerializer<SmokingRecipe> SMOKING = register("smoking", (id, json) -> new SmokingRecipe(id, group(json),
            Ingredient.fromJson(json.get("ingredient")), ShapedRecipe.resultFromJson(json.get("result")), xp(json), time(json, 100)));
    RecipeSerializer<StonecutterRecipe> STONECUTTER = register("stonecutting", (id, json) -> new StonecutterRecipe(id,
            group(json), Ingredient.fromJson(json.get("ingredient")), new net.minecraft.world.item.ItemStack(
            BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(json.get("result").getAsString())),
            json.has("count") ? json.get("count").getAsInt() : 1)));

    T fromJson(ResourceLocation id, JsonObject json);

    static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String name, S serializer) {
        return BuiltInRegistries.RECIPE_SERIALIZER.register(new ResourceLocation("minecraft", name), serializer);
    }

    private static String group(JsonObject json) {
        return json.has("group") ? json.get("group").getAsString() : "";
    }

    private static float xp(JsonObject json) {
        return json.has("experience") ? json.get("experience").getAsFloat() : 0F;
    }

    private static int time(JsonObject json, int fallback) {
        return json.has("cookingtime") ? json.get("cookingtime").getAsInt() : fallback;
    }

    /** Runs the class init. */
    static void bootstrap() {
    }
}
