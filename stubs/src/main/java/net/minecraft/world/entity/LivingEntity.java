// Stand-in for Minecraft's LivingEntity (status effects; players hold the hands).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(Level level) {
        super(level);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // Always replaces and returns true; Minecraft merges with any held instance.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

}
