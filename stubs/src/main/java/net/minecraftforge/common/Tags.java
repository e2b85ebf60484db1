// Stand-in for Forge's Tags (the forge: item tags the mod checks; the host binds their members).
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    private Tags() {}

    public static final class Items {
        public static final TagKey<Item> DYES = tag("dyes");
        public static final TagKey<Item> INGOTS = tag("ingots");
        public static final TagKey<Item> NUGGETS = tag("nuggets");
        public static final TagKey<Item> STORAGE_BLOCKS = tag("storage_blocks");

        private Items() {}

        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(Registries.ITEM, new ResourceLocation("forge", name));
        }
    }
}
