// Stand-in for MineColonies' warehouse hut block (places the warehouse block entity).
package com.minecolonies.core.blocks.huts;

import com.minecolonies.core.tileentities.TileEntityWareHouse;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BlockHutWareHouse extends Block implements EntityBlock {
    public BlockHutWareHouse() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TileEntityWareHouse(pos, state);
    }
}
