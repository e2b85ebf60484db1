// Stand-in for Minecraft's TransientCraftingContainer (a crafting grid that tells its menu of changes).
package net.minecraft.world.inventory;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final AbstractContainerMenu menu;
    private final int width;
    private final int height;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        super.m_6836_(slot, stack);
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
        // It gives an unmodifiable snapshot, while Minecraft's getItems returns the grid's own
        // backing list.
        return IntStream.range(0, m_6643_()).mapToObj(this::m_8020_).toList();
    }
}
