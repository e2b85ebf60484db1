// Stand-in for MineColonies' EntityUtils (finding a free spot to put an entity).
package com.minecolonies.api.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class EntityUtils {
    private EntityUtils() {}

    /** The first position above pos (up to 8 up) where it and the block over it are air, or null. */
    public static BlockPos getSpawnPoint(Level level, BlockPos pos) {
        BlockPos candidate = pos;
        for (int i = 0; i < 8; i++) {
            candidate = candidate.m_121945_(Direction.UP);
            if (level.m_8055_(candidate).isAir() && level.m_8055_(candidate.m_121945_(Direction.UP)).isAir()) {
                return candidate;
            }
        }
        return null;
    }
}
