// Stand-in for MineColonies' StackList requestable (a count of any of several items, leaving some behind).
package com.minecolonies.api.colony.requestsystem.requestable;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record StackList(List<ItemStack> getRequestedItems, int getCount, int getLeftOver)
        implements IConcreteDeliverable, INonExhaustiveDeliverable {
    @Override
    public boolean matches(ItemStack stack) {
        return getRequestedItems.stream().anyMatch(s -> s.m_41720_() == stack.m_41720_());
    }

    @Override
    public int getMinimumCount() {
        return 1;
    }
}
