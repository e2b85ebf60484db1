// Stand-in for Minecraft's SimpleContainer (a fixed-size container that tells its listeners of changes).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        items = NonNullList.m_122780_(stacks.length, ItemStack.f_41583_);
        for (int i = 0; i < stacks.length; i++) {
            items.set(i, stacks[i]);
        }
    }

    public void m_19164_(ContainerListener listener) {
        listeners.add(listener);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Unlike Minecraft, this stub does not cut the stack down to the container's max stack
        // size before storing it.
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public void m_6596_() {
        for (ContainerListener listener : List.copyOf(listeners)) {
            listener.containerChanged(this);
        }
    }
}
