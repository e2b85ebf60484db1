// Stand-in for Minecraft's BlockItem (the item that places a block).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block m_40614_() {
        return block;
    }

    /** Places the block against the clicked face when that spot is air, and calls setPlacedBy. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // It always targets the neighbour on the clicked face, while Minecraft places into the
        // clicked block when that block is replaceable.
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        if (!level.m_8055_(pos).isAir() || context.m_43722_().m_41619_()) {
            return InteractionResult.FAIL;
        }
        // It uses the default state only, while Minecraft asks getStateForPlacement.
        BlockState state = block.m_49966_();
        level.m_7731_(pos, state, 3);
        block.m_6402_(level, pos, state, context.m_43723_(), context.m_43722_());
        context.m_43722_().m_41774_(1);
        return InteractionResult.SUCCESS;
    }

    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return id == null ? super.getDescriptionId() : "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
