// Stand-in for Forge's ItemStackHandler (an IItemHandler with its own slots).
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Forge's ItemStackHandler, changes here trigger no onContentsChanged hook.
 */
public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }

    @Override public int getSlots() { return stacks.length; }

    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override public int getSlotLimit(int slot) { return 64; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack present = stacks[slot];
        if (!present.m_41619_() && !ItemStack.m_150942_(present, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.m_41741_()) - present.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) stacks[slot] = stack.m_255036_(present.m_41613_() + moved);
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = stacks[slot];
        if (amount <= 0 || present.m_41619_()) return ItemStack.f_41583_;
        // Forge also caps this at the item's max stack size; here only the stored count limits it.
        int taken = Math.min(amount, present.m_41613_());
        if (!simulate) stacks[slot] = taken == present.m_41613_() ? ItemStack.f_41583_ : present.m_255036_(present.m_41613_() - taken);
        return present.m_255036_(taken);
    }
}
