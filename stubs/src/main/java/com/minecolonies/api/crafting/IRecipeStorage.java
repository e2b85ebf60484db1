// Stand-in for MineColonies' IRecipeStorage (a taught recipe: inputs and outputs).
package com.minecolonies.api.crafting;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IRecipeStorage {
    List<ItemStorage> getInput();

    ItemStack getPrimaryOutput();

    /** The id of the recipe this storage was made from, or null. */
    ResourceLocation getRecipeSource();
}
