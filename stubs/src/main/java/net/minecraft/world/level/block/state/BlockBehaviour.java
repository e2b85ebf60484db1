// Stand-in for Minecraft's BlockBehaviour (render shape and removal; the properties are not read here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Called once the block at pos was replaced; drops the old block entity when the block changed. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_60734_() != newState.m_60734_()) {
            level.removeBlockEntity(pos);
        }
    }

    /** Strength and tool need: nothing here breaks blocks, so they are not kept. */
    public static class Properties {
        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60978_(float strength) {
            return this;
        }

        public Properties m_60999_() {
            return this;
        }
    }
}
