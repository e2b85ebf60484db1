// Stand-in for MineColonies' AbstractDOCraftingBuildingModule (the crafting module of a hut that cuts Domum Ornamentum blocks).
package com.minecolonies.core.colony.buildings.modules;

import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.api.util.OptionalPredicate;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

public class AbstractDOCraftingBuildingModule extends AbstractCraftingBuildingModule {
    public AbstractDOCraftingBuildingModule(String key, String craftingJob, Set<CraftingType> learnable,
            OptionalPredicate<ItemStack> validator) {
        super(key, craftingJob, learnable, validator);
    }
}
