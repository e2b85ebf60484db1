// Stand-in for MineColonies' InventoryUtils (counting matching items in a hut's inventory).
package com.minecolonies.api.util;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.crafting.ItemStorage;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public final class InventoryUtils {
    private InventoryUtils() {}

    /** The number of matching items in the hut, at most count. */
    public static int hasBuildingEnoughElseCount(IBuilding building, Predicate<ItemStack> matcher, int count) {
        IItemHandler handler = building.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        int found = 0;
        for (int slot = 0; handler != null && slot < handler.getSlots() && found < count; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.m_41619_() && matcher.test(stack)) {
                found += stack.m_41613_();
            }
        }
        return Math.min(found, count);
    }

    public static int hasBuildingEnoughElseCount(IBuilding building, ItemStorage storage, int count) {
        return hasBuildingEnoughElseCount(building, storage::matches, count);
    }
}
