/*
 * Listens on the mod event bus while creative-tab contents are built and, for one vanilla tab,
 * hands four items from ModRegistry to the event.
 */
package dev.velnemex.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Puts ME Colony Bridge, ME Linker, Colony Clipboard, and Domum Pattern in a vanilla creative tab.
 */
@Mod.EventBusSubscriber(modid = "velnemex", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModCreativeItems {
    private ModCreativeItems() {}

    @SubscribeEvent
    public static void addItems(BuildCreativeModeTabContentsEvent event) {
        // The event fires once for each tab, so this key check keeps the four items out of every
        // tab except f_256869_.
        if (event.getTabKey().equals(CreativeModeTabs.f_256869_)) {
            // get() works here only because ModRegistry.register has already attached ITEMS to the
            // mod bus and the items exist by the time tabs are built.
            event.m_246326_(ModRegistry.ME_COLONY_BRIDGE_ITEM.get());
            event.m_246326_(ModRegistry.ME_LINKER.get());
            event.m_246326_(ModRegistry.COLONY_CLIPBOARD.get());
            event.m_246326_(ModRegistry.DOMUM_PATTERN.get());
        }
    }
}
