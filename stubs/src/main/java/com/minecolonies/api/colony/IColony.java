// Stand-in for MineColonies' IColony (a colony: id, world, permissions, buildings, citizens and requests).
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.permissions.Permissions;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.core.colony.managers.BuildingManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface IColony {
    int getID();

    /** True for a client-side copy of a colony. */
    boolean isRemote();

    Level getWorld();

    ResourceKey<Level> getDimension();

    BlockPos getCenter();

    Permissions getPermissions();

    BuildingManager getServerBuildingManager();

    IRequestManager getRequestManager();

    List<ICitizenData> getCitizens();

    /** Adds a new citizen to the colony. */
    ICitizenData addCitizen(String name);
}
