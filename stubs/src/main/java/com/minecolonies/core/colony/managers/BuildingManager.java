// Stand-in for MineColonies' building manager (a colony's buildings by position).
package com.minecolonies.core.colony.managers;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.core.colony.buildings.AbstractBuilding;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class BuildingManager {
    private final IColony colony;
    private final Map<BlockPos, IBuilding> buildings = new LinkedHashMap<>();

    public BuildingManager(IColony colony) {
        this.colony = colony;
    }

    public Map<BlockPos, IBuilding> getBuildings() {
        return Collections.unmodifiableMap(buildings);
    }

    public IBuilding getBuilding(BlockPos pos) {
        return buildings.get(pos);
    }

    /** Places the building's hut block in the colony's world and adds the building. */
    public <B extends AbstractBuilding> B addBuilding(B building) {
        colony.getWorld().m_7731_(building.getPosition(), building.getHutBlock().m_49966_(), 3);
        buildings.put(building.getPosition(), building);
        return building;
    }
}
