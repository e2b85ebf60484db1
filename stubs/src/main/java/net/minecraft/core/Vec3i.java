// Stand-in for Minecraft's Vec3i (an integer x, y, z triple).
package net.minecraft.core;

public class Vec3i {
    protected final int x;
    protected final int y;
    protected final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public double m_123331_(Vec3i other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i v && x == v.x && y == v.y && z == v.z);
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }
}
