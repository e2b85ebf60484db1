// Stand-in for Minecraft's Direction (the six block faces with their 3D data values).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int dx;
    final int dy;
    final int dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int m_122411_() {
        return ordinal();
    }

    public static Direction m_122376_(int value) {
        return values()[Math.abs(value % 6)];
    }
}
