// Stand-in for MineColonies' Tag requestable (a request for a count of any item in an item tag).
package com.minecolonies.api.colony.requestsystem.requestable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Tag(TagKey<Item> tag, int getCount) implements IDeliverable {
    @Override
    public boolean matches(ItemStack stack) {
        return stack.m_204117_(tag);
    }

    @Override
    public int getMinimumCount() {
        return 1;
    }
}
