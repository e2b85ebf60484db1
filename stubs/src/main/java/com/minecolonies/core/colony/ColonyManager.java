// Stand-in for MineColonies' colony manager (keeps every colony; a colony claims RADIUS blocks around its centre).
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.crafting.IRecipeManager;
import com.minecolonies.core.colony.crafting.ColonyRecipeManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ColonyManager implements IColonyManager {
    public static final ColonyManager INSTANCE = new ColonyManager();
    /** Horizontal distance from the centre a colony claims. */
    private static final int RADIUS = 64;

    private final List<IColony> colonies = new ArrayList<>();
    private final IRecipeManager recipes = new ColonyRecipeManager();

    private ColonyManager() {}

    @Override
    public synchronized IColony createColony(Level world, BlockPos center, Player owner) {
        IColony colony = new Colony(colonies.size() + 1, world, center, owner.m_20148_());
        colonies.add(colony);
        return colony;
    }

    @Override
    public synchronized List<IColony> getColonies(Level world) {
        return colonies.stream().filter(c -> c.getWorld() == world).toList();
    }

    @Override
    public IColony getColonyByWorld(int id, Level world) {
        return getColonies(world).stream().filter(c -> c.getID() == id).findFirst().orElse(null);
    }

    @Override
    public IColony getColonyByPosFromWorld(Level world, BlockPos pos) {
        // Here a position belongs to the nearest colony only if it lies within RADIUS blocks of
        // that centre on both x and z, a square; MineColonies itself reads the colony claim stored
        // on the position's chunk.
        IColony closest = getClosestColony(world, pos);
        return closest != null && Math.abs(closest.getCenter().m_123341_() - pos.m_123341_()) <= RADIUS
                && Math.abs(closest.getCenter().m_123343_() - pos.m_123343_()) <= RADIUS ? closest : null;
    }

    @Override
    public IColony getClosestColony(Level world, BlockPos pos) {
        return getColonies(world).stream()
                .min(Comparator.comparingDouble(c -> c.getCenter().m_123331_(pos))).orElse(null);
    }

    @Override
    public IBuilding getBuilding(Level world, BlockPos pos) {
        for (IColony colony : getColonies(world)) {
            IBuilding building = colony.getServerBuildingManager().getBuilding(pos);
            if (building != null) {
                return building;
            }
        }
        return null;
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return recipes;
    }
}
