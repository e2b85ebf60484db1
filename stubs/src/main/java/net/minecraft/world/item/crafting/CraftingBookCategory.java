// Stand-in for Minecraft's CraftingBookCategory (the recipe book tab of a crafting recipe; not kept by the recipes here).
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, MISC
}
