// Stand-in for Minecraft's CreativeModeTabs (keys of the vanilla creative tabs).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    /**
     * Only two vanilla tab keys exist in this stub.
     */
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = key("ingredients");

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation("minecraft", name));
    }
}
