// Stand-in for Minecraft's Container (an indexed set of item stacks).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    /** Takes up to count items out of the slot. */
    default ItemStack removeItem(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        m_6836_(slot, stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return taken;
    }

    default int getMaxStackSize() {
        return 64;
    }

    /** Called when the contents changed. */
    default void m_6596_() {
    }

}
