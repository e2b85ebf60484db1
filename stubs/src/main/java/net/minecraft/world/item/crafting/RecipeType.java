// Stand-in for Minecraft's RecipeType (a registered kind of recipe).
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> f_44108_ = register("smelting");
    RecipeType<BlastingRecipe> f_44109_ = register("blasting");
    RecipeType<SmokingRecipe> f_44110_ = register("smoking");
    RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");

    /** Registers a type under "minecraft:name" (or "ns:name"). */
    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        ResourceLocation id = new ResourceLocation(name);
        RecipeType<T> type = new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
        return BuiltInRegistries.RECIPE_TYPE.register(id, type);
    }

    /** Runs the class init. */
    static void bootstrap() {
    }
}
