/*
 * Recognises stacks whose item is a DomumPatternItem and decodes them into DomumPatternDetails for
 * AE2. It returns null for a null stack or key, a missing level, a non-matching item or details
 * that fail isValid. The stack overload goes through AEItemKey.of into the key overload, so both
 * paths run the same checks. A single shared instance is available through INSTANCE.
 */
package dev.velnemex.clipboard;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.stacks.AEItemKey;

import dev.velnemex.item.DomumPatternItem;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class DomumPatternDecoder implements IPatternDetailsDecoder {
    public static final DomumPatternDecoder INSTANCE = new DomumPatternDecoder();

    private DomumPatternDecoder() {
    }

    @Override
    public boolean isEncodedPattern(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_41720_() instanceof DomumPatternItem;
    }

    @Override
    public @Nullable IPatternDetails decodePattern(ItemStack stack, Level level, boolean tryRecovery) {
        // tryRecovery is ignored, so decoding works the same either way.
        if (stack == null || stack.m_41619_()) return null;
        return decodePattern(AEItemKey.of(stack), level);
    }

    @Override
    public @Nullable IPatternDetails decodePattern(AEItemKey what, Level level) {
        if (what == null || level == null) {
            return null;
        }
        ItemStack stack = what.toStack();
        if (!isEncodedPattern(stack)) {
            return null;
        }
        DomumPatternDetails details = new DomumPatternDetails(stack, level);
        if (!details.isValid()) {
            return null;
        }
        return details;
    }
}
