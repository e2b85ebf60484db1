/*
 * Sends builder materials from the ME bridge to a colony builder and reports the outcome as a
 * status plus the number of items moved. fulfill runs a fixed chain of checks. Each check can end
 * the call with a failure status. It then narrows the amount by the builder's remaining need, the
 * clipboard's item limit, the extractable stock and the room in the builder's inventory. After
 * items land, the builder's resource list is credited and the colony's request manager is
 * notified. The helper methods read or change only the builder passed in.
 */
package dev.velnemex.clipboard;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.BuildingItems;
import dev.velnemex.item.ColonyClipboardItem;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public final class ClipboardFulfillmentService {
    private ClipboardFulfillmentService() {
    }

    /**
     * Every early exit returns a failure with zero sent, so amountSent is non-zero only on
     * SUCCESS. Nothing is extracted from the bridge until the checks and the inventory simulation
     * have passed.
     */
    public static FulfillResult fulfill(ServerLevel level, BlockPos builderPos, MEColonyBridgeBlockEntity bridge, ItemStack clipboard, ItemStack requested, int requestedAmount) {
        if (requested.m_41619_() || requestedAmount <= 0) {
            return FulfillResult.fail(FulfillStatus.INVALID_REQUEST);
        }
        if (!bridge.isAeOnline()) {
            return FulfillResult.fail(FulfillStatus.AE_OFFLINE);
        }

        AbstractBuildingStructureBuilder builder = ClipboardResourceService.findBuilder(level, builderPos);
        if (builder == null) {
            return FulfillResult.fail(FulfillStatus.BUILDER_NOT_FOUND);
        }

        // Availability is refreshed before the shortfall is read, so counts already in the builder
        // are not asked for twice.
        ClipboardResourceService.refreshAvailability(builder);
        int actuallyNeeded = getAmountStillNeeded(builder, requested);
        if (actuallyNeeded <= 0) {
            return FulfillResult.fail(FulfillStatus.NO_LONGER_NEEDED);
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(requested.m_41720_());
        int configuredLimit = ColonyClipboardItem.getItemLimit(clipboard, itemId);
        // The amount is the smallest of the asked amount, the real shortfall and a positive
        // clipboard limit. A limit of zero or less means no cap. For example, asking 64 with 40
        // still needed and a limit of 32 gives 32.
        int amount = Math.min(requestedAmount, actuallyNeeded);
        if (configuredLimit > 0) {
            amount = Math.min(amount, configuredLimit);
        }
        if (amount <= 0) {
            return FulfillResult.fail(FulfillStatus.LIMIT_BLOCKED);
        }

        // The stock check is given the count the bridge reports as extractable. Whatever it
        // returns caps the amount, so asking 32 with 20 available sends at most 20.
        long stored = ClipboardStockSettings.available(clipboard, requested, bridge.getExtractableAmount(requested));
        if (stored <= 0L) {
            return FulfillResult.fail(FulfillStatus.NOT_IN_AE);
        }
        // The long stock is clamped to Integer.MAX_VALUE before the cast, so a very large stored
        // count cannot wrap to a negative int.
        amount = (int) Math.min(amount, Math.min(stored, Integer.MAX_VALUE));

        List<IItemHandler> handlers = getBuildingHandlers(level, builder);
        if (handlers.isEmpty()) {
            return FulfillResult.fail(FulfillStatus.NO_BUILDER_INVENTORY);
        }

        // Simulate first to find out how much the builder can actually hold.
        ItemStack simulatedRemainder = requested.m_255036_(amount);
        for (IItemHandler handler : handlers) {
            if (simulatedRemainder.m_41619_()) {
                break;
            }
            simulatedRemainder = ItemHandlerHelper.insertItemStacked(handler, simulatedRemainder, true);
        }
        // Whatever the simulation could not place is the remainder. With 20 wanted and 5 left
        // over, only 15 go on to the real transfer.
        int canFit = amount - simulatedRemainder.m_41613_();
        if (canFit <= 0) {
            return FulfillResult.fail(FulfillStatus.BUILDER_FULL);
        }
        amount = canFit;

        int remaining = amount;
        int inserted = 0;
        for (IItemHandler handler : handlers) {
            if (remaining <= 0) {
                break;
            }
            // Each handler is simulated again for the count still remaining, so extraction only
            // asks for what that handler will take. A handler that takes nothing is skipped rather
            // than ending the loop.
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler, requested.m_255036_(remaining), true);
            int acceptedByHandler = remaining - remainder.m_41613_();
            if (acceptedByHandler <= 0) {
                continue;
            }

            ItemStack portion = requested.m_255036_(acceptedByHandler);
            // The bridge moves the portion straight into the handler and keeps back the
            // clipboard's keep amount for that stack. Only a true return is counted, so a failed
            // portion leaves remaining unchanged for the next handler.
            if (bridge.extractIntoKeeping(handler, portion, ClipboardStockSettings.keep(clipboard, portion))) {
                inserted += acceptedByHandler;
                remaining -= acceptedByHandler;
            }
        }

        if (inserted <= 0) {
            return FulfillResult.fail(FulfillStatus.TRANSFER_FAILED);
        }

        // Only the count actually inserted is credited, which may be less than the amount planned.
        creditBuildMaterial(builder, requested, inserted);
        builder.markDirty();
        IColony colony = IColonyManager.getInstance().getClosestColony(level, builderPos);
        if (colony != null) {
            // The predicate matches every request, so the whole colony's request manager is given
            // the update rather than just this builder's requests.
            colony.getRequestManager().onColonyUpdate(request -> true);
        }
        return new FulfillResult(FulfillStatus.SUCCESS, inserted);
    }

    /**
     * Adds up the shortfall of every matching build resource and, apart, the counts of matching
     * open deliverable requests. The requests ask for that same shortfall, so the larger sum is
     * returned.
     */
    private static int getAmountStillNeeded(AbstractBuildingStructureBuilder builder, ItemStack requested) {
        int totalNeeded = 0;

        Map<String, BuildingBuilderResource> neededResources = builder.getNeededResources();
        if (neededResources != null) {
            for (BuildingBuilderResource resource : neededResources.values()) {
                if (!ItemStack.m_150942_(resource.getItemStack(), requested)) {
                    continue;
                }
                int missing = resource.getAmount() - resource.getAvailable();
                if (missing > 0) {
                    totalNeeded += missing;
                }
            }
        }

        int requestNeeded = 0;
        // Only the first assigned citizen's open requests are read, plus those filed under id -1.
        // The LinkedHashSet drops a request that appears in both lists.
        if (!builder.getAllAssignedCitizen().isEmpty()) {
            ICitizenData citizen = builder.getAllAssignedCitizen().iterator().next();
            Set<IRequest<?>> requests = new LinkedHashSet<>(builder.getOpenRequests(citizen.getId()));
            requests.addAll(builder.getOpenRequests(-1));

            if (requests != null) {
                for (IRequest<?> request : requests) {
                    if (request.getState() == RequestState.CANCELLED
                            || request.getState() == RequestState.OVERRULED
                            || request.getState() == RequestState.RESOLVED) {
                        continue;
                    }

                    // A deliverable counts if it matches the stack directly or if any non-empty
                    // display stack is the same item with the same tags.
                    if (request.getRequest() instanceof IDeliverable deliverable) {
                        boolean matches = deliverable.matches(requested);
                        if (!matches) {
                            List<ItemStack> displayStacks = request.getDisplayStacks();
                            if (displayStacks != null) {
                                for (ItemStack display : displayStacks) {
                                    if (!display.m_41619_() && ItemStack.m_150942_(display, requested)) {
                                        matches = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (matches) {
                            // Each matching request adds at least 1, so a request reporting a
                            // count of 0 still counts as one needed item.
                            requestNeeded += Math.max(1, deliverable.getCount());
                        }
                    }
                }
            }
        }

        return Math.max(totalNeeded, requestNeeded);
    }

    private static List<IItemHandler> getBuildingHandlers(ServerLevel level, IBuilding building) {
        IItemHandler handler = BuildingItems.itemHandler(building);
        return handler == null ? List.of() : List.of(handler);
    }

    /**
     * Spreads the delivered count over matching resources in map order, filling each one's
     * shortfall before moving on. For example, 30 delivered against shortfalls of 10 and 50
     * credits 10 and then 20. Any count beyond all shortfalls is dropped.
     */
    private static void creditBuildMaterial(AbstractBuildingStructureBuilder builder, ItemStack delivered, int amount) {
        if (amount <= 0) {
            return;
        }

        Map<String, BuildingBuilderResource> needed = builder.getNeededResources();
        if (needed == null) {
            return;
        }

        int remaining = amount;
        for (BuildingBuilderResource resource : needed.values()) {
            if (remaining <= 0) {
                break;
            }
            if (!ItemStack.m_150942_(resource.getItemStack(), delivered)) {
                continue;
            }

            int missing = resource.getAmount() - resource.getAvailable();
            if (missing <= 0) {
                continue;
            }

            int credit = Math.min(missing, remaining);
            resource.addAvailable(credit);
            remaining -= credit;
        }
        builder.markDirty();
    }

    public enum FulfillStatus {
        SUCCESS,
        INVALID_REQUEST,
        AE_OFFLINE,
        BUILDER_NOT_FOUND,
        NO_LONGER_NEEDED,
        LIMIT_BLOCKED,
        NOT_IN_AE,
        NO_BUILDER_INVENTORY,
        BUILDER_FULL,
        TRANSFER_FAILED
    }

    /**
     * amountSent is the number of items actually inserted, and it is 0 for every failure built by
     * fail.
     */
    public record FulfillResult(FulfillStatus status, int amountSent) {
        public boolean success() {
            return status == FulfillStatus.SUCCESS;
        }

        public static FulfillResult fail(FulfillStatus status) {
            return new FulfillResult(status, 0);
        }
    }
}
