// Stand-in for Minecraft's RandomSource (a random number source; nothing here draws from it).
package net.minecraft.util;

public final class RandomSource {
    private RandomSource() {}

    public static RandomSource create() {
        return new RandomSource();
    }
}
