// Stand-in for MineColonies' ItemStorage (an item kind with an amount; equal by item, damage and NBT unless ignored).
package com.minecolonies.api.crafting;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class ItemStorage {
    private final ItemStack stack;
    private final int amount;
    private final boolean ignoreDamage;
    private final boolean ignoreNbt;

    public ItemStorage(ItemStack stack, int amount) {
        this(stack, amount, false, false);
    }

    public ItemStorage(ItemStack stack, int amount, boolean ignoreDamage, boolean ignoreNbt) {
        this.stack = stack.m_41777_();
        this.amount = amount;
        this.ignoreDamage = ignoreDamage;
        this.ignoreNbt = ignoreNbt;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public int getAmount() {
        return amount;
    }

    /** Whether a stack is of this kind, by the same rule as equals. */
    public boolean matches(ItemStack other) {
        return other.m_41720_() == stack.m_41720_()
                && (ignoreDamage || other.m_41773_() == stack.m_41773_())
                && (ignoreNbt || Objects.equals(other.m_41783_(), stack.m_41783_()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStorage other && other.stack.m_41720_() == stack.m_41720_()
                && (ignoreDamage || other.ignoreDamage || other.stack.m_41773_() == stack.m_41773_())
                && (ignoreNbt || other.ignoreNbt || Objects.equals(other.stack.m_41783_(), stack.m_41783_()));
    }

    @Override
    public int hashCode() {
        return stack.m_41720_().hashCode();
    }
}
