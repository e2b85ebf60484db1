// Stand-in for Minecraft's ItemTags (item tag keys).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> f_271207_ = create(new ResourceLocation("minecraft", "axes"));

    public static TagKey<Item> create(ResourceLocation id) {
        return TagKey.m_203882_(Registries.ITEM, id);
    }
}
