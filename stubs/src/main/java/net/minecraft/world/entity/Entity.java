// Stand-in for Minecraft's Entity (level, position, UUID and removal).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public abstract class Entity {
    protected Level level;
    private double x;
    private double y;
    private double z;
    private UUID uuid = UUID.randomUUID();
    /**
     * Nothing here sets this, so m_213877_ stays false and m_6084_ stays true; Minecraft's Entity
     * sets a removal reason through remove and discard.
     */
    private boolean removed;
    private final RandomSource random = RandomSource.create();

    protected Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(BlockPos pos) {
        teleportTo(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
    }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    /** A message to this entity; only players keep them. */
    public void m_213846_(Component message) {
    }
}
