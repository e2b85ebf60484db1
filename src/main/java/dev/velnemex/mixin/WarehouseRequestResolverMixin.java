/*
 * For non-concrete deliverables, replaces getWarehouseInternalCount when the warehouse has an
 * adjacent bridge. The result is the warehouse count plus the AE count, both matched by the
 * request's own matches predicate. Concrete deliverables and warehouses without a bridge leave the
 * original method in charge.
 */
package dev.velnemex.mixin;

import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingWareHouse;
import com.minecolonies.core.colony.requestsystem.resolvers.WarehouseRequestResolver;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.BridgeLookup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WarehouseRequestResolver.class, remap = false)
public abstract class WarehouseRequestResolverMixin {
    @Inject(
            method = "getWarehouseInternalCount",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void velnemex$countAeItems(BuildingWareHouse warehouse,
                                             IRequest<? extends IDeliverable> request,
                                             CallbackInfoReturnable<Integer> cir) {
        if (request.getRequest() instanceof IConcreteDeliverable) {
            return;
        }

        MEColonyBridgeBlockEntity bridge = BridgeLookup.findAdjacent(warehouse);
        if (bridge == null) {
            return;
        }

        int wanted = request.getRequest().getCount();

        // The physical count is searched with a limit equal to the requested count.
        int physical = InventoryUtils.hasBuildingEnoughElseCount(
                warehouse,
                stack -> request.getRequest().matches(stack),
                wanted
        );
        // The bridge is asked only for the shortfall. For example, wanted 64 and physical 40 pass
        // a limit of 24. If physical is at least 64, the limit is 0.
        int ae = bridge.countMatching(
                stack -> request.getRequest().matches(stack),
                Math.max(0, wanted - physical)
        );
        // Returns the unclamped sum of both counts. It can exceed wanted if either count goes past
        // its limit.
        cir.setReturnValue(physical + ae);
    }
}
