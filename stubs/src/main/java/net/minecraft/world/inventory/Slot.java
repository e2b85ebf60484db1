// Stand-in for Minecraft's menu Slot (one container slot of a menu; its screen position is not kept here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int slot;
    /** Index of this slot in its menu, set by addSlot. */
    public int f_40219_;

    /**
     * This stub ignores the x and y arguments, unlike Minecraft, whose Slot keeps them as its
     * screen position fields.
     */
    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    public int m_150661_() {
        return slot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public boolean m_6659_() {
        return true;
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    public void set(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_269060_(ItemStack stack) {
        set(stack);
    }

    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    public int getMaxStackSize() {
        return f_40218_.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    public ItemStack remove(int count) {
        return f_40218_.removeItem(slot, count);
    }
}
