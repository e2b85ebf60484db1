// Stand-in for Minecraft's ItemEntity (an item stack lying in a level).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        teleportTo(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }
}
