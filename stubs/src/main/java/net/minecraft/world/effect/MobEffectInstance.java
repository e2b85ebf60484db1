// Stand-in for Minecraft's MobEffectInstance (an effect with its duration in ticks).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;

    public MobEffectInstance(MobEffect effect, int duration) {
        this.effect = effect;
        this.duration = duration;
    }

    /** Amplifier, ambient and visible are not used here. */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration);
    }

    public MobEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }
}
