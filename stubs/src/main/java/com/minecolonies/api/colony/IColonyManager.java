// Stand-in for MineColonies' IColonyManager (all colonies, lookups by world and position, the shared recipe manager).
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.crafting.IRecipeManager;
import com.minecolonies.core.colony.ColonyManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface IColonyManager {
    static IColonyManager getInstance() {
        return ColonyManager.INSTANCE;
    }

    /** Founds a colony centred on a position, owned by the player. */
    IColony createColony(Level world, BlockPos center, Player owner);

    List<IColony> getColonies(Level world);

    IColony getColonyByWorld(int id, Level world);

    /** The colony whose area holds the position, or null. */
    IColony getColonyByPosFromWorld(Level world, BlockPos pos);

    /** The colony with the nearest centre in the world, or null when it has none. */
    IColony getClosestColony(Level world, BlockPos pos);

    /** The building at the position in any colony of the world, or null. */
    IBuilding getBuilding(Level world, BlockPos pos);

    IRecipeManager getRecipeManager();
}
