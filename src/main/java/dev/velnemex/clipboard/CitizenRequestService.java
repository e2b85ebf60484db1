package dev.velnemex.clipboard;

import appeng.api.networking.IGrid;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.BuildingItems;
import dev.velnemex.item.ColonyClipboardItem;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public final class CitizenRequestService {
    private CitizenRequestService() {
    }

    public record RequestRef(String dimension, int colonyId, BlockPos building, IToken<?> token) {
    }

    /**
     * What can be done for a request from the clipboard, decided once per scan.
     */
    public enum CitizenAction {
        /** Nothing to do from here. */
        NONE,
        /** A matching item is stocked in AE2 in a sufficient amount to send now. */
        SEND,
        /** AE2 can craft a matching item within the item limit. */
        CRAFT,
        /** A craft job for this request is already pending. */
        CRAFTING
    }

    /** One scanned request; {@code action} is the decided row action, the rest is display data. */
    public record Entry(RequestRef ref, String citizen, String description, ItemStack stack, int needed,
                        long stored, CitizenAction action) {
        public boolean sendable() {
            return action == CitizenAction.SEND;
        }
    }

    record Resolved(IColony colony, IBuilding building, IRequest<?> request, IDeliverable deliverable) {
    }

    private static Collection<IColony> colonies(final ServerPlayer player, final ItemStack stack) {
        final Map<String, IColony> colonies = new LinkedHashMap<>();
        for (final ColonyClipboardItem.BuilderLink link : ColonyClipboardItem.getBuilders(stack)) {
            final ResourceLocation dimension = ResourceLocation.m_135820_(link.dimension());
            if (dimension == null) {
                continue;
            }

            final ServerLevel level = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
            if (level == null) {
                continue;
            }

            final AbstractBuildingStructureBuilder builder = ClipboardResourceService.findBuilder(level, link.pos());
            if (builder != null && BuilderControlService.canManage(player, builder.getColony())) {
                // Keyed by dimension and colony id, so several builder links into one colony
                // return that colony once, in link order. Links whose dimension, level or builder
                // cannot be found, or whose colony the player cannot manage, are skipped.
                colonies.put(link.dimension() + ":" + builder.getColony().getID(), builder.getColony());
            }
        }

        return colonies.values();
    }

    static boolean open(final IRequest<?> request) {
        // A null request counts as closed. Any state not listed counts as open.
        return request != null
                && switch (request.getState()) {
                    case RESOLVED, FOLLOWUP_IN_PROGRESS, COMPLETED, OVERRULED, CANCELLED, RECEIVED, FINALIZING -> false;
                    default -> true;
                };
    }

    /**
     * Picks the item to act on for this request:
     *   1. the matching AE-stocked variant with the largest stored amount,
     *   2. else a single copy of the first non-empty display stack,
     *   3. else EMPTY.
     */
    static ItemStack choose(final IRequest<?> request, final MEColonyBridgeBlockEntity bridge) {
        ItemStack selected = ItemStack.f_41583_;
        long selectedStorage = 0;

        if (request.getRequest() instanceof IDeliverable deliverable && bridge != null && bridge.isAeOnline()) {
            final IGrid grid = bridge.getConnectedGrid();
            if (grid != null) {
                for (final Object2LongMap.Entry<AEKey> entry : grid.getStorageService().getCachedInventory()) {
                    // The strict comparison means ties keep the first key seen, and keys with zero
                    // stored are never picked. Only item keys are considered.
                    if (entry.getKey() instanceof AEItemKey key && entry.getLongValue() > selectedStorage) {
                        final ItemStack candidate = key.toStack();
                        if (deliverable.matches(candidate)) {
                            selected = candidate;
                            selectedStorage = entry.getLongValue();
                        }
                    }
                }
            }
        }

        if (selected.m_41619_()) {
            for (final ItemStack candidate : request.getDisplayStacks()) {
                if (!candidate.m_41619_()) {
                    // This fallback is not checked against the request, so callers must check
                    // matches() themselves.
                    selected = candidate.m_255036_(1);
                    break;
                }
            }
        }

        return selected;
    }

    /**
     * The request size (at least one), capped by the item's clipboard per-item limit if one is set.
     */
    static int cap(final ItemStack stack, final ItemStack reference, final IDeliverable deliverable) {
        // A request count of zero or less is treated as one. A limit of zero or less means no
        // limit. Example: count 64 with limit 16 gives 16; with limit 0 it gives 64.
        final int count = Math.max(1, deliverable.getCount());
        final int limit = ColonyClipboardItem.getItemLimit(stack, BuiltInRegistries.f_257033_.m_7981_(reference.m_41720_()));
        return limit <= 0 ? count : Math.min(limit, count);
    }

    /**
     * The single item to craft for this request: the first of the chosen stack and the request's
     * display stacks that matches the request and is craftable in AE2, else EMPTY.
     */
    static ItemStack craftStack(final IRequest<?> request, final IDeliverable deliverable,
                                 final MEColonyBridgeBlockEntity bridge, final ItemStack selected) {
        if (bridge == null || !bridge.isAeOnline()) {
            return ItemStack.f_41583_;
        }
        // The stack choose() picked is tried first.
        if (!selected.m_41619_()) {
            // Craftability is checked for a single item, whatever the count of the chosen stack.
            final ItemStack reference = selected.m_255036_(1);
            if (deliverable.matches(reference) && bridge.isCraftable(reference)) {
                return reference;
            }
        }
        // Then the request's own display stacks.
        for (final ItemStack candidate : request.getDisplayStacks()) {
            if (candidate.m_41619_()) {
                continue;
            }
            final ItemStack reference = candidate.m_255036_(1);
            if (deliverable.matches(reference) && bridge.isCraftable(reference)) {
                return reference;
            }
        }

        return ItemStack.f_41583_;
    }

    /**
     * Locates the live request for {@code ref} among the clipboard's colonies, or returns null if the
     * colony, building or request is gone, the request is no longer open or is not deliverable.
     */
    static Resolved resolve(final ServerPlayer player, final ItemStack stack, final RequestRef ref) {
        if (ref == null) {
            return null;
        }
        for (final IColony colony : colonies(player, stack)) {
            if (colony.getID() != ref.colonyId()
                    || !colony.getWorld().m_46472_().m_135782_().toString().equals(ref.dimension())) {
                continue;
            }
            final IBuilding building = colony.getServerBuildingManager().getBuildings().get(ref.building());
            if (building == null) {
                // colonies() yields at most one colony per dimension and id, so a missing building
                // ends the search rather than trying other colonies.
                return null;
            }
            // This ties the token to the building named in the ref, not just to the colony.
            final boolean present = building.getOpenRequestsByRequestableType().values().stream()
                    .anyMatch(tokens -> tokens.contains(ref.token()));
            if (!present) {
                return null;
            }
            final IRequest<?> request = colony.getRequestManager().getRequestForToken(ref.token());
            if (!open(request) || !(request.getRequest() instanceof IDeliverable deliverable)) {
                return null;
            }
            return new Resolved(colony, building, request, deliverable);
        }
        return null;
    }

    /** The requesting citizen's name, or the hut's position if no citizen is assigned. */
    static String requester(final Resolved resolved, final RequestRef ref) {
        final Optional<ICitizenData> citizen = resolved.building().getCitizenForRequest(ref.token());
        return citizen.isPresent() ? citizen.get().getName()
                : "Hut " + resolved.building().getPosition().m_123344_();
    }

    public static List<Entry> scan(final ServerPlayer player, final ItemStack stack, final MEColonyBridgeBlockEntity bridge) {
        final List<Entry> entries = new ArrayList<>();
        // Clipboard identity, used to look up crafts already pending for a request.
        final String clipboardId = ClipboardStockSettings.peekIdentity(stack);

        for (final IColony colony : colonies(player, stack)) {
            final Set<IToken<?>> scannedTokens = new HashSet<>();
            for (final IBuilding building : colony.getServerBuildingManager().getBuildings().values()) {
                for (final Collection<IToken<?>> tokens : building.getOpenRequestsByRequestableType().values()) {
                    for (final IToken<?> token : tokens) {
                        // Tokens are de-duplicated per colony, so a token listed under several
                        // requestable types or buildings yields one entry.
                        if (!scannedTokens.add(token)) {
                            continue;
                        }

                        final IRequest<?> request = colony.getRequestManager().getRequestForToken(token);
                        if (!open(request)) {
                            continue;
                        }

                        final Optional<ICitizenData> citizen = building.getCitizenForRequest(token);
                        // Same label format as requester(), so entries and resolved requests name
                        // requesters alike.
                        final String citizenName = citizen.isPresent() ? citizen.get().getName()
                                : "Hut " + building.getPosition().m_123344_();
                        final ItemStack selected = choose(request, bridge);
                        // Non-deliverable requests get 0 here and always end up as NONE.
                        final int amount = request.getRequest() instanceof IDeliverable deliverable ? deliverable.getCount() : 0;
                        final long available = bridge == null || selected.m_41619_() ? 0 : bridge.getStoredAmount(selected);
                        final int itemLimit = selected.m_41619_()
                                ? 0
                                : ColonyClipboardItem.getItemLimit(stack,
                                        BuiltInRegistries.f_257033_.m_7981_(selected.m_41720_()));
                        // Example: 100 usable after the clipboard's stock rule, a request for 32
                        // and an item limit of 10 give a cap of 10. With no limit (0 or less) the
                        // cap is 32.
                        final long sendCap = Math.min(
                                ClipboardStockSettings.available(stack, selected, available),
                                itemLimit <= 0 ? amount : Math.min(amount, itemLimit));

                        // SEND uses the same checks as fulfill(): a matching item whose capped amount
                        // covers the request's minimum.
                        final boolean sendable = request.getRequest() instanceof IDeliverable d
                                && !selected.m_41619_() && d.matches(selected)
                                && sendCap >= Math.max(1, d.getMinimumCount());
                        final RequestRef ref = new RequestRef(colony.getWorld().m_46472_().m_135782_().toString(),
                                colony.getID(), building.getPosition(), token);
                        final CitizenAction action;
                        // SEND takes precedence over CRAFTING, so a pending craft whose items are
                        // already stocked is offered as a send.
                        if (sendable) {
                            action = CitizenAction.SEND;
                        } else if (CitizenCraftTracker.isPending(clipboardId, ref)) {
                            action = CitizenAction.CRAFTING;
                        } else {
                            // CRAFT when AE2 can craft a matching item and the capped amount covers the minimum.
                            final ItemStack toCraft = request.getRequest() instanceof IDeliverable deliverable
                                    ? craftStack(request, deliverable, bridge, selected) : ItemStack.f_41583_;
                            // toCraft is non-empty only when the request is an IDeliverable,
                            // so this cast applies only to deliverables.
                            final int craftCap = toCraft.m_41619_() ? 0
                                    : cap(stack, toCraft, (IDeliverable) request.getRequest());
                            final boolean craftable = request.getRequest() instanceof IDeliverable deliverable
                                    && craftCap >= Math.max(1, deliverable.getMinimumCount());
                            action = craftable ? CitizenAction.CRAFT : CitizenAction.NONE;
                        }
                        entries.add(new Entry(ref, citizenName,
                                request.getShortDisplayString().getString(), selected, amount, available, action));
                    }
                }
            }
        }
        // Deterministic order (by citizen, then description, then token id) so the list is stable
        // across scans.
        entries.sort(Comparator.comparing(Entry::citizen)
                .thenComparing(Entry::description)
                .thenComparing(e -> e.ref().token().toString()));
        return entries;
    }

    public static String fulfill(final ServerPlayer player, final ItemStack stack, final MEColonyBridgeBlockEntity bridge, final RequestRef ref) {
        return fulfill(player, stack, bridge, ref, ItemStack.f_41583_);
    }

    /**
     * Sends items from AE2 for {@code ref}. {@code client} is an optional preferred item; it is used
     * only when it matches the request and is stored in AE2, otherwise the item is picked by
     * {@link #choose}.
     */
    public static String fulfill(final ServerPlayer player, final ItemStack stack, final MEColonyBridgeBlockEntity bridge,
                                                 final RequestRef ref, final ItemStack client) {
        if (ref == null || bridge == null || !bridge.isAeOnline()) {
            return "Request or ME bridge is unavailable.";
        }
        final Resolved resolved = resolve(player, stack, ref);
        if (resolved == null) {
            return "This request has changed or is no longer accessible. Refresh and try again.";
        }

        final IColony colony = resolved.colony();
        final IBuilding building = resolved.building();
        final IRequest<?> request = resolved.request();
        final IDeliverable deliverable = resolved.deliverable();

        // The client's choice needs only a stored amount above zero here. The amount actually sent
        // is bounded later by the extractable amount, which can be zero.
        final ItemStack selected = !client.m_41619_() && deliverable.matches(client.m_255036_(1))
                && bridge.getStoredAmount(client) > 0
                ? client.m_255036_(1)
                : choose(request, bridge);
        if (selected.m_41619_() || !deliverable.matches(selected)) {
            return "No matching item is stored in AE2.";
        }

        final int itemLimit = ColonyClipboardItem.getItemLimit(stack,
                BuiltInRegistries.f_257033_.m_7981_(selected.m_41720_()));
        // The count is the smallest of the amount AE2 can hand out after the clipboard's stock
        // rule, the per-item limit (if above zero) and the request size. The int cast cannot
        // overflow because the second operand is an int. Example: 500 extractable, limit 16,
        // request 64 gives 16.
        final int amount = (int) Math.min(ClipboardStockSettings.available(stack, selected, bridge.getExtractableAmount(selected)),
                itemLimit <= 0 ? deliverable.getCount() : Math.min(itemLimit, deliverable.getCount()));
        final Optional<ICitizenData> citizen = building.getCitizenForRequest(ref.token());
        // The citizen's inventory is used when a citizen owns the request; otherwise the items go
        // to the building's handler.
        final IItemHandler destination = citizen.isPresent() ? citizen.get().getInventory() : BuildingItems.itemHandler(building);
        if (destination == null) {
            return "The destination inventory is unavailable.";
        }
        if (amount <= 0) {
            return "No matching items are available within the item limit.";
        }

        // Simulated insert to find how much fits.
        final ItemStack remainder = ItemHandlerHelper.insertItemStacked(destination, selected.m_255036_(amount), true);
        // The simulated insert returns what would not fit, so this is the amount that fits.
        // Example: amount 20 with 5 left over gives 15; if the request's minimum is 16, nothing is
        // sent.
        final int canInsert = amount - remainder.m_41613_();
        if (canInsert < Math.max(1, deliverable.getMinimumCount())) {
            return "Not enough matching items or inventory space to fulfill the request.";
        }

        final ItemStack payload = selected.m_255036_(canInsert);
        // Withdraw while keeping back the clipboard's configured stock in AE2.
        if (!bridge.extractIntoKeeping(destination, payload, ClipboardStockSettings.keep(stack, payload)) ) {
            return "Transfer failed; refresh the request and try again.";
        }
        // Overrule only this request, by its token, with the delivered items.
        final IRequestManager requests = colony.getRequestManager();
        // A copy of the payload is passed, so the request manager does not share the stack already
        // used for extraction.
        ClipboardRequestCancellation.run(requests, () -> requests.overruleRequest(ref.token(), payload.m_41777_()));
        building.markDirty();
        // Let the colony re-evaluate its requests after the delivery.
        colony.getRequestManager().onColonyUpdate((token) -> true);

        return "Sent " + canInsert + " x " + selected.m_41786_().getString() + ".";
    }

}
