// Stand-in for MineColonies' BuildingSawmill (a crafting hut; its crafting modules are added with addModule).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.api.blocks.ModBlocks;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.buildings.AbstractBuilding;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

public class BuildingSawmill extends AbstractBuilding {
    public BuildingSawmill(IColony colony, BlockPos position) {
        super(colony, position);
    }

    @Override
    public Block getHutBlock() {
        return ModBlocks.hutSawmill();
    }
}
