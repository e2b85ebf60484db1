// Stand-in for MineColonies' RecipeAnalyzer (the host's crafting and smelting recipes as generic recipes by crafting type).
package com.minecolonies.core.colony.crafting;

import com.minecolonies.api.crafting.IGenericRecipe;
import com.minecolonies.api.crafting.registry.CraftingType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class RecipeAnalyzer {
    private RecipeAnalyzer() {}

    /**
     * Crafting recipes that fit 2x2 go under SMALL_CRAFTING, other crafting recipes under LARGE_CRAFTING,
     * smelting under SMELTING; special recipes and those without a result are left out.
     */
    public static Map<CraftingType, List<IGenericRecipe>> buildVanillaRecipesMap(RecipeManager recipes, Level level) {
        Map<CraftingType, List<IGenericRecipe>> map = new LinkedHashMap<>();
        for (CraftingType type : List.of(CraftingType.SMALL_CRAFTING, CraftingType.LARGE_CRAFTING, CraftingType.SMELTING)) {
            map.put(type, new ArrayList<>());
        }
        for (Recipe<?> recipe : recipes.m_44051_()) {
            ItemStack output = recipe.m_5598_() ? ItemStack.f_41583_ : recipe.m_8043_(level.m_9598_());
            if (output.m_41619_()) {
                continue;
            }
            CraftingType type;
            int gridSize;
            String block;
            if (recipe instanceof CraftingRecipe) {
                boolean small = recipe.m_8004_(2, 2);
                type = small ? CraftingType.SMALL_CRAFTING : CraftingType.LARGE_CRAFTING;
                gridSize = small ? 2 : 3;
                block = "air";
            } else if (recipe.m_6671_() == RecipeType.f_44108_) {
                type = CraftingType.SMELTING;
                gridSize = 1;
                block = "furnace";
            } else {
                continue;
            }
            List<List<ItemStack>> inputs = new ArrayList<>();
            for (Ingredient ingredient : recipe.m_7527_()) {
                if (!ingredient.m_43947_()) {
                    inputs.add(Arrays.stream(ingredient.m_43908_()).map(ItemStack::m_41777_).toList());
                }
            }
            map.get(type).add(new GenericRecipe(recipe.m_6423_(), output.m_41777_(), List.of(output.m_41777_()), List.of(),
                    List.copyOf(inputs), gridSize, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", block)),
                    null, null));
        }
        return map;
    }
}
