// Stand-in for Minecraft's Rect2i (an on-screen rectangle; only its corner is read here).
package net.minecraft.client.renderer;

public class Rect2i {
    private final int x;
    private final int y;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
