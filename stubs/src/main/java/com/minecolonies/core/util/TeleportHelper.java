// Stand-in for MineColonies' TeleportHelper (moving a citizen to a free spot by a position).
package com.minecolonies.core.util;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;
import com.minecolonies.api.util.EntityUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class TeleportHelper {
    private TeleportHelper() {}

    /** Teleports within the citizen's own world; false when there is no free spot or it is elsewhere. */
    public static boolean teleportCitizen(AbstractEntityCitizen citizen, Level world, BlockPos location) {
        BlockPos spot = EntityUtils.getSpawnPoint(world, location);
        if (spot == null || citizen.m_9236_() != world || citizen.m_213877_()) {
            return false;
        }
        citizen.teleportTo(spot.m_123341_() + 0.5D, spot.m_123342_(), spot.m_123343_() + 0.5D);
        return true;
    }
}
