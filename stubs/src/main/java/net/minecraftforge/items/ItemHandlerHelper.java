// Stand-in for Forge's ItemHandlerHelper (insert a stack across a handler's slots).
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Tops up slots holding the same item and tags first, then fills empty slots; returns what is left. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.m_41619_()) return stack;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int slot = 0; slot < handler.getSlots() && !stack.m_41619_(); slot++) {
                ItemStack present = handler.getStackInSlot(slot);
                boolean fits = pass == 0
                        ? !present.m_41619_() && ItemStack.m_150942_(present, stack)
                        : present.m_41619_();
                if (fits) stack = handler.insertItem(slot, stack, simulate);
            }
        }
        return stack;
    }
}
