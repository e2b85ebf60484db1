// Stand-in for MineColonies' GenericRecipe (an immutable IGenericRecipe).
package com.minecolonies.core.colony.crafting;

import com.minecolonies.api.crafting.IGenericRecipe;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public record GenericRecipe(ResourceLocation getRecipeId, ItemStack getPrimaryOutput, List<ItemStack> getAllMultiOutputs,
        List<ItemStack> getAdditionalOutputs, List<List<ItemStack>> getInputs, int getGridSize, Block getIntermediate,
        ResourceLocation getLootTable, String getRequiredTool) implements IGenericRecipe {

    /** The same recipe with other inputs. */
    public GenericRecipe withInputs(List<List<ItemStack>> inputs) {
        return new GenericRecipe(getRecipeId, getPrimaryOutput, getAllMultiOutputs, getAdditionalOutputs, inputs,
                getGridSize, getIntermediate, getLootTable, getRequiredTool);
    }
}
