// Stand-in for Minecraft's ChatFormatting (the text colours the mod gives its messages).
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, AQUA, RED, YELLOW
}
