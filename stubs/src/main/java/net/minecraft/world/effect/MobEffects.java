// Stand-in for Minecraft's MobEffects (the vanilla effects the code uses, registered at class init).
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private MobEffects() {}

    public static final MobEffect f_19619_ = BuiltInRegistries.MOB_EFFECT.register(
            new ResourceLocation("minecraft", "glowing"), new MobEffect());

    /** Runs the class init. */
    public static void bootstrap() {
    }
}
