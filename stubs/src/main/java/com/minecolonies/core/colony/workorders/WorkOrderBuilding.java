// Stand-in for MineColonies' building work order (a builder's project: name, target level, place and stage).
package com.minecolonies.core.colony.workorders;

import com.minecolonies.api.colony.workorders.IBuilderWorkOrder;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class WorkOrderBuilding implements IBuilderWorkOrder {
    private final String name;
    private final int targetLevel;
    private final BlockPos location;

    public WorkOrderBuilding(String name, int targetLevel, BlockPos location) {
        this.name = name;
        this.targetLevel = targetLevel;
        this.location = location;
    }

    @Override
    public Component getDisplayName() {
        return Component.m_237113_(name);
    }

    @Override
    public int getTargetLevel() {
        return targetLevel;
    }

    @Override
    public BlockPos getLocation() {
        return location;
    }

    /** No builder works in the stand-in, so an order stays queued. */
    @Override
    public Stage getStage() {
        return null;
    }
}
