package dev.velnemex.compat;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Builds transient, never-registered {@link CraftingContainer}s from a list or array of stacks, for
 * resolving crafting recipes against a given grid. Null entries become empty stacks.
 */
public final class CraftingGrids {

    private CraftingGrids() {}

    /** A menu that is never valid and ignores slot changes — used only to back the transient containers below. */
    private static final class NoMenu extends AbstractContainerMenu {
        NoMenu() {
            // No menu type and id -1, because this menu is never registered or opened.
            super(null, -1);
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(Player player) {
            return false;
        }

        @Override
        public void m_6199_(Container container) {
            // Nothing to resync: this container is never placed in any real menu.
        }
    }

    /**
     * Fills at most width * height slots in row-major order. Extra items are ignored, and slots
     * past the end of the list stay empty. For example, a 2x2 grid takes items 0-3, and item 2
     * lands in the first slot of the second row.
     */
    public static CraftingContainer of(int width, int height, List<ItemStack> items) {
        var container = new TransientCraftingContainer(new NoMenu(), width, height);
        for (int i = 0; i < width * height && i < items.size(); i++) {
            var item = items.get(i);
            container.m_6836_(i, item == null ? ItemStack.f_41583_ : item);
        }
        return container;
    }

    /** Convenience: a 3x3 container from a flat, row-major 9-slot stack array. */
    public static CraftingContainer of(ItemStack[] grid3x3) {
        var container = new TransientCraftingContainer(new NoMenu(), 3, 3);
        // Arrays shorter than 9 leave the trailing slots empty, and longer arrays are cut at 9.
        for (int i = 0; i < 9 && i < grid3x3.length; i++) {
            container.m_6836_(i, grid3x3[i] == null ? ItemStack.f_41583_ : grid3x3[i]);
        }
        return container;
    }
}
