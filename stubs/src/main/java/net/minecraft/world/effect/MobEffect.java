// Stand-in for Minecraft's MobEffect (a status effect kind).
package net.minecraft.world.effect;

public class MobEffect {
    private final int color;

    public MobEffect(int color) {
        this.color = color;
    }

}
