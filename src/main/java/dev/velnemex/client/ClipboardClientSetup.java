/*
 * During client setup on the mod bus, binds the clipboard menu type to ClipboardScreen, so opening
 * that menu on the client shows this screen.
 */
package dev.velnemex.client;

import dev.velnemex.registry.ModRegistry;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Registers the clipboard screen for its menu type on the client. */
@Mod.EventBusSubscriber(modid = "velnemex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClipboardClientSetup {
    private ClipboardClientSetup() {}

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the binding on the main thread rather than on the parallel setup
        // thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModRegistry.COLONY_CLIPBOARD_MENU.get(), ClipboardScreen::new));
    }
}
