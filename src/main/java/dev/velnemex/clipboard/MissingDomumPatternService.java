/*
 * Creates a Domum pattern for a target item and adds it to a clipboard, using up one AE2 blank
 * pattern. The checks run in a fixed order, and each can end the call early with its own status: a
 * valid Domum item, a grid that is present and online, no existing pattern on the clipboard, a
 * registered blank pattern item, an available blank, and successful encoding. The blank is only
 * taken after encoding succeeds. If the clipboard then rejects the pattern, the blank is returned
 * to where it came from. A successful add also makes the bridge resync its Domum patterns from the
 * clipboard.
 */
package dev.velnemex.clipboard;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.item.DomumPatternItem;
import dev.velnemex.registry.ModRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MissingDomumPatternService {
    /**
     * Registry id of the AE2 blank pattern item, looked up on each call.
     */
    private static final ResourceLocation AE2_BLANK_PATTERN_ID = new ResourceLocation("ae2", "blank_pattern");

    private MissingDomumPatternService() {
    }

    public static CreatePatternResult createMissingPattern(ServerLevel level, MEColonyBridgeBlockEntity bridge, ItemStack clipboard, ItemStack domumTarget) {
        if (domumTarget == null || domumTarget.m_41619_() || !DomumRecipeService.isDomumItem(domumTarget)) {
            return new CreatePatternResult(CreatePatternStatus.INVALID_DOMUM_ITEM, ItemStack.f_41583_);
        }
        IGrid grid = bridge.getConnectedGrid();
        if (grid == null || !bridge.isAeOnline()) {
            return new CreatePatternResult(CreatePatternStatus.AE_OFFLINE, ItemStack.f_41583_);
        }

        if (ColonyClipboardItem.hasPatternFor(clipboard, domumTarget, level.m_9598_())) {
            return new CreatePatternResult(CreatePatternStatus.ALREADY_EXISTS, ItemStack.f_41583_);
        }

        Item blankPatternItem = BuiltInRegistries.f_257033_.m_7745_(AE2_BLANK_PATTERN_ID);
        if (blankPatternItem == null) {
            return new CreatePatternResult(CreatePatternStatus.BLANK_PATTERN_ITEM_MISSING, ItemStack.f_41583_);
        }

        ItemStack blankPatternStack = new ItemStack(blankPatternItem, 1);
        AEItemKey blankPatternKey = AEItemKey.of(blankPatternStack);
        if (blankPatternKey == null) {
            return new CreatePatternResult(CreatePatternStatus.BLANK_PATTERN_ITEM_MISSING, ItemStack.f_41583_);
        }

        MEStorage storage = grid.getStorageService().getInventory();
        IActionSource source = IActionSource.ofMachine(bridge);
        ItemStack localBlanks = ColonyClipboardItem.getBlankPatterns(clipboard, level.m_9598_());

        // Blanks held on the clipboard are used first, and grid storage is only queried when that
        // stock passes the m_41619_ check. On the clipboard path, one blank counts as available
        // without a simulation.
        boolean fromClipboard = !localBlanks.m_41619_();
        long simulated = fromClipboard
                ? 1L
                : storage.extract(blankPatternKey, 1L, Actionable.SIMULATE, source);
        if (simulated < 1L) {
            return new CreatePatternResult(CreatePatternStatus.NO_BLANK_PATTERNS, ItemStack.f_41583_);
        }

        // Encoding happens before anything is removed, so an encoding failure uses up no blank.
        ItemStack encodedPattern = DomumPatternItem.encode(ModRegistry.DOMUM_PATTERN.get(), domumTarget, level.m_9598_());
        if (encodedPattern.m_41619_()) {
            return new CreatePatternResult(CreatePatternStatus.ENCODING_FAILED, ItemStack.f_41583_);
        }

        long extracted = fromClipboard
                ? 1L
                : storage.extract(blankPatternKey, 1L, Actionable.MODULATE, source);
        // Writes back one fewer blank, for example turning 5 into 4. localBlanks keeps the
        // original count so that the restore below can use it.
        if (fromClipboard) {
            ColonyClipboardItem.setBlankPatterns(clipboard, localBlanks.m_255036_(localBlanks.m_41613_() - 1), level.m_9598_());
        }
        // Any amount other than exactly one taken from the grid is inserted back before the call
        // reports failure.
        if (extracted != 1L) {
            if (extracted > 0L) {
                storage.insert(blankPatternKey, extracted, Actionable.MODULATE, source);
            }
            return new CreatePatternResult(CreatePatternStatus.BLANK_PATTERN_EXTRACTION_FAILED, ItemStack.f_41583_);
        }

        ColonyClipboardItem.PatternInsertResult insertResult = ColonyClipboardItem.addPattern(clipboard, encodedPattern, level.m_9598_());
        if (insertResult == ColonyClipboardItem.PatternInsertResult.ADDED) {
            bridge.syncDomumPatternsFromClipboard(clipboard);
            return new CreatePatternResult(CreatePatternStatus.SUCCESS, encodedPattern.m_41777_());
        }

        // Give the blank pattern back when the clipboard rejected the new one
        if (fromClipboard) {
            ColonyClipboardItem.setBlankPatterns(clipboard, localBlanks, level.m_9598_());
        } else {
            storage.insert(blankPatternKey, 1L, Actionable.MODULATE, source);
        }
        // A switch expression over an enum must cover every constant, which is why ADDED appears
        // here even though that case already returned above.
        return switch (insertResult) {
            case DUPLICATE -> new CreatePatternResult(CreatePatternStatus.ALREADY_EXISTS, ItemStack.f_41583_);
            case FULL -> new CreatePatternResult(CreatePatternStatus.CLIPBOARD_FULL, ItemStack.f_41583_);
            case INVALID -> new CreatePatternResult(CreatePatternStatus.ENCODING_FAILED, ItemStack.f_41583_);
            case ADDED -> new CreatePatternResult(CreatePatternStatus.SUCCESS, encodedPattern.m_41777_());
        };
    }

    public enum CreatePatternStatus {
        SUCCESS,
        INVALID_DOMUM_ITEM,
        AE_OFFLINE,
        ALREADY_EXISTS,
        CLIPBOARD_FULL,
        BLANK_PATTERN_ITEM_MISSING,
        NO_BLANK_PATTERNS,
        ENCODING_FAILED,
        BLANK_PATTERN_EXTRACTION_FAILED
    }

    /**
     * success is true only for SUCCESS, whose result carries m_41777_ of the encoded pattern;
     * every failure result carries ItemStack.f_41583_.
     */
    public record CreatePatternResult(CreatePatternStatus status, ItemStack createdPattern) {
        public boolean success() {
            return status == CreatePatternStatus.SUCCESS;
        }
    }
}
