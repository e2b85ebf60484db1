/*
 * Mod entry point: the constructor registers the mod's content on the mod event bus and hooks
 * common setup, which defers ClipboardNetwork::register through enqueueWork. It also hands
 * DomumPatternDecoder.INSTANCE to PatternDetailsHelper.
 */
package dev.velnemex;

import appeng.api.crafting.PatternDetailsHelper;

import dev.velnemex.clipboard.DomumPatternDecoder;
import dev.velnemex.network.ClipboardNetwork;
import dev.velnemex.registry.ModRegistry;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VelneMex.MOD_ID)
public final class VelneMex {
    public static final String MOD_ID = "velnemex";
    /**
     * Static guard, so any later constructor call within the same class load skips decoder
     * registration.
     */
    private static boolean aePatternDecoderRegistered;

    public VelneMex() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModRegistry.register(modEventBus);
        modEventBus.addListener(VelneMex::commonSetup);
        if (!aePatternDecoderRegistered) {
            PatternDetailsHelper.registerDecoder(DomumPatternDecoder.INSTANCE);
            aePatternDecoderRegistered = true;
        }
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(ClipboardNetwork::register);
    }
}
