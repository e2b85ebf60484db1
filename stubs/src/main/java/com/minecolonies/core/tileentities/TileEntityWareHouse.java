// Stand-in for MineColonies' TileEntityWareHouse (the warehouse block entity holding the warehouse's items).
package com.minecolonies.core.tileentities;

import com.minecolonies.api.blocks.ModBlocks;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.util.Tuple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class TileEntityWareHouse extends BlockEntity {
    private final ItemStackHandler inventory = new ItemStackHandler(54);

    public TileEntityWareHouse(BlockPos pos, BlockState state) {
        super(ModBlocks.wareHouseType(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    /** The colony of the warehouse building at this position, or null. */
    public IColony getColony() {
        IBuilding building = f_58857_ == null ? null : IColonyManager.getInstance().getBuilding(f_58857_, f_58858_);
        return building == null ? null : building.getColony();
    }

    /** Copies of the stored stacks the predicate accepts, each with where it lies. */
    public List<Tuple<ItemStack, BlockPos>> getMatchingItemStacksInWarehouse(Predicate<ItemStack> predicate) {
        List<Tuple<ItemStack, BlockPos>> found = new ArrayList<>();
        // Searches only this block entity's own 54 slots and reports its own position for each
        // match, unlike MineColonies, where the warehouse searches the racks registered to its
        // building and reports each rack's position.
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (!stack.m_41619_() && predicate.test(stack)) {
                found.add(new Tuple<>(stack.m_41777_(), f_58858_));
            }
        }
        return found;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capability == ForgeCapabilities.ITEM_HANDLER
                ? (LazyOptional<T>) LazyOptional.of(() -> inventory) : super.getCapability(capability, side);
    }
}
