// Stand-in for Minecraft's BlockBehaviour (block properties, render shape and removal).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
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

    public static class Properties {
        private float strength;
        private boolean requiresTool;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60978_(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties m_60999_() {
            requiresTool = true;
            return this;
        }

        public float strength() {
            return strength;
        }

        public boolean requiresTool() {
            return requiresTool;
        }
    }
}
