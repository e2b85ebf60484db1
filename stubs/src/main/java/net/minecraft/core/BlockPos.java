// Stand-in for Minecraft's BlockPos (a block position, packed to a long as the game does).
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** 26 bits x, 26 bits z, 12 bits y. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public BlockPos m_121945_(Direction direction) {
        return offset(direction.dx, direction.dy, direction.dz);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7949_() {
        return this;
    }
}
