/*
 * Container menu for the colony clipboard. It holds one slot for blank patterns plus the player's
 * main inventory and hotbar. The clipboard stays in a fixed player slot and is found by index on
 * each call. The blank slot mirrors the blank-pattern stack stored on the clipboard item, and on
 * the server every change is written back to the item. The menu also keeps a per-session table
 * that maps request references to small integer ids.
 */
package dev.velnemex.clipboard;

import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.registry.ModRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ClipboardMenu extends AbstractContainerMenu {
    private final int clipboardSlot;
    private final Inventory playerInventory;
    private final SimpleContainer blanks = new SimpleContainer(1);
    /**
     * This flag is set while the slot is loaded from the clipboard, so the listener does not write
     * that same value straight back.
     */
    private boolean refreshing;
    private boolean inventoryVisible;
    /**
     * Both maps are kept in step by rememberRequest and together form a two-way mapping between
     * ids and request references.
     */
    private final Map<CitizenRequestService.RequestRef, Integer> requestIds = new HashMap<>();
    private final Map<Integer, CitizenRequestService.RequestRef> requests = new HashMap<>();

    public static final int MAX_CITIZEN_PAGE_SIZE = 12;
    public int citizenPage;
    public int citizenPageSize = 7;

    public ClipboardMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        this(id, inventory, data.m_130242_());
    }

    public ClipboardMenu(int id, Inventory inventory, int clipboardSlot) {
        super(ModRegistry.COLONY_CLIPBOARD_MENU.get(), id);
        this.clipboardSlot = clipboardSlot;
        this.playerInventory = inventory;
        // Slots start visible on the server and hidden on the client until setInventoryVisible
        // turns them on.
        this.inventoryVisible = !inventory.f_35978_.m_9236_().f_46443_;

        if (!inventory.f_35978_.m_9236_().f_46443_) {
            refreshBlankPatterns();
        }
        // Write changes of the blank pattern slot back to the clipboard item on the server.
        blanks.m_19164_(container -> {
            if (!refreshing && !inventory.f_35978_.m_9236_().f_46443_) {
                ColonyClipboardItem.setBlankPatterns(getClipboardStack(inventory), blanks.m_8020_(0), inventory.f_35978_.m_9236_().m_9598_());
            }
        });

        // Slot 0 takes only stacks that ColonyClipboardItem accepts as blank patterns.
        m_38897_(new Slot(blanks, 0, 196, 158) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return ColonyClipboardItem.isBlankPattern(stack);
            }

            @Override
            public boolean m_6659_() {
                return inventoryVisible;
            }
        });

        // Menu slots 1 to 27 are player slots 9 to 35, in three rows of nine. Menu slots 28 to 36
        // are the hotbar, player slots 0 to 8.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addPlayerSlot(inventory, 9 + row * 9 + col, 8 + col * 18, 142 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            addPlayerSlot(inventory, col, 8 + col * 18, 200);
        }
    }

    private void addPlayerSlot(Inventory inventory, int index, int x, int y) {
        m_38897_(new Slot(inventory, index, x, y) {
            @Override
            public boolean m_6659_() {
                return inventoryVisible;
            }

            @Override
            public boolean m_8010_(Player player) {
                // The clipboard's own slot can be neither taken from nor placed into, so the item
                // backing this menu cannot be moved.
                return index != clipboardSlot;
            }

            @Override
            public boolean m_5857_(ItemStack stack) {
                return index != clipboardSlot;
            }
        });
    }

    public void setInventoryVisible(boolean visible) {
        inventoryVisible = visible;
    }

    public int getClipboardSlot() {
        return clipboardSlot;
    }

    public ItemStack getClipboardStack(Player player) {
        return getClipboardStack(player.m_150109_());
    }

    public ItemStack getClipboardStack(Inventory inventory) {
        // An out-of-range index or a stack that is no longer a clipboard yields the empty stack.
        // stillValid then closes the menu.
        if (clipboardSlot < 0 || clipboardSlot >= inventory.m_6643_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = inventory.m_8020_(clipboardSlot);
        return stack.m_41720_() instanceof ColonyClipboardItem ? stack : ItemStack.f_41583_;
    }

    public void refreshBlankPatterns() {
        if (playerInventory == null) {
            return;
        }
        refreshing = true;
        blanks.m_6836_(0, ColonyClipboardItem.getBlankPatterns(getClipboardStack(playerInventory), playerInventory.f_35978_.m_9236_().m_9598_()));
        refreshing = false;
    }

    /**
     * Ids are handed out in order from 0 using the current map size. A reference already seen
     * returns its old id, so ids stay stable for the life of this menu.
     */
    public int rememberRequest(CitizenRequestService.RequestRef ref) {
        return requestIds.computeIfAbsent(ref, key -> {
            int id = requests.size();
            requests.put(id, key);
            return id;
        });
    }

    public CitizenRequestService.RequestRef getRequest(int id) {
        return requests.get(id);
    }

    @Override
    public boolean m_6875_(Player player) {
        return !getClipboardStack(player).m_41619_();
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // A swap uses the button as the player slot to swap with, including 40 for the offhand.
        // Blocking it stops the clipboard being swapped out by a number or offhand key.
        if (type == ClickType.SWAP && button == clipboardSlot) {
            return;
        }
        if (slotId >= 0 && slotId < f_38839_.size()) {
            Slot slot = f_38839_.get(slotId);
            if (slot.f_40218_ == player.m_150109_() && slot.m_150661_() == clipboardSlot) {
                return;
            }
        }
        super.m_150399_(slotId, button, type, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_() || !slot.m_8010_(player)) {
            return ItemStack.f_41583_;
        }
        ItemStack original = slot.m_7993_();
        ItemStack copy = original.m_41777_();
        boolean moved;
        // Shift-click routing: the blank slot empties into the player slots in reverse order. Any
        // blank pattern goes to slot 0. Other items move from the main inventory to the hotbar, or
        // from the hotbar to the main inventory.
        if (index == 0) {
            moved = m_38903_(original, 1, 37, true);
        } else if (ColonyClipboardItem.isBlankPattern(original)) {
            moved = m_38903_(original, 0, 1, false);
        } else if (index < 28) {
            moved = m_38903_(original, 28, 37, false);
        } else {
            moved = m_38903_(original, 1, 28, false);
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (original.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, original);
        return copy;
    }
}
