// Stand-in for MineColonies' Delivery requestable (a deliveryman task: carry a stack from a start to a target).
package com.minecolonies.api.colony.requestsystem.requestable.deliveryman;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Delivery {
    /** A position in a dimension. */
    public record Location(ResourceKey<Level> dimension, BlockPos getInDimensionLocation) {
    }

    private final Location start;
    private final Location target;
    private final ItemStack stack;

    public Delivery(Location start, Location target, ItemStack stack) {
        this.start = start;
        this.target = target;
        this.stack = stack.m_41777_();
    }

    public Location getStart() {
        return start;
    }

    public Location getTarget() {
        return target;
    }

    public ItemStack getStack() {
        return stack;
    }

    @Override
    public String toString() {
        return "Deliver " + stack + " to " + target.getInDimensionLocation().m_123344_();
    }
}
