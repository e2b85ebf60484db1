// Stand-in for MineColonies' IGenericRecipe (a recipe as the colony sees it: inputs with alternatives and outputs).
package com.minecolonies.api.crafting;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public interface IGenericRecipe {
    ResourceLocation getRecipeId();

    ItemStack getPrimaryOutput();

    /** The primary output first, then the alternatives. */
    List<ItemStack> getAllMultiOutputs();

    /** Further items produced alongside the output. */
    List<ItemStack> getAdditionalOutputs();

    /** One list of alternatives per input slot. */
    List<List<ItemStack>> getInputs();

    int getGridSize();

    /** The block the craft happens in (air for a crafting grid). */
    Block getIntermediate();

    ResourceLocation getLootTable();

    /** The tool the craft needs, or null. */
    String getRequiredTool();
}
