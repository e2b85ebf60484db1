// Stand-in for MineColonies' IDeliverable (a request for items that match, with a count and a minimum).
package com.minecolonies.api.colony.requestsystem.requestable;

import net.minecraft.world.item.ItemStack;

public interface IDeliverable {
    boolean matches(ItemStack stack);

    int getCount();

    int getMinimumCount();
}
