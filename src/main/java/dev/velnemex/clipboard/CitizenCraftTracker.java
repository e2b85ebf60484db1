/*
 * Follows crafts started from the clipboard for a citizen request until the crafted items can be
 * delivered. start validates the bridge, request, pattern and Stock Max, registers a job under the
 * clipboard's identity and submits the craft. process, run per clipboard, re-resolves each job and
 * either waits, resubmits or sends through fulfill. expire drops jobs older than twenty minutes.
 * All state sits in the static PENDING map, and a job's calculating flag keeps process and expire
 * off it while its asynchronous craft calculation is outstanding.
 */
package dev.velnemex.clipboard;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.network.ClipboardNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CitizenCraftTracker {
    /**
     * 20 ticks x 60 seconds x 20 minutes = 24000 ticks, compared against the server tick counter.
     */
    private static final long TIMEOUT_TICKS = 20L * 60L * 20L;
    /**
     * Failed fulfill calls allowed before a job is dropped.
     */
    private static final int MAX_SEND_ATTEMPTS = 5;
    /**
     * STARTED crafts allowed before process gives up on a job whose stock is still short.
     */
    private static final int MAX_CRAFTS = 3;
    /**
     * started holds the server tick count at creation. calculating is true from submit until the
     * craft callback runs. crafts counts STARTED results and attempts counts failed sends.
     */
    private static final class Pending {
        final CitizenRequestService.RequestRef ref;
        final ItemStack stack;
        final UUID player;
        final long started;
        boolean calculating;
        int crafts;
        int attempts;

        Pending(CitizenRequestService.RequestRef ref, ItemStack stack, UUID player, long started) {
            this.ref = ref;
            this.stack = stack;
            this.player = player;
            this.started = started;
        }
    }

    /**
     * Keyed by clipboard identity. process, expire and remove each delete a key once its list
     * empties.
     */
    private static final Map<String, List<Pending>> PENDING = new HashMap<>();

    private CitizenCraftTracker() {}

    public static void clear() { PENDING.clear(); }

    /**
     * An empty identity never matches. Jobs are matched by RequestRef equality.
     */
    public static boolean isPending(String clipboardId, CitizenRequestService.RequestRef ref) {
        if (clipboardId.isEmpty()) return false;
        List<Pending> jobs = PENDING.get(clipboardId);
        if (jobs == null) return false;
        for (Pending pending : jobs) {
            if (pending.ref.equals(ref)) return true;
        }
        return false;
    }

    static boolean hasPending(ItemStack clipboard) {
        List<Pending> jobs = PENDING.get(ClipboardStockSettings.peekIdentity(clipboard));
        return jobs != null && !jobs.isEmpty();
    }

    public static void start(ServerPlayer player, ItemStack clipboard, MEColonyBridgeBlockEntity bridge,
                             CitizenRequestService.RequestRef ref) {
        if (bridge == null || !bridge.isAeOnline()) {
            tell(player, "The ME bridge is offline.", ChatFormatting.RED);
            return;
        }
        CitizenRequestService.Resolved resolved = CitizenRequestService.resolve(player, clipboard, ref);
        if (resolved == null) {
            tell(player, "This request has changed or is no longer accessible. Refresh and try again.", ChatFormatting.YELLOW);
            return;
        }
        String clipboardId = ClipboardStockSettings.identity(clipboard);
        // Allows at most one job per request per clipboard, so repeated clicks cannot stack
        // crafts.
        if (isPending(clipboardId, ref)) {
            tell(player, "Already crafting for this request; it will be sent when AE2 finishes.", ChatFormatting.YELLOW);
            return;
        }
        ItemStack stack = CitizenRequestService.craftStack(resolved.request(), resolved.deliverable(), bridge,
                CitizenRequestService.choose(resolved.request(), bridge));
        if (stack.m_41619_()) {
            tell(player, "AE2 has no pattern for anything this request accepts.", ChatFormatting.RED);
            return;
        }
        // The minimum is floored at 1, so even a request with minimum 0 needs a Max of at least 1.
        if (CitizenRequestService.cap(clipboard, stack, resolved.deliverable())
                < Math.max(1, resolved.deliverable().getMinimumCount())) {
            tell(player, "The Stock tab Max for " + stack.m_41786_().getString()
                    + " is below what this request needs at minimum.", ChatFormatting.YELLOW);
            return;
        }
        // started uses the same server tick counter that expire reads as now.
        Pending pending = new Pending(ref, stack, player.m_20148_(), player.f_8924_.m_129921_());
        // The job is registered before submitting so the shared map holds it while the calculation
        // runs.
        PENDING.computeIfAbsent(clipboardId, ignored -> new ArrayList<>()).add(pending);
        submit(player, clipboard, bridge, clipboardId, pending, resolved, true);
    }

    private static void submit(ServerPlayer player, ItemStack clipboard, MEColonyBridgeBlockEntity bridge,
                               String clipboardId, Pending pending, CitizenRequestService.Resolved resolved,
                               boolean feedbackForEveryResult) {
        int cap = CitizenRequestService.cap(clipboard, pending.stack, resolved.deliverable());
        // Crafts enough to reach Keep plus the cap, never less than 1. With Keep 16, cap 64 and 50
        // stored this is 30. With 100 stored it is 1. The result is then clamped to
        // MAX_CRAFT_AMOUNT, which also keeps the int cast in range.
        long missingToCap = Math.max(1L, (long) ClipboardStockSettings.keep(clipboard, pending.stack) + cap - bridge.getStoredAmount(pending.stack));
        int craftAmount = (int) Math.min(ClipboardCraftingService.MAX_CRAFT_AMOUNT, missingToCap);
        String item = pending.stack.m_41786_().getString();
        String requester = CitizenRequestService.requester(resolved, pending.ref);
        pending.calculating = true;
        // The supplier holds only while the player still carries this clipboard and it still
        // resolves to this same bridge.
        ClipboardCraftingService.craft(player, bridge, pending.stack, craftAmount, clipboard,
                () -> ClipboardAutoSupply.carried(player, clipboard)
                        && ClipboardNetwork.resolveBridge(player, clipboard) == bridge).thenAccept(result -> {
            pending.calculating = false;
            // BUSY and ALREADY_CRAFTING keep the job for process to revisit. On resubmits
            // (feedbackForEveryResult false) those two stay silent, and STARTED adds "more" to its
            // message.
            switch (result) {
                case BUSY -> {
                    if (feedbackForEveryResult) {
                        tell(player, "AE2 is busy with other calculations; " + item + " will be crafted for "
                                + requester + " shortly.", ChatFormatting.GREEN);
                    }
                }
                case STARTED -> {
                    pending.crafts++;
                    tell(player, "Crafting " + craftAmount + " x " + item
                            + (feedbackForEveryResult ? "" : " more") + "; it will be sent to "
                            + requester + " when AE2 finishes.", ChatFormatting.GREEN);
                }
                case ALREADY_CRAFTING -> {
                    if (feedbackForEveryResult) {
                        tell(player, "AE2 is already working on " + item + "; it will be sent to " + requester
                                + " when enough is ready.", ChatFormatting.GREEN);
                    }
                }
                // Every other result drops the job and reports the reason.
                default -> {
                    remove(clipboardId, pending);
                    tell(player, "Craft not started for " + item + ": " + readable(result) + ".", ChatFormatting.YELLOW);
                }
            }
        });
    }

    static void process(ServerPlayer player, ItemStack clipboard) {
        String clipboardId = ClipboardStockSettings.peekIdentity(clipboard);
        List<Pending> jobs = PENDING.get(clipboardId);
        if (jobs == null) {
            return;
        }
        MEColonyBridgeBlockEntity bridge = ClipboardNetwork.resolveBridge(player, clipboard);
        // Iterates a copy because jobs are removed from the live list inside the loop.
        for (Pending pending : List.copyOf(jobs)) {
            if (pending.calculating) continue;
            CitizenRequestService.Resolved resolved = CitizenRequestService.resolve(player, clipboard, pending.ref);
            // A request that no longer resolves is dropped without a message.
            if (resolved == null) {
                jobs.remove(pending);
                continue;
            }
            // An offline or missing bridge leaves jobs waiting, so only expire can clear them.
            if (bridge == null || !bridge.isAeOnline()) {
                continue;
            }
            String item = pending.stack.m_41786_().getString();
            int cap = CitizenRequestService.cap(clipboard, pending.stack, resolved.deliverable());
            int minimum = Math.max(1, resolved.deliverable().getMinimumCount());
            long free = ClipboardStockSettings.available(clipboard, pending.stack, bridge.getExtractableAmount(pending.stack));
            boolean craftingActive = ClipboardCraftingService.isBusy(bridge, pending.stack);
            // Send when free stock reaches the cap, or when no craft is active and free stock
            // reaches the minimum. With cap 64 and minimum 8, free 20 waits while AE2 crafts but
            // sends once it stops, and free 5 with no craft resubmits.
            if (free < cap && (craftingActive || free < minimum)) {
                if (craftingActive) continue;
                // Reached after three STARTED crafts, with stock still short and nothing crafting.
                if (pending.crafts >= MAX_CRAFTS) {
                    jobs.remove(pending);
                    tell(player, "AE2 finished, but there still isn't enough " + item
                            + " free to send. Check Keep on the Stock tab or other jobs using it.", ChatFormatting.YELLOW);
                    continue;
                }
                submit(player, clipboard, bridge, clipboardId, pending, resolved, false);
                continue;
            }
            // Named before the send: an overruled request no longer has its citizen.
            String requester = CitizenRequestService.requester(resolved, pending.ref);
            // Success is recognised only by the "Sent " prefix. The message drops its last
            // character before the requester is appended.
            String result = CitizenRequestService.fulfill(player, clipboard, bridge, pending.ref, pending.stack);
            if (result.startsWith("Sent ")) {
                jobs.remove(pending);
                tell(player, result.substring(0, result.length() - 1) + " to "
                        + requester + ".", ChatFormatting.GREEN);
            } else if (++pending.attempts >= MAX_SEND_ATTEMPTS) {
                jobs.remove(pending);
                tell(player, "Crafted " + item + " but could not send it: " + result, ChatFormatting.YELLOW);
            }
        }
        if (jobs.isEmpty()) {
            PENDING.remove(clipboardId);
        }
    }

    /**
     * Drops every job that is not calculating and whose age has reached TIMEOUT_TICKS. The owner
     * is looked up by UUID and notified only if online.
     */
    static void expire(MinecraftServer server) {
        long now = server.m_129921_();
        Iterator<List<Pending>> groups = PENDING.values().iterator();
        while (groups.hasNext()) {
            List<Pending> jobs = groups.next();
            Iterator<Pending> iterator = jobs.iterator();
            while (iterator.hasNext()) {
                Pending pending = iterator.next();
                if (!pending.calculating && now - pending.started >= TIMEOUT_TICKS) {
                    iterator.remove();
                    ServerPlayer player = server.m_6846_().m_11259_(pending.player);
                    if (player != null) {
                        tell(player, "Stopped waiting to send " + pending.stack.m_41786_().getString() + " after 20 minutes.",
                                ChatFormatting.YELLOW);
                    }
                }
            }
            // Empty groups are removed through the iterator so no empty list stays keyed.
            if (jobs.isEmpty()) {
                groups.remove();
            }
        }
    }

    /**
     * Used by the craft callback's failure path. It also removes the clipboard's key when its last
     * job goes.
     */
    private static void remove(String clipboardId, Pending pending) {
        List<Pending> jobs = PENDING.get(clipboardId);
        if (jobs == null) {
            return;
        }
        jobs.remove(pending);
        if (jobs.isEmpty()) {
            PENDING.remove(clipboardId);
        }
    }

    private static void tell(ServerPlayer player, String message, ChatFormatting color) {
        player.m_5661_(Component.m_237113_(message).m_130940_(color), false);
    }

    /**
     * Unlisted results fall back to the lower-cased enum name with underscores turned into spaces.
     */
    private static String readable(ClipboardCraftingService.CraftResult result) {
        return switch (result) {
            case MISSING_INGREDIENTS -> "AE2 is missing ingredients";
            case RESERVE_PROTECTED -> "it would use ingredients below a Stock-tab Keep amount";
            case NO_PATTERN -> "no AE2 pattern";
            case BUSY -> "too many crafts are being calculated; try again in a moment";
            case TIMED_OUT -> "the AE2 calculation timed out";
            case CANCELLED -> "the clipboard or bridge changed";
            case AE_OFFLINE -> "AE2 is offline";
            default -> result.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        };
    }
}
