// Stand-in for Minecraft's LivingEntity (hands and status effects).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(Level level) {
        super(level);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

}
