// Stand-in for MineColonies' WarehouseConcreteRequestResolver (counts what a warehouse holds of a request's exact items).
package com.minecolonies.core.colony.requestsystem.resolvers;

import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingWareHouse;

public class WarehouseConcreteRequestResolver {
    /** Items in the warehouse the deliverable accepts, at most the requested count. */
    public int getWarehouseInternalCount(BuildingWareHouse warehouse, IRequest<? extends IDeliverable> request) {
        IDeliverable deliverable = request.getRequest();
        return InventoryUtils.hasBuildingEnoughElseCount(warehouse, deliverable::matches, deliverable.getCount());
    }
}
