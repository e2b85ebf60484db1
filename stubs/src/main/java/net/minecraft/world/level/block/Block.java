// Stand-in for Minecraft's Block (a block kind with its default state and item).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /** The block's item, or air. */
    @Override
    public Item m_5456_() {
        return Item.BY_BLOCK.getOrDefault(this, Items.f_41852_);
    }

    /** Called after a placer put this block down; a plain block does nothing more. */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }
}
