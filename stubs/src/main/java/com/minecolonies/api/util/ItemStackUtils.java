// Stand-in for MineColonies' ItemStackUtils (stack comparisons).
package com.minecolonies.api.util;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public final class ItemStackUtils {
    private ItemStackUtils() {}

    /** Same item, damage and NBT, whatever the counts; empty stacks never match. */
    public static boolean compareItemStacksIgnoreStackSize(ItemStack a, ItemStack b) {
        return !a.m_41619_() && !b.m_41619_() && a.m_41720_() == b.m_41720_()
                && a.m_41773_() == b.m_41773_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }
}
