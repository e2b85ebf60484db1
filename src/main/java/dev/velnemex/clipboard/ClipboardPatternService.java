/*
 * Server-side helpers for the patterns stored on a clipboard item. Most methods delegate to
 * ColonyClipboardItem and pass it the level's registry access. Removing a pattern, or calling
 * synchronize, makes the bridge sync its patterns from the clipboard.
 */
package dev.velnemex.clipboard;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.item.ColonyClipboardItem;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public final class ClipboardPatternService {
    private ClipboardPatternService() {
    }

    public static List<ItemStack> getPatterns(ServerLevel level, ItemStack clipboard) {
        return ColonyClipboardItem.getPatternSlots(clipboard, level.m_9598_());
    }

    /**
     * The slot is checked against the current pattern list before removal. A slot in range that
     * holds nothing gives EMPTY_SLOT, and the bridge is only resynced after a real removal.
     */
    public static RemovePatternResult removePattern(ServerLevel level, MEColonyBridgeBlockEntity bridge, ItemStack clipboard, int slot) {
        if (slot < 0 || slot >= ColonyClipboardItem.getPatternSlots(clipboard, level.m_9598_()).size()) {
            return new RemovePatternResult(RemovePatternStatus.INVALID_SLOT, ItemStack.f_41583_);
        }
        ItemStack removed = ColonyClipboardItem.removePattern(clipboard, slot, level.m_9598_());
        if (removed.m_41619_()) {
            return new RemovePatternResult(RemovePatternStatus.EMPTY_SLOT, ItemStack.f_41583_);
        }
        bridge.syncDomumPatternsFromClipboard(clipboard);
        return new RemovePatternResult(RemovePatternStatus.SUCCESS, removed);
    }

    public static void synchronize(MEColonyBridgeBlockEntity bridge, ItemStack clipboard) {
        bridge.syncDomumPatternsFromClipboard(clipboard);
    }

    public static boolean hasPatternFor(ServerLevel level, ItemStack clipboard, ItemStack target) {
        return ColonyClipboardItem.hasPatternFor(clipboard, target, level.m_9598_());
    }

    public static int getFreeSlots(ServerLevel level, ItemStack clipboard) {
        return ColonyClipboardItem.getFreePatternSlots(clipboard, level.m_9598_());
    }

    public enum RemovePatternStatus {
        SUCCESS,
        INVALID_SLOT,
        EMPTY_SLOT
    }

    public record RemovePatternResult(RemovePatternStatus status, ItemStack removedPattern) {
        public boolean success() {
            return status == RemovePatternStatus.SUCCESS;
        }
    }
}
