/*
 * Replaces getWarehouseInternalCount for concrete deliverables when the warehouse has an adjacent
 * bridge. For each candidate item it counts warehouse stock first, then asks the bridge only for
 * the amount still missing. It returns as soon as the running total reaches the requested count.
 * Non-concrete requests, or a warehouse without a bridge, let the original method run.
 */
package dev.velnemex.mixin;

import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.INonExhaustiveDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingWareHouse;
import com.minecolonies.core.colony.requestsystem.resolvers.WarehouseConcreteRequestResolver;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.BridgeLookup;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WarehouseConcreteRequestResolver.class, remap = false)
public abstract class WarehouseConcreteRequestResolverMixin {
    @Inject(
            method = "getWarehouseInternalCount",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void velnemex$countAeItems(BuildingWareHouse warehouse,
                                             IRequest<? extends IDeliverable> request,
                                             CallbackInfoReturnable<Integer> cir) {
        IDeliverable deliverable = request.getRequest();
        if (!(deliverable instanceof IConcreteDeliverable concrete)) {
            return;
        }

        MEColonyBridgeBlockEntity bridge = BridgeLookup.findAdjacent(warehouse);
        if (bridge == null) {
            return;
        }

        boolean ignoreNbtValue = false;
        boolean ignoreDamageValue = false;
        // Only Stack requests carry NBT and damage matching flags. Every other concrete
        // deliverable matches strictly.
        if (deliverable instanceof Stack stack) {
            ignoreNbtValue = !stack.matchNBT();
            ignoreDamageValue = !stack.matchDamage();
        }
        // Effectively final copies, so the lambda below can capture values the branch above may
        // have reassigned.
        boolean ignoreNbt = ignoreNbtValue;
        boolean ignoreDamage = ignoreDamageValue;

        int requestedCount = deliverable.getCount();
        // Only INonExhaustiveDeliverable has a leftover. All other requests use 0, so nothing is
        // subtracted at the end.
        int leftOver = deliverable instanceof INonExhaustiveDeliverable nonExhaustive ? nonExhaustive.getLeftOver() : 0;
        int totalCount = 0;
        for (ItemStack possible : concrete.getRequestedItems()) {
            // The limit includes leftOver because leftOver is subtracted again later. For example,
            // count 10 and leftOver 2 give a limit of 12. Physical 5 makes stillUseful 7, AE 7
            // makes combined 12, and 12 minus 2 adds 10, which reaches the request.
            int searchLimit = requestedCount + leftOver;

            ItemStorage filter = new ItemStorage(
                    possible,
                    deliverable.getMinimumCount(),
                    ignoreDamage,
                    ignoreNbt
            );
            int physicalRaw = InventoryUtils.hasBuildingEnoughElseCount(warehouse, filter, searchLimit);
            // Clamped at zero, so the bridge is never given a negative limit when physical stock
            // exceeds the search limit.
            int stillUseful = Math.max(0, searchLimit - physicalRaw);
            // AE candidates are wrapped in an ItemStorage with the same minimum count and flags
            // and compared to the filter, so they follow the same matching rules as the warehouse
            // search.
            int aeRaw = bridge.countMatching(
                    candidate -> filter.equals(new ItemStorage(
                            candidate,
                            deliverable.getMinimumCount(),
                            ignoreDamage,
                            ignoreNbt
                    )),
                    stillUseful
            );
            int combinedRaw = physicalRaw + aeRaw;
            // The leftover is subtracted per candidate item and floored at zero, so a candidate
            // below the leftover adds nothing.
            totalCount += leftOver > 0 ? Math.max(0, combinedRaw - leftOver) : combinedRaw;
            // Returns early. Later candidates are not counted once the total covers the request.
            if (totalCount >= requestedCount) {
                cir.setReturnValue(totalCount);
                return;
            }
        }

        // Reached only when no candidate reached the requested count. The total is then the sum
        // over all candidates, which may be zero.
        cir.setReturnValue(totalCount);
    }
}
