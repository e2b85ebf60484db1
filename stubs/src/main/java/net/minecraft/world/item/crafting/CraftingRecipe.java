// Stand-in for Minecraft's CraftingRecipe (a crafting-table recipe; the grid comes in as a CraftingContainer).
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface CraftingRecipe extends Recipe<Container> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.CRAFTING;
    }
}
