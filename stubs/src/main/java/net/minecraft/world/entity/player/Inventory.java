// Stand-in for Minecraft's player Inventory (36 main slots, 4 armour, offhand at 40; selected hotbar slot).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int OFFHAND_SLOT = 40;
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        super(41);
        this.f_35978_ = player;
    }

    /**
     * Merges the stack into matching stacks of the main slots, then empty ones; the stack keeps
     * what did not fit. False when not all of it fit.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
            ItemStack held = m_8020_(slot);
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                int moved = Math.min(stack.m_41613_(), Math.min(held.m_41741_(), getMaxStackSize()) - held.m_41613_());
                if (moved > 0) {
                    held.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
            if (m_8020_(slot).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                m_6836_(slot, stack.m_255036_(moved));
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
