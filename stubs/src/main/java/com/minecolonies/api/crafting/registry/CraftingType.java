// Stand-in for MineColonies' CraftingType (a kind of crafting a module can learn: 2x2 grid, 3x3 grid, smelting).
package com.minecolonies.api.crafting.registry;

import net.minecraft.resources.ResourceLocation;

public final class CraftingType {
    public static final CraftingType SMALL_CRAFTING = new CraftingType(new ResourceLocation("minecolonies", "smallcrafting"));
    public static final CraftingType LARGE_CRAFTING = new CraftingType(new ResourceLocation("minecolonies", "largecrafting"));
    public static final CraftingType SMELTING = new CraftingType(new ResourceLocation("minecolonies", "smelting"));

    private final ResourceLocation id;

    private CraftingType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
