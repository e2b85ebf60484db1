package dev.velnemex.compat;

import com.minecolonies.core.colony.buildings.workerbuildings.BuildingWareHouse;
import com.minecolonies.core.tileentities.TileEntityWareHouse;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the ME Colony Bridge touching a MineColonies warehouse. The relation is physical adjacency
 * only: the first bridge found on any side of the warehouse block is returned.
 */
public final class BridgeLookup {

    private BridgeLookup() {}

    /**
     * The ME Colony Bridge adjacent to {@code building}'s warehouse tile entity, or {@code null} if the
     * building's tile entity is not a warehouse tile or no bridge touches it.
     */
    public static @Nullable MEColonyBridgeBlockEntity findAdjacent(BuildingWareHouse building) {
        return building.getTileEntity() instanceof TileEntityWareHouse tile ? findAdjacent(tile) : null;
    }

    /**
     * Scans the six neighbours in Direction.values() order and returns the first bridge, so when
     * several bridges touch one warehouse the earliest direction in that order wins.
     */
    public static @Nullable MEColonyBridgeBlockEntity findAdjacent(TileEntityWareHouse warehouseTile) {
        var level = warehouseTile.m_58904_();
        // Without a level there are no neighbours to inspect, so there is no bridge.
        if (level == null) {
            return null;
        }
        var pos = warehouseTile.m_58899_();
        for (var direction : Direction.values()) {
            var be = level.m_7702_(pos.m_121945_(direction));
            if (be instanceof MEColonyBridgeBlockEntity bridge) {
                return bridge;
            }
        }
        return null;
    }
}
