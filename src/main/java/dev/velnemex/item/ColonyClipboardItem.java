/*
 * Stores, on a clipboard item stack, a link to one bridge block, up to MAX_BUILDERS builder hut
 * positions, per-item amount limits, an ordered list of Domum pattern stacks and one stack of
 * blank patterns, all under a single ROOT compound inside the stack's ItemData. Right-clicking a
 * bridge block entity or a BlockHutBuilder block records it through the static setters. Writers go
 * through ItemData.update and the root-taking getClipboardTag, which yields a fresh compound when
 * none exists, so each writer puts the clipboard back under ROOT. Readers use the stack-taking
 * getClipboardTag and treat null as nothing stored. Pattern edits read the whole list, change it
 * in memory and rewrite it with fresh slot numbers.
 */
package dev.velnemex.item;

import com.minecolonies.core.blocks.huts.BlockHutBuilder;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.ItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class ColonyClipboardItem extends Item {
    /**
     * Key of the compound that holds all clipboard data; the other keys below name entries inside
     * it or inside its list entries.
     */
    private static final String ROOT = "velnemex_clipboard";
    private static final String BRIDGE_DIM = "bridge_dimension";
    private static final String BRIDGE_POS = "bridge_pos";
    private static final String BUILDERS = "builders";
    private static final String BUILDER_DIM = "dimension";
    private static final String BUILDER_POS = "position";
    private static final String LIMITS = "limits";
    private static final String LIMIT_ITEM = "item";
    private static final String LIMIT_AMOUNT = "amount";
    private static final String PATTERNS = "domum_patterns";
    private static final String PATTERN_SLOT = "slot";
    private static final String PATTERN_STACK = "stack";
    public static final int MAX_BUILDERS = 10;
    public static final int PATTERNS_PER_PAGE = 18;

    public ColonyClipboardItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Checks the clicked block entity first, so a bridge is linked even if its block would also
     * pass the builder hut test. Stack writes and chat messages happen only when level.f_46443_ is
     * false, but SUCCESS is returned either way for both targets; any other block, or a null
     * player, gives PASS.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        ItemStack stack = context.m_43722_();
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }

        if (level.m_7702_(pos) instanceof MEColonyBridgeBlockEntity) {
            if (!level.f_46443_) {
                // The dimension is stored as the string form of the level key's location, and that
                // same string is later compared with equals in addBuilder.
                String dimension = level.m_46472_().m_135782_().toString();
                setBridge(stack, dimension, pos);
                player.m_5661_(Component.m_237113_("Clipboard linked to ME Colony Bridge.")
                        .m_130940_(ChatFormatting.AQUA), true);
            }
            return InteractionResult.SUCCESS;
        }

        if (level.m_8055_(pos).m_60734_() instanceof BlockHutBuilder) {
            if (!level.f_46443_) {
                String dimension = level.m_46472_().m_135782_().toString();
                // addBuilder returns true both for a new link and for one already present, so the
                // list size before and after tells them apart: 3 before and 4 after means newly
                // linked, while 3 and 3 means a duplicate.
                int before = getBuilders(stack).size();
                boolean success = addBuilder(stack, dimension, pos);
                int after = getBuilders(stack).size();
                if (!success) {
                    player.m_5661_(Component.m_237113_("Clipboard already has the maximum of " + MAX_BUILDERS + " builders.")
                            .m_130940_(ChatFormatting.RED), true);
                } else if (after == before) {
                    player.m_5661_(Component.m_237113_("That Builder's Hut is already linked.")
                            .m_130940_(ChatFormatting.YELLOW), true);
                } else {
                    player.m_5661_(Component.m_237113_("Builder linked! " + after + "/" + MAX_BUILDERS)
                            .m_130940_(ChatFormatting.GREEN), true);
                }
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    public static void setBridge(ItemStack stack, String dimension, BlockPos pos) {
        ItemData.update(stack, root -> {
            CompoundTag clipboard = getClipboardTag(root);
            clipboard.m_128359_(BRIDGE_DIM, dimension);
            // The position is packed into a single long and unpacked with BlockPos.m_122022_ in
            // getBridge; setting a bridge again overwrites the previous one.
            clipboard.m_128356_(BRIDGE_POS, pos.m_121878_());
            root.m_128365_(ROOT, clipboard);
        });
    }

    /**
     * Returns null unless both bridge keys are present.
     */
    public static BridgeLink getBridge(ItemStack stack) {
        CompoundTag clipboard = getClipboardTag(stack);
        if (clipboard == null || !clipboard.m_128441_(BRIDGE_DIM) || !clipboard.m_128441_(BRIDGE_POS)) {
            return null;
        }
        return new BridgeLink(clipboard.m_128461_(BRIDGE_DIM), BlockPos.m_122022_(clipboard.m_128454_(BRIDGE_POS)));
    }

    /** Returns false only when the clipboard is full; an already linked hut counts as success. */
    public static boolean addBuilder(ItemStack stack, String dimension, BlockPos pos) {
        // The size check runs before the duplicate scan, so on a full clipboard even re-clicking
        // an already linked hut returns false and the player sees the maximum message.
        List<BuilderLink> current = getBuilders(stack);
        if (current.size() >= MAX_BUILDERS) {
            return false;
        }
        for (BuilderLink builder : current) {
            if (builder.dimension().equals(dimension) && builder.pos().equals(pos)) {
                return true;
            }
        }
        ItemData.update(stack, root -> {
            CompoundTag clipboard = getClipboardTag(root);
            // Reuses the stored list when BUILDERS holds a list tag (NBT type 9) and reads its
            // compound elements (type 10); otherwise it starts an empty list. The duplicate check
            // is not repeated here; it relies on the scan above.
            ListTag builders = clipboard.m_128425_(BUILDERS, 9)
                    ? clipboard.m_128437_(BUILDERS, 10)
                    : new ListTag();
            CompoundTag newBuilder = new CompoundTag();
            newBuilder.m_128359_(BUILDER_DIM, dimension);
            newBuilder.m_128356_(BUILDER_POS, pos.m_121878_());
            builders.add(newBuilder);
            clipboard.m_128365_(BUILDERS, builders);
            root.m_128365_(ROOT, clipboard);
        });
        return true;
    }

    /**
     * Builds a fresh list in stored order and skips entries that lack either key; returns an empty
     * list when nothing is stored.
     */
    public static List<BuilderLink> getBuilders(ItemStack stack) {
        List<BuilderLink> result = new ArrayList<>();
        CompoundTag clipboard = getClipboardTag(stack);
        if (clipboard == null || !clipboard.m_128425_(BUILDERS, 9)) {
            return result;
        }
        ListTag builders = clipboard.m_128437_(BUILDERS, 10);
        for (int i = 0; i < builders.size(); i++) {
            CompoundTag builder = builders.m_128728_(i);
            if (builder.m_128441_(BUILDER_DIM) && builder.m_128441_(BUILDER_POS)) {
                result.add(new BuilderLink(builder.m_128461_(BUILDER_DIM), BlockPos.m_122022_(builder.m_128454_(BUILDER_POS))));
            }
        }
        return result;
    }

    /**
     * Removes by position in the stored list. An out-of-range index leaves the list unchanged, but
     * it is still written back; a clipboard without a builders list is left as is.
     */
    public static void removeBuilder(ItemStack stack, int index) {
        ItemData.update(stack, root -> {
            CompoundTag clipboard = getClipboardTag(root);
            if (!clipboard.m_128425_(BUILDERS, 9)) {
                return;
            }
            ListTag builders = clipboard.m_128437_(BUILDERS, 10);
            if (index >= 0 && index < builders.size()) {
                builders.remove(index);
            }
            clipboard.m_128365_(BUILDERS, builders);
            root.m_128365_(ROOT, clipboard);
        });
    }

    /** Replaces any existing limit for the item; a limit of zero or less removes it. */
    public static void setItemLimit(ItemStack stack, ResourceLocation item, int amount) {
        // Negative amounts clamp to 0, so setItemLimit(stack, id, -5) only deletes the existing
        // entry.
        int safeAmount = Math.max(0, amount);
        ItemData.update(stack, root -> {
            CompoundTag clipboard = getClipboardTag(root);
            ListTag limits = clipboard.m_128425_(LIMITS, 9)
                    ? clipboard.m_128437_(LIMITS, 10)
                    : new ListTag();
            // Walks backwards so that removing entry i does not shift entries not yet visited;
            // this also clears any repeated entries for the same id.
            for (int i = limits.size() - 1; i >= 0; i--) {
                CompoundTag entry = limits.m_128728_(i);
                // Items are keyed by ResourceLocation.toString(), the same string that
                // getItemLimit compares against.
                if (item.toString().equals(entry.m_128461_(LIMIT_ITEM))) {
                    limits.remove(i);
                }
            }
            if (safeAmount > 0) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_(LIMIT_ITEM, item.toString());
                entry.m_128405_(LIMIT_AMOUNT, safeAmount);
                limits.add(entry);
            }
            clipboard.m_128365_(LIMITS, limits);
            root.m_128365_(ROOT, clipboard);
        });
    }

    /**
     * Returns the first matching entry's amount, clamped to at least 0, or 0 when no limit is
     * stored; 0 therefore means both no limit set and a removed limit.
     */
    public static int getItemLimit(ItemStack stack, ResourceLocation item) {
        CompoundTag clipboard = getClipboardTag(stack);
        if (clipboard == null || !clipboard.m_128425_(LIMITS, 9)) {
            return 0;
        }
        ListTag limits = clipboard.m_128437_(LIMITS, 10);
        for (int i = 0; i < limits.size(); i++) {
            CompoundTag entry = limits.m_128728_(i);
            if (item.toString().equals(entry.m_128461_(LIMIT_ITEM))) {
                return Math.max(0, entry.m_128451_(LIMIT_AMOUNT));
            }
        }
        return 0;
    }

    /**
     * Orders patterns by their stored slot number rather than by list order, then drops the
     * numbers: entries with slots 5, 0 and 2 come back as a three-element list in the order 0, 2,
     * 5. Negative slots, entries without a compound stack, and stacks that fail to parse or parse
     * as empty are skipped; a repeated slot keeps the later entry.
     */
    public static List<ItemStack> getPatternSlots(ItemStack clipboardStack, HolderLookup.Provider provider) {
        CompoundTag clipboard = getClipboardTag(clipboardStack);
        if (clipboard == null || !clipboard.m_128425_(PATTERNS, 9)) {
            return new ArrayList<>();
        }
        SortedMap<Integer, ItemStack> ordered = new TreeMap<>();
        ListTag entries = clipboard.m_128437_(PATTERNS, 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            int slot = entry.m_128451_(PATTERN_SLOT);
            if (slot < 0 || !entry.m_128425_(PATTERN_STACK, 10)) {
                continue;
            }
            // A parse error falls back to the empty stack, which the next check discards.
            ItemStack stack = ItemStack.f_41582_.parse(NbtOps.f_128958_, entry.m_128469_(PATTERN_STACK))
                    .result()
                    .orElse(ItemStack.f_41583_);
            if (!stack.m_41619_()) {
                ordered.put(slot, stack);
            }
        }
        return new ArrayList<>(ordered.values());
    }

    /**
     * Rejects anything that is not a valid DomumPatternItem, then compares its decoded target with
     * each stored pattern, so two patterns for the same target are never both stored. Otherwise it
     * appends a one-count copy and reports INVALID if the rewrite fails.
     */
    public static PatternInsertResult addPattern(ItemStack clipboardStack, ItemStack pattern, HolderLookup.Provider provider) {
        if (pattern == null || pattern.m_41619_() || !(pattern.m_41720_() instanceof DomumPatternItem)
                || !DomumPatternItem.isValid(pattern, provider)) {
            return PatternInsertResult.INVALID;
        }
        ItemStack target = DomumPatternItem.decodeTarget(pattern, provider);
        List<ItemStack> current = getPatternSlots(clipboardStack, provider);
        for (ItemStack existing : current) {
            if (DomumPatternItem.matchesTarget(existing, target, provider)) {
                return PatternInsertResult.DUPLICATE;
            }
        }
        current.add(pattern.m_255036_(1));
        return writePatternSlots(clipboardStack, current, provider)
                ? PatternInsertResult.ADDED
                : PatternInsertResult.INVALID;
    }

    /**
     * Allows replacing an existing index or appending exactly at the end: with 3 stored patterns,
     * slots 0 to 2 replace, slot 3 appends, and slot 4 or -1 is refused. Unlike addPattern, this
     * does not check for a duplicate target.
     */
    public static boolean setPatternSlot(ItemStack clipboardStack, int slot, ItemStack pattern, HolderLookup.Provider provider) {
        if (pattern == null || pattern.m_41619_() || !(pattern.m_41720_() instanceof DomumPatternItem)
                || !DomumPatternItem.isValid(pattern, provider)) {
            return false;
        }
        List<ItemStack> current = getPatternSlots(clipboardStack, provider);
        if (slot < 0 || slot > current.size()) {
            return false;
        }
        if (slot == current.size()) {
            current.add(pattern.m_255036_(1));
        } else {
            current.set(slot, pattern.m_255036_(1));
        }
        return writePatternSlots(clipboardStack, current, provider);
    }

    /** Rewrites the stored patterns with contiguous slot indices; fails without writing if any pattern cannot be encoded. */
    private static boolean writePatternSlots(ItemStack clipboardStack, List<ItemStack> patterns, HolderLookup.Provider provider) {
        // Slots come from entries.size() rather than the list index, so skipped empty stacks leave
        // no gaps: [A, empty, B] is written as A at slot 0 and B at slot 1.
        ListTag entries = new ListTag();
        for (ItemStack pattern : patterns) {
            if (pattern.m_41619_()) {
                continue;
            }
            Tag encoded = ItemStack.f_41582_.encodeStart(NbtOps.f_128958_, pattern.m_255036_(1))
                    .result()
                    .orElse(null);
            // Returning here, before ItemData.update, means a single unencodable pattern leaves
            // every stored pattern as it was.
            if (!(encoded instanceof CompoundTag encodedStack)) {
                return false;
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128405_(PATTERN_SLOT, entries.size());
            entry.m_128365_(PATTERN_STACK, encodedStack);
            entries.add(entry);
        }
        ItemData.update(clipboardStack, root -> {
            CompoundTag clipboard = getClipboardTag(root);
            clipboard.m_128365_(PATTERNS, entries);
            root.m_128365_(ROOT, clipboard);
        });
        return true;
    }

    /**
     * Returns a copy of the removed pattern, or the empty stack if the slot is out of range or the
     * rewrite fails; later patterns shift down one slot.
     */
    public static ItemStack removePattern(ItemStack clipboardStack, int slot, HolderLookup.Provider provider) {
        List<ItemStack> current = getPatternSlots(clipboardStack, provider);
        if (slot < 0 || slot >= current.size()) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = current.remove(slot);
        return writePatternSlots(clipboardStack, current, provider) ? removed.m_41777_() : ItemStack.f_41583_;
    }

    /**
     * Linear scan over the parsed pattern list using DomumPatternItem.matchesTarget; a null or
     * empty target gives false.
     */
    public static boolean hasPatternFor(ItemStack clipboardStack, ItemStack target, HolderLookup.Provider provider) {
        if (target == null || target.m_41619_()) {
            return false;
        }
        for (ItemStack pattern : getPatternSlots(clipboardStack, provider)) {
            if (DomumPatternItem.matchesTarget(pattern, target, provider)) {
                return true;
            }
        }
        return false;
    }

    /** The clipboard has no pattern slot limit. */
    public static int getFreePatternSlots(ItemStack clipboardStack, HolderLookup.Provider provider) {
        return Integer.MAX_VALUE;
    }

    /**
     * Identifies blank patterns by the registry id ae2:blank_pattern rather than by item class.
     */
    public static boolean isBlankPattern(ItemStack stack) {
        return !stack.m_41619_() && BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())
                .equals(new ResourceLocation("ae2", "blank_pattern"));
    }

    /**
     * Stored apart from the pattern list under the blank_patterns key. The count is capped at 64
     * on read as well as on write, and anything that parses to a different item reads back as
     * empty.
     */
    public static ItemStack getBlankPatterns(ItemStack clipboardStack, HolderLookup.Provider provider) {
        CompoundTag data = getClipboardTag(clipboardStack);
        if (data == null || !data.m_128425_("blank_patterns", 10)) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = ItemStack.f_41582_.parse(NbtOps.f_128958_, data.m_128469_("blank_patterns"))
                .result()
                .orElse(ItemStack.f_41583_);
        return isBlankPattern(stack) ? stack.m_255036_(Math.min(64, stack.m_41613_())) : ItemStack.f_41583_;
    }

    /** Stores up to 64 blank patterns; an empty stack clears the stored ones. */
    public static void setBlankPatterns(ItemStack clipboardStack, ItemStack stack, HolderLookup.Provider provider) {
        // A non-empty stack of any other item is ignored and nothing changes.
        if (!stack.m_41619_() && !isBlankPattern(stack)) {
            return;
        }
        // An empty stack leaves encoded null, which the update below treats as a request to remove
        // the key; for a non-empty stack, a failed encode returns before anything is written.
        Tag encoded = stack.m_41619_() ? null : ItemStack.f_41582_
                .encodeStart(NbtOps.f_128958_, stack.m_255036_(Math.min(64, stack.m_41613_())))
                .result()
                .orElse(null);
        if (!stack.m_41619_() && !(encoded instanceof CompoundTag)) {
            return;
        }
        ItemData.update(clipboardStack, root -> {
            CompoundTag data = getClipboardTag(root);
            if (encoded == null) {
                data.m_128473_("blank_patterns");
            } else {
                data.m_128365_("blank_patterns", encoded);
            }
            root.m_128365_(ROOT, data);
        });
    }

    /**
     * Used inside update callbacks. Returns the existing clipboard compound or a new detached one,
     * which is why each caller puts the result back under ROOT.
     */
    private static CompoundTag getClipboardTag(CompoundTag root) {
        if (root.m_128425_(ROOT, 10)) {
            return root.m_128469_(ROOT);
        }
        return new CompoundTag();
    }

    /**
     * Read-only lookup that returns null when the stack has no data or no clipboard compound, so
     * readers return their defaults without creating one.
     */
    private static CompoundTag getClipboardTag(ItemStack stack) {
        CompoundTag custom = ItemData.get(stack);
        if (custom == null) {
            return null;
        }
        if (!custom.m_128425_(ROOT, 10)) {
            return null;
        }
        return custom.m_128469_(ROOT);
    }

    /**
     * Holds the dimension string and position exactly as written by setBridge and addBuilder.
     */
    public record BridgeLink(String dimension, BlockPos pos) {}
    public record BuilderLink(String dimension, BlockPos pos) {}
    /**
     * Outcome reported by addPattern.
     */
    public enum PatternInsertResult {
        ADDED,
        DUPLICATE,
        FULL,
        INVALID
    }
}
