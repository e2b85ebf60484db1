// Stand-in for MineColonies' Stack requestable (a request for a count of one item, optionally matching damage and NBT).
package com.minecolonies.api.colony.requestsystem.requestable;

import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class Stack implements IConcreteDeliverable, INonExhaustiveDeliverable {
    private final ItemStack stack;
    private final boolean matchDamage;
    private final boolean matchNBT;
    private final int count;
    private final int minCount;
    private final int leftOver;

    public Stack(ItemStack stack, int count, int minCount) {
        this(stack, true, true, count, minCount, 0);
    }

    public Stack(ItemStack stack, boolean matchDamage, boolean matchNBT, int count, int minCount, int leftOver) {
        this.stack = stack.m_41777_();
        this.matchDamage = matchDamage;
        this.matchNBT = matchNBT;
        this.count = count;
        this.minCount = minCount;
        this.leftOver = leftOver;
    }

    public boolean matchDamage() {
        return matchDamage;
    }

    public boolean matchNBT() {
        return matchNBT;
    }

    @Override
    public boolean matches(ItemStack other) {
        return !other.m_41619_() && other.m_41720_() == stack.m_41720_()
                && (!matchDamage || other.m_41773_() == stack.m_41773_())
                && (!matchNBT || Objects.equals(other.m_41783_(), stack.m_41783_()));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getMinimumCount() {
        return minCount;
    }

    @Override
    public int getLeftOver() {
        return leftOver;
    }

    @Override
    public List<ItemStack> getRequestedItems() {
        return List.of(stack.m_255036_(count));
    }

    @Override
    public String toString() {
        return count + " x " + stack;
    }
}
