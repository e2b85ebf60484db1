// Stand-in for Domum Ornamentum's ModRecipeTypes (the Architect's Cutter recipe type, registered with its serializer).
package com.ldtteam.domumornamentum.recipe;

import com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;

public final class ModRecipeTypes {
    /**
     * Registered when the class loads, unlike Domum Ornamentum, which registers through a deferred
     * register.
     */
    private static final RecipeType<ArchitectsCutterRecipe> CUTTER = RecipeType.register("domum_ornamentum:architects_cutter");
    public static final Supplier<RecipeType<ArchitectsCutterRecipe>> ARCHITECTS_CUTTER = () -> CUTTER;

    static {
        BuiltInRegistries.RECIPE_SERIALIZER.register(
                new ResourceLocation("domum_ornamentum", "architects_cutter"), ArchitectsCutterRecipe.SERIALIZER);
    }

    private ModRecipeTypes() {}
}
