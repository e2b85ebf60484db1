// Stand-in for Minecraft's InventoryMenu (the player's own menu: main slots, then hotbar, then offhand).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        // Main slots take menu indices 0–26, the hotbar 27–35 and the offhand 36, while
        // Minecraft's menu puts the result, crafting grid and armor slots first.
        for (int i = 9; i < 36; i++) {
            m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        }
        m_38897_(new Slot(inventory, Inventory.OFFHAND_SLOT, 77, 62));
    }

    /** Moves between the main slots and the hotbar. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        boolean moved = index < 27 ? m_38903_(stack, 27, 36, false) : m_38903_(stack, 0, 27, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        slot.set(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
