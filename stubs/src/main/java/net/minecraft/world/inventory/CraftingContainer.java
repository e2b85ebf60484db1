// Stand-in for Minecraft's CraftingContainer (a container laid out as a width x height grid).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface CraftingContainer extends Container {
    int m_39347_();

    int m_39346_();

    List<ItemStack> getItems();
}
