/*
 * Gives the bridge block its block entity and hooks that entity into placing, ticking and removal.
 * The server-side ticker calls MEColonyBridgeBlockEntity.serverTick. The player who places the
 * block is recorded on the entity. When a different block replaces it, the entity's pending
 * crafted outputs are dropped before the base class removes it.
 */
package dev.velnemex.block;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.registry.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The ME Colony Bridge: a block whose entity joins a colony's warehouse to an AE2 network. */
public class MEColonyBridgeBlock extends BaseEntityBlock {
    public MEColonyBridgeBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MEColonyBridgeBlockEntity(pos, state);
    }

    /** Only the server ticks the bridge. */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Where f_46443_ is true, no ticker is returned at all. Otherwise m_152132_ supplies
        // serverTick only when the requested type is the registered bridge entity type.
        return level.f_46443_ ? null : m_152132_(type, ModRegistry.ME_COLONY_BRIDGE_BE.get(), MEColonyBridgeBlockEntity::serverTick);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only a player placer is recorded; a null or non-player placer leaves the owner unset.
        // The instanceof check also skips positions that hold no bridge entity.
        if (placer instanceof Player player && level.m_7702_(pos) instanceof MEColonyBridgeBlockEntity bridge) {
            bridge.setOwningPlayer(player);
        }
    }

    /** Queued crafted outputs drop when the block is replaced by another block. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Comparing blocks rather than states keeps the queue through state-only changes. The drop
        // runs before super so the entity is still at pos.
        if (state.m_60734_() != newState.m_60734_() && level.m_7702_(pos) instanceof MEColonyBridgeBlockEntity bridge) {
            bridge.dropPendingCraftedOutputs();
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL draws the block from its model; BaseEntityBlock otherwise defaults to an invisible
        // render shape.
        return RenderShape.MODEL;
    }
}
