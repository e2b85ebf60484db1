// Stand-in for Minecraft's Item (an item kind with stack size and durability).
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The item of each block that has one (filled by BlockItem). */
    public static final Map<Block, Item> BY_BLOCK = new ConcurrentHashMap<>();
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Adds tooltip lines; a plain item has none. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** "item.ns.path" from the registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component getName(ItemStack stack) {
        return Component.m_237115_(getDescriptionId());
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /** Makes the item damageable with that many uses; it then stacks to 1. */
        public Properties durability(int uses) {
            maxDamage = uses;
            maxStackSize = 1;
            return this;
        }
    }
}
