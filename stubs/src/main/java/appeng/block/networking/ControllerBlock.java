// Stand-in for Applied Energistics 2's network block (places a ControllerBlockEntity that ticks on the server).
package appeng.block.networking;

import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.core.AEContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class ControllerBlock extends BaseEntityBlock {
    public ControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ControllerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Grids tick only through this server ticker here, whereas Applied Energistics 2 ticks
        // grids from its own server tick handler.
        return level.f_46443_ ? null : m_152132_(type, AEContent.CONTROLLER_BE, ControllerBlockEntity::serverTick);
    }
}
