package dev.velnemex.compat;

import com.minecolonies.api.colony.buildings.IBuilding;

import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Extraction helper for a building's backing item handler, read through the building's
 * {@code ForgeCapabilities.ITEM_HANDLER} capability. {@link #itemHandler} returns {@code null} for a
 * missing building or one without that capability.
 */
public final class BuildingItems {

    private BuildingItems() {}

    /**
     * The capability is asked for with a null side. A null building gives null here instead of
     * throwing.
     */
    public static @Nullable IItemHandler itemHandler(@Nullable IBuilding building) {
        return building == null
                ? null
                : building.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
    }
}
