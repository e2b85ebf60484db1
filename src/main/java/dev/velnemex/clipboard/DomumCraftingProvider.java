/*
 * Exposes Domum pattern stacks to an AE2 crafting network and turns each accepted push into an
 * output queued on the bridge block entity. setEncodedPatterns replaces the held list and reports
 * whether it changed. getAvailablePatterns rebuilds DomumPatternDetails from that list on every
 * call, but only while the bridge has a level, f_46443_ is false and AE is online. pushPattern
 * checks the supplied inputs against the pattern and hands the target stack to the bridge, and
 * isBusy mirrors the bridge's backlog. The held list is the only state, and callers always receive
 * new lists.
 */
package dev.velnemex.clipboard;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DomumCraftingProvider implements ICraftingProvider {
    private final MEColonyBridgeBlockEntity bridge;
    /**
     * Pattern stacks kept in caller order; only setEncodedPatterns writes this list.
     */
    private final List<ItemStack> encodedPatterns = new ArrayList<>();

    public DomumCraftingProvider(MEColonyBridgeBlockEntity bridge) {
        this.bridge = bridge;
    }

    /**
     * Keeps only non-null stacks that fail the m_41619_ check, each passed through m_255036_(1),
     * then compares with the stored list pair by pair in order using m_41728_. Returns true when
     * the size or any pair differs, so the same patterns in a new order count as a change. A null
     * argument gives an empty list, which clears any stored patterns.
     */
    public boolean setEncodedPatterns(List<ItemStack> patterns) {
        List<ItemStack> updated = new ArrayList<>();
        if (patterns != null) {
            for (ItemStack stack : patterns) {
                if (stack != null && !stack.m_41619_()) {
                    updated.add(stack.m_255036_(1));
                }
            }
        }

        boolean unchanged = updated.size() == encodedPatterns.size();
        for (int i = 0; unchanged && i < updated.size(); i++) {
            unchanged = ItemStack.m_41728_(updated.get(i), encodedPatterns.get(i));
        }
        if (unchanged) {
            return false;
        }

        encodedPatterns.clear();
        encodedPatterns.addAll(updated);
        return true;
    }

    /**
     * Builds a new list of m_41777_ results, so changes to it never reach the stored list.
     */
    public List<ItemStack> getEncodedPatterns() {
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack stack : encodedPatterns) {
            result.add(stack.m_41777_());
        }
        return result;
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        Level level = bridge.m_58904_();
        if (level == null || level.f_46443_ || !bridge.isAeOnline()) {
            return List.of();
        }

        List<IPatternDetails> result = new ArrayList<>();
        for (ItemStack encoded : encodedPatterns) {
            if (encoded.m_41619_()) {
                continue;
            }
            DomumPatternDetails details;
            // A stack that throws while being decoded, or that decodes to an invalid details
            // object, is skipped so that the remaining patterns are still offered.
            try {
                details = new DomumPatternDetails(encoded, level);
            } catch (RuntimeException exception) {
                continue;
            }
            if (details.isValid()) {
                result.add(details);
            }
        }
        return List.copyOf(result);
    }

    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder) {
        // Only details built by this code can be pushed; any other pattern type is refused.
        if (!(patternDetails instanceof DomumPatternDetails domumPattern)) {
            return false;
        }
        if (!bridge.isAeOnline()) {
            return false;
        }

        // Validate all required inputs are present
        IPatternDetails.IInput[] expectedInputs = domumPattern.getInputs();
        if (inputHolder == null || inputHolder.length < expectedInputs.length) {
            return false;
        }
        // Each expected slot needs a non-empty counter whose keys accepted by expected.isValid add
        // up to at least the multiplier. For example, with a multiplier of 2, one valid key plus
        // three of a rejected key fails. Slots beyond the expected count are not looked at.
        for (int slot = 0; slot < expectedInputs.length; slot++) {
            IPatternDetails.IInput expected = expectedInputs[slot];
            KeyCounter supplied = inputHolder[slot];
            if (supplied == null || supplied.isEmpty()) {
                return false;
            }
            long suppliedValidAmount = 0L;
            for (Object2LongMap.Entry<AEKey> entry : supplied) {
                if (expected.isValid(entry.getKey(), bridge.m_58904_())) {
                    suppliedValidAmount += entry.getLongValue();
                }
            }
            if (suppliedValidAmount < expected.getMultiplier()) {
                return false;
            }
        }

        // Queue the crafted output on the bridge
        ItemStack target = domumPattern.getTargetStack();
        if (target.m_41619_()) {
            return false;
        }
        // Takes the amount from the first output and clamps it into the range 1 to
        // Integer.MAX_VALUE: 0 becomes 1 and 3,000,000,000 becomes Integer.MAX_VALUE. Whether the
        // push is accepted depends on what queueCraftedOutput returns.
        int outputCount = Math.max(1,
                domumPattern.getOutputs()[0].amount() > Integer.MAX_VALUE ? Integer.MAX_VALUE
                        : (int) domumPattern.getOutputs()[0].amount());
        return bridge.queueCraftedOutput(target.m_255036_(outputCount));
    }

    @Override
    public boolean isBusy() {
        return bridge.isCraftedOutputBacklogged();
    }
}
