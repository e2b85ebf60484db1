/*
 * Drives automatic AE2 restocking for clipboards a player carries, keeping one in-memory state per
 * clipboard identity and item id. process reconciles those states with the clipboard's restock
 * rules, checks the bridge's stock, and starts at most one craft per call, recording the outcome
 * and a retry tick when the craft's future completes. status turns that state into the text shown
 * for an item.
 */
package dev.velnemex.clipboard;

import dev.velnemex.network.ClipboardNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Server-side automatic restocking of AE2 items for carried clipboards. */
public final class ClipboardRestockService {
    /**
     * Retry delay after a failed craft, in the same units as the tick counter read from the
     * server.
     */
    private static final int FAILURE_BACKOFF = 600;
    /**
     * Keyed first by clipboard identity, then by item id string; entries live only in memory.
     */
    private static final Map<String, Map<String, State>> SESSIONS = new HashMap<>();

    private static final class State {
        /**
         * Set while a craft request is pending so later passes do not start a second one for the
         * same item.
         */
        boolean calculating;
        long nextTry;
        String status = "Waiting";
    }

    private ClipboardRestockService() {}

    public static void clear() {
        SESSIONS.clear();
    }

    public static void retainCarried(Set<String> ids) {
        // Drops sessions for clipboards whose identities are not in the given set.
        SESSIONS.keySet().retainAll(ids);
    }

    public static String status(String clipboardId, ResourceLocation id, boolean enabled,
                                long stored, int keep) {
        if (!enabled) return "";
        var itemStates = SESSIONS.get(clipboardId);
        var state = itemStates == null ? null : itemStates.get(id.toString());
        // A recorded status other than Waiting is shown as is; otherwise the text falls back to
        // comparing stored with keep, e.g. 300 stored against keep 256 shows Stocked.
        return state != null && !"Waiting".equals(state.status) ? state.status : stored >= keep ? "Stocked" : "Waiting";
    }

    static void process(ServerPlayer player, ItemStack clipboard) {
        var rules = ClipboardStockSettings.restockRules(clipboard);
        var clipboardId = ClipboardStockSettings.identity(clipboard);
        var itemStates = SESSIONS.computeIfAbsent(clipboardId, ignored -> new HashMap<>());
        var active = new HashSet<String>();
        for (var rule : rules) active.add(rule.id().toString());
        // Forgets states for items whose rules were removed; this runs before the empty check so a
        // clipboard with no rules ends with no item states.
        itemStates.keySet().retainAll(active);
        if (rules.isEmpty()) return;
        var bridge = ClipboardNetwork.resolveBridge(player, clipboard);
        if (bridge == null || !bridge.isAeOnline()) {
            for (var rule : rules)
                itemStates.computeIfAbsent(rule.id().toString(), ignored -> new State())
                    .status = "Paused: AE2 bridge offline";
            return;
        }
        var now = player.f_8924_.m_129921_();
        boolean startedThisTick = false;
        for (var rule : rules) {
            var state = itemStates.computeIfAbsent(rule.id().toString(), ignored -> new State());
            var item = BuiltInRegistries.f_257033_.m_6612_(rule.id()).map(ItemStack::new).orElse(ItemStack.f_41583_);
            if (item.m_41619_()) { state.status = "Unknown item"; continue; }
            if (state.calculating) { state.status = "Calculating craft"; continue; }
            long stored = bridge.getStoredAmount(item);
            // Reaching the threshold clears any backoff so a later shortage is handled at once.
            if (stored >= rule.keep()) { state.status = "Stocked"; state.nextTry = 0L; continue; }
            if (bridge.isCrafting(item)) { state.status = "Crafting"; continue; }
            if (!bridge.isCraftable(item)) { state.status = "Low: no AE2 pattern"; continue; }
            // Items still in backoff keep their previous status text.
            if (now < state.nextTry) continue;
            // Only one craft is started per call; later items that would start one are marked
            // Queued and retried on a later pass.
            if (startedThisTick) { state.status = "Queued"; continue; }
            startedThisTick = true;
            state.calculating = true;
            state.status = "Calculating craft";
            // Orders the shortfall capped at the craft service's maximum, e.g. keep 256 with 100
            // stored orders 156 when below the cap.
            int amount = (int) Math.min(ClipboardCraftingService.MAX_CRAFT_AMOUNT, rule.keep() - stored);
            ResourceLocation id = rule.id();
            // The condition passed along holds only while the clipboard is still carried, restock
            // is still on for this item and the same bridge still resolves.
            ClipboardCraftingService.craft(player, bridge, item, amount, clipboard,
                () -> ClipboardAutoSupply.carried(player, clipboard)
                    && ClipboardStockSettings.restock(clipboard, id)
                    && ClipboardNetwork.resolveBridge(player, clipboard) == bridge)
                .thenAccept(result -> {
                    // Runs when the craft result arrives; clearing calculating lets the item be
                    // considered again, with nextTry setting how soon.
                    state.calculating = false;
                    long tick = player.f_8924_.m_129921_();
                    switch (result) {
                        case STARTED -> { state.status = "Crafting " + amount; state.nextTry = 0L; }
                        case ALREADY_CRAFTING -> { state.status = "Crafting"; state.nextTry = tick + 40L; }
                        case BUSY -> { state.status = "Queued"; state.nextTry = tick + 40L; }
                        case CANCELLED -> { state.status = "Waiting"; state.nextTry = tick + 100L; }
                        // Any other result is treated as a failure and waits FAILURE_BACKOFF
                        // before the next attempt.
                        default -> { state.status = "Retrying soon: " + readable(result); state.nextTry = tick + FAILURE_BACKOFF; }
                    }
                });
        }
    }

    /**
     * Gives friendlier wording for known failures; other results fall back to their lowercased
     * name with underscores replaced by spaces.
     */
    private static String readable(ClipboardCraftingService.CraftResult result) {
        return switch (result) {
            case MISSING_INGREDIENTS -> "missing ingredients";
            case RESERVE_PROTECTED -> "ingredient reserve";
            case NO_PATTERN -> "no AE2 pattern";
            case TIMED_OUT -> "calculation timed out";
            case AE_OFFLINE -> "AE2 offline";
            default -> result.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        };
    }
}
