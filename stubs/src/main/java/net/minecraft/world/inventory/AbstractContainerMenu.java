// Stand-in for Minecraft's AbstractContainerMenu (slots, the carried stack, clicks and shift-click moves).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    /**
     * containerId is dropped, while Minecraft's menu keeps it in its containerId field.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6199_(Container container) {
        m_38946_();
    }

    /** Sends slot changes to the client; no client menu mirrors this one here, so there is nothing to send. */
    public void m_38946_() {
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** Returns the carried stack to the player when the menu closes. */
    public void removed(Player player) {
        if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried)) {
            player.m_36176_(carried, false);
        }
        carried = ItemStack.f_41583_;
    }

    /**
     * Merges the stack into slots [from, to) (backwards when reverse): first into matching stacks,
     * then into empty slots that accept it. The stack shrinks by what moved; true if anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int from, int to, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < to - from && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? to - 1 - n : from + n);
                ItemStack target = slot.m_7993_();
                if (pass == 0 && !target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int room = slot.getMaxStackSize(target) - target.m_41613_();
                    if (room > 0) {
                        int count = Math.min(room, stack.m_41613_());
                        target.m_41769_(count);
                        stack.m_41774_(count);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && target.m_41619_() && slot.m_5857_(stack)) {
                    int count = Math.min(slot.getMaxStackSize(stack), stack.m_41613_());
                    slot.m_269060_(stack.m_255036_(count));
                    stack.m_41774_(count);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Handles PICKUP (button 0 all, 1 half/one), QUICK_MOVE and SWAP (button = hotbar slot or 40) on a slot. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Out-of-range ids do nothing, -999 included, while Minecraft drops the carried stack on a
        // PICKUP at -999.
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        switch (type) {
            case QUICK_MOVE -> {
                if (slot.m_8010_(player)) {
                    // It is called once, while Minecraft calls quickMoveStack again as long as it
                    // returns the same item that still sits in the slot.
                    m_7648_(player, slotId);
                }
            }
            case PICKUP -> pickup(slot, button, player);
            case SWAP -> swap(slot, button, player);
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(carried));
                slot.m_269060_(carried.m_255036_(count));
                carried.m_41774_(count);
            }
        } else if (carried.m_41619_()) {
            if (slot.m_8010_(player)) {
                int count = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                ItemStack taken = slot.remove(count);
                carried = taken;
                slot.m_142406_(player, taken);
            }
        } else if (ItemStack.m_150942_(inSlot, carried)) {
            if (slot.m_5857_(carried)) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(carried) - inSlot.m_41613_());
                if (count > 0) {
                    inSlot.m_41769_(count);
                    carried.m_41774_(count);
                    slot.m_6654_();
                }
            }
        } else if (slot.m_5857_(carried) && slot.m_8010_(player) && carried.m_41613_() <= slot.getMaxStackSize(carried)) {
            ItemStack previous = inSlot;
            slot.m_269060_(carried);
            carried = previous;
            slot.m_142406_(player, previous);
        }
        if (carried.m_41619_()) {
            carried = ItemStack.f_41583_;
        }
    }

    private void swap(Slot slot, int button, Player player) {
        Inventory inventory = player.m_150109_();
        if (button < 0 || button >= inventory.m_6643_()) {
            return;
        }
        ItemStack held = inventory.m_8020_(button);
        ItemStack inSlot = slot.m_7993_();
        if (held.m_41619_() && inSlot.m_41619_()) {
            return;
        }
        if (held.m_41619_()) {
            if (slot.m_8010_(player)) {
                inventory.m_6836_(button, inSlot);
                slot.m_269060_(ItemStack.f_41583_);
                slot.m_142406_(player, inSlot);
            }
        } else if (inSlot.m_41619_()) {
            if (slot.m_5857_(held)) {
                int count = Math.min(held.m_41613_(), slot.getMaxStackSize(held));
                slot.m_269060_(held.m_255036_(count));
                held.m_41774_(count);
                inventory.m_6836_(button, held.m_41619_() ? ItemStack.f_41583_ : held);
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(held) && held.m_41613_() <= slot.getMaxStackSize(held)) {
            slot.m_269060_(held);
            inventory.m_6836_(button, inSlot);
            slot.m_142406_(player, inSlot);
        }
    }
}
