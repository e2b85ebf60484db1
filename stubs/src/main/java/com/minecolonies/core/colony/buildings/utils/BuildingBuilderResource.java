// Stand-in for MineColonies' BuildingBuilderResource (an item the builder needs: amount needed and amount available).
package com.minecolonies.core.colony.buildings.utils;

import net.minecraft.world.item.ItemStack;

public class BuildingBuilderResource {
    private final ItemStack stack;
    private int amount;
    private int available;

    public BuildingBuilderResource(ItemStack stack, int amount) {
        this.stack = stack.m_255036_(1);
        this.amount = amount;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public int getAmount() {
        return amount;
    }

    public void addAmount(int more) {
        amount += more;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void addAvailable(int more) {
        available += more;
    }
}
