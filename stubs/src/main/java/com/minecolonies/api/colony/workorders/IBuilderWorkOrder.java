// Stand-in for MineColonies' IBuilderWorkOrder (what a builder builds: name, target level, place and stage).
package com.minecolonies.api.colony.workorders;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public interface IBuilderWorkOrder {
    /** How far the build has come. */
    enum Stage { CLEAR, BUILD, DECORATE, COMPLETE }

    Component getDisplayName();

    int getTargetLevel();

    BlockPos getLocation();

    /** The current stage, or null while the order is queued. */
    Stage getStage();
}
