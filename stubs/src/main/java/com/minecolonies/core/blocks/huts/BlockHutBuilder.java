// Stand-in for MineColonies' BlockHutBuilder (the builder's hut block).
package com.minecolonies.core.blocks.huts;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockHutBuilder extends Block {
    public BlockHutBuilder() {
        super(BlockBehaviour.Properties.m_284310_());
    }
}
