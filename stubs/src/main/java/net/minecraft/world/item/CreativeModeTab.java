// Stand-in for Minecraft's CreativeModeTab (a creative inventory tab, named by its key).
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {}
}
