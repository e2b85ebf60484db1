// Stand-in for Minecraft's RecipeType (a registered kind of recipe).
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> f_44108_ = register("smelting");
    // No blasting or smoking recipe is made here; the mod only compares these types.
    RecipeType<AbstractCookingRecipe> f_44109_ = register("blasting");
    RecipeType<AbstractCookingRecipe> f_44110_ = register("smoking");
    RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");

    /** Registers a type under "minecraft:name" (or "ns:name"). */
    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return BuiltInRegistries.RECIPE_TYPE.register(new ResourceLocation(name), new RecipeType<T>() {});
    }

    /** Runs the class init. */
    static void bootstrap() {
    }
}
