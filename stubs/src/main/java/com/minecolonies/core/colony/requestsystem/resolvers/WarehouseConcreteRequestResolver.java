// Stand-in for MineColonies' WarehouseConcreteRequestResolver (counts what a warehouse holds of a request's exact items).
package com.minecolonies.core.colony.requestsystem.resolvers;

import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingWareHouse;

import net.minecraft.world.item.ItemStack;

public class WarehouseConcreteRequestResolver {
    /** Sums the warehouse's count of each requested item until the requested count is reached. */
    public int getWarehouseInternalCount(BuildingWareHouse warehouse, IRequest<? extends IDeliverable> request) {
        IDeliverable deliverable = request.getRequest();
        if (!(deliverable instanceof IConcreteDeliverable concrete)) {
            return 0;
        }
        boolean ignoreDamage = deliverable instanceof Stack stack && !stack.matchDamage();
        boolean ignoreNbt = deliverable instanceof Stack stack && !stack.matchNBT();
        int total = 0;
        for (ItemStack possible : concrete.getRequestedItems()) {
            ItemStorage kind = new ItemStorage(possible, deliverable.getMinimumCount(), ignoreDamage, ignoreNbt);
            total += InventoryUtils.hasBuildingEnoughElseCount(warehouse, kind, deliverable.getCount() - total);
            if (total >= deliverable.getCount()) {
                break;
            }
        }
        return total;
    }
}
