/*
 * Turns a Domum item stack into a pattern stack by storing a one-count encoding of it, together
 * with an output count, in the pattern's ItemData, and reads them back. decodeTarget is the base
 * on which isValid, matchesTarget, decode and the tooltip are built. The readers fall back to the
 * empty stack or an output count of 1 when the stack is not a DomumPatternItem or its data is
 * missing. ColonyClipboardItem uses isValid, decodeTarget and matchesTarget to screen and
 * de-duplicate the patterns it stores.
 */
package dev.velnemex.item;


import dev.velnemex.clipboard.DomumRecipeService;
import dev.velnemex.compat.ItemData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A Domum Ornamentum pattern. The encoded target item and its output count
 * are stored in the pattern's item data.
 */
public final class DomumPatternItem extends Item {
    /**
     * Both keys live directly in the item's root data, not under a sub-compound.
     */
    private static final String NBT_TARGET = "velnemex_domum_target";
    private static final String NBT_OUTPUT_COUNT = "velnemex_output_count";

    public DomumPatternItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Takes the output count from DomumRecipeService for the given target.
     */
    public static ItemStack encode(Item patternItem, ItemStack domumTarget, HolderLookup.Provider provider) {
        return encode(patternItem, domumTarget, provider, DomumRecipeService.getOutputCount(domumTarget));
    }

    /** Writes the encoded target and output count as ItemData on a new pattern stack. */
    public static ItemStack encode(Item patternItem, ItemStack domumTarget, HolderLookup.Provider provider, int outputCount) {
        // Returns the empty stack when the item is not this class, the target is empty or not a
        // Domum item, or encoding fails, so callers must check for empty.
        if (!(patternItem instanceof DomumPatternItem)) {
            return ItemStack.f_41583_;
        }
        if (domumTarget == null || domumTarget.m_41619_() || !DomumRecipeService.isDomumItem(domumTarget)) {
            return ItemStack.f_41583_;
        }
        Tag encodedTag = ItemStack.f_41582_.encodeStart(NbtOps.f_128958_, domumTarget.m_255036_(1)).result().orElse(null);
        if (!(encodedTag instanceof CompoundTag targetTag)) {
            return ItemStack.f_41583_;
        }
        ItemStack pattern = new ItemStack(patternItem);
        // Counts below 1 are raised to 1, e.g. 0 is stored as 1, matching the floor in
        // getOutputCount.
        int safeOutputCount = Math.max(1, outputCount);
        ItemData.update(pattern, root -> {
            root.m_128365_(NBT_TARGET, targetTag.m_6426_());
            root.m_128405_(NBT_OUTPUT_COUNT, safeOutputCount);
        });
        return pattern;
    }

    /**
     * Parse failures and missing data both yield the empty stack, which callers use as the invalid
     * marker.
     */
    public static ItemStack decodeTarget(ItemStack pattern, HolderLookup.Provider provider) {
        if (pattern == null || pattern.m_41619_() || !(pattern.m_41720_() instanceof DomumPatternItem)) {
            return ItemStack.f_41583_;
        }
        CompoundTag root = ItemData.get(pattern);
        if (root == null) {
            return ItemStack.f_41583_;
        }
        if (!root.m_128441_(NBT_TARGET)) {
            return ItemStack.f_41583_;
        }
        CompoundTag target = root.m_128469_(NBT_TARGET);
        return ItemStack.f_41582_.parse(NbtOps.f_128958_, target)
                .result()
                .orElse(ItemStack.f_41583_);
    }

    public static int getOutputCount(ItemStack pattern) {
        if (pattern == null || pattern.m_41619_() || !(pattern.m_41720_() instanceof DomumPatternItem)) {
            return 1;
        }
        CompoundTag root = ItemData.get(pattern);
        if (root == null) {
            return 1;
        }
        if (!root.m_128441_(NBT_OUTPUT_COUNT)) {
            return 1;
        }
        return Math.max(1, root.m_128451_(NBT_OUTPUT_COUNT));
    }

    /**
     * Requires the decoded target to still be recognized by DomumRecipeService, not just to parse.
     */
    public static boolean isValid(ItemStack pattern, HolderLookup.Provider provider) {
        ItemStack target = decodeTarget(pattern, provider);
        return !target.m_41619_() && DomumRecipeService.isDomumItem(target);
    }

    /**
     * Compares the decoded one-count target with the given stack through ItemStack.m_150942_; an
     * invalid pattern never matches.
     */
    public static boolean matchesTarget(ItemStack pattern, ItemStack target, HolderLookup.Provider provider) {
        if (target == null || target.m_41619_()) {
            return false;
        }
        ItemStack decoded = decodeTarget(pattern, provider);
        return !decoded.m_41619_() && ItemStack.m_150942_(decoded, target);
    }

    /**
     * Without a level there is no provider, so no lines are added. Otherwise it adds either a red
     * invalid line or the target's name, the output count and a label.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (level == null) {
            return;
        }
        ItemStack target = decodeTarget(stack, level.m_9598_());
        if (target.m_41619_()) {
            tooltip.add(Component.m_237113_("Invalid Domum Pattern").m_130940_(ChatFormatting.RED));
            return;
        }
        int outputCount = getOutputCount(stack);
        tooltip.add(Component.m_237113_("Creates: ").m_7220_(target.m_41786_()).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Output per craft: " + outputCount).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Colony ME Access Domum Pattern").m_130940_(ChatFormatting.DARK_GRAY));
    }

    public record DecodedPattern(ItemStack target, int outputCount) {}

    /**
     * Returns null for any pattern that decodeTarget rejects; otherwise pairs the target with
     * getOutputCount.
     */
    @Nullable
    public static DecodedPattern decode(ItemStack pattern, HolderLookup.Provider provider) {
        ItemStack target = decodeTarget(pattern, provider);
        if (target.m_41619_()) {
            return null;
        }
        return new DecodedPattern(target, getOutputCount(pattern));
    }
}
