// Stand-in for MineColonies' AbstractBuildingStructureBuilder (the builder's hut: needed resources and its work order).
package com.minecolonies.core.colony.buildings;

import com.minecolonies.api.blocks.ModBlocks;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.workorders.IBuilderWorkOrder;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class AbstractBuildingStructureBuilder extends AbstractBuilding {
    private final Map<String, BuildingBuilderResource> neededResources = new LinkedHashMap<>();
    private IBuilderWorkOrder workOrder;

    public AbstractBuildingStructureBuilder(IColony colony, BlockPos position) {
        super(colony, position);
    }

    @Override
    public Block getHutBlock() {
        return ModBlocks.hutBuilder();
    }

    /** Resources keyed by item id and NBT. */
    public Map<String, BuildingBuilderResource> getNeededResources() {
        return neededResources;
    }

    /** Adds to the amount needed of a stack's item (same id and NBT share one entry). */
    public void addNeededResource(ItemStack stack, int amount) {
        String key = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + (stack.m_41783_() == null ? "" : stack.m_41783_().toString());
        neededResources.computeIfAbsent(key, k -> new BuildingBuilderResource(stack, 0)).addAmount(amount);
    }

    public IBuilderWorkOrder getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(IBuilderWorkOrder workOrder) {
        this.workOrder = workOrder;
    }
}
