// Stand-in for Minecraft's TooltipFlag (whether advanced tooltips are on; nothing here asks).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
