// Stand-in for Minecraft's TransientCraftingContainer (a crafting grid that tells its menu of changes).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final AbstractContainerMenu menu;
    private final int width;
    private final int height;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        menu.m_6199_(this);
    }

    @Override
    public int m_39347_() {
        return width;
    }

    @Override
    public int m_39346_() {
        return height;
    }

    @Override
    public List<ItemStack> getItems() {
        return List.copyOf(items);
    }
}
