// Stand-in for Minecraft's ClickType (the kinds of clicks in a menu that are used here).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP
}
