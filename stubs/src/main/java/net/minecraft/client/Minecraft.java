// Stand-in for Minecraft's client: holds the open screen, the GUI size screens open at, and the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public int guiWidth = 480;
    public int guiHeight = 270;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens a screen at the GUI size (null closes the open one). */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(guiWidth, guiHeight);
        }
    }
}
