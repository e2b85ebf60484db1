// Stand-in for Minecraft's Containers (drops item stacks into a level).
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Spawns the stack as an item entity and empties it. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack.m_41777_()));
        stack.m_41764_(0);
    }
}
