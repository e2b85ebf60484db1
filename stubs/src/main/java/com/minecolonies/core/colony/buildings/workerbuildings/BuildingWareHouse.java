// Stand-in for MineColonies' BuildingWareHouse (the warehouse hut; its items live in its block entity).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.api.blocks.ModBlocks;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.buildings.AbstractBuilding;
import com.minecolonies.core.tileentities.TileEntityWareHouse;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;

public class BuildingWareHouse extends AbstractBuilding {
    public BuildingWareHouse(IColony colony, BlockPos position) {
        super(colony, position);
    }

    @Override
    public Block getHutBlock() {
        return ModBlocks.hutWareHouse();
    }

    /** The block entity at the hut's position, or null. */
    public BlockEntity getTileEntity() {
        return getColony().getWorld().m_7702_(getPosition());
    }

    @Override
    public IItemHandler getItemHandler() {
        return getTileEntity() instanceof TileEntityWareHouse tile ? tile.getInventory() : null;
    }
}
