// Stand-in for Applied Energistics 2's PatternDetailsHelper (encodes and decodes AE's own patterns; asks registered decoders for others).
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.pattern.AEPatternDetails;
import appeng.crafting.pattern.EncodedPatternItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Only crafting, processing and stonecutting patterns can be encoded here, whereas Applied
 * Energistics 2 also encodes smithing table patterns and can decode a pattern from an AEItemKey.
 */
public final class PatternDetailsHelper {
    private static final List<IPatternDetailsDecoder> DECODERS = new CopyOnWriteArrayList<>();

    private PatternDetailsHelper() {
    }

    public static void registerDecoder(IPatternDetailsDecoder decoder) {
        DECODERS.add(decoder);
    }

    public static boolean isEncodedPattern(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (stack.m_41720_() instanceof EncodedPatternItem) {
            return true;
        }
        for (IPatternDetailsDecoder decoder : DECODERS) {
            if (decoder.isEncodedPattern(stack)) {
                return true;
            }
        }
        return false;
    }

    /** Null when the stack is no pattern or does not decode. */
    @Nullable
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        if (stack.m_41720_() instanceof EncodedPatternItem) {
            return AEPatternDetails.decode(stack, level);
        }
        for (IPatternDetailsDecoder decoder : DECODERS) {
            if (decoder.isEncodedPattern(stack)) {
                IPatternDetails details = decoder.decodePattern(stack, level, false);
                if (details != null) {
                    return details;
                }
            }
        }
        return null;
    }

    /** in holds the 3x3 grid (empty stacks for empty cells). */
    public static ItemStack encodeCraftingPattern(CraftingRecipe recipe, ItemStack[] in, ItemStack out,
            boolean allowSubstitutes, boolean allowFluidSubstitutes) {
        return AEPatternDetails.encodeCrafting(recipe, in, out, allowSubstitutes, allowFluidSubstitutes);
    }

    public static ItemStack encodeProcessingPattern(GenericStack[] in, GenericStack[] out) {
        return AEPatternDetails.encodeProcessing(in, out);
    }

    public static ItemStack encodeStonecuttingPattern(StonecutterRecipe recipe, AEItemKey in, AEItemKey out,
            boolean allowSubstitutes) {
        return AEPatternDetails.encodeStonecutting(recipe, in, out, allowSubstitutes);
    }
}
