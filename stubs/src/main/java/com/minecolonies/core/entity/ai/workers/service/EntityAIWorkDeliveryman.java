// Stand-in for MineColonies' EntityAIWorkDeliveryman (the deliveryman's AI picking items up from block entities).
package com.minecolonies.core.entity.ai.workers.service;

import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.jobs.JobDeliveryman;
import com.minecolonies.core.entity.ai.workers.AbstractAISkeleton;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class EntityAIWorkDeliveryman extends AbstractAISkeleton<JobDeliveryman> {
    public EntityAIWorkDeliveryman(JobDeliveryman job) {
        super(job);
    }

    /** Moves up to the requested count of matching items from the entity's item handler into the worker; true when any moved. */
    public boolean gatherIfInTileEntity(BlockEntity entity, ItemStack requested) {
        IItemHandler from = entity == null ? null : entity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        if (from == null || requested.m_41619_()) {
            return false;
        }
        IItemHandler to = worker.getInventoryCitizen();
        int needed = requested.m_41613_();
        for (int slot = 0; slot < from.getSlots() && needed > 0; slot++) {
            if (!ItemStackUtils.compareItemStacksIgnoreStackSize(from.getStackInSlot(slot), requested)) {
                continue;
            }
            ItemStack offered = from.extractItem(slot, needed, true);
            int fits = offered.m_41613_() - ItemHandlerHelper.insertItemStacked(to, offered, true).m_41613_();
            if (fits > 0) {
                ItemHandlerHelper.insertItemStacked(to, from.extractItem(slot, fits, false), false);
                needed -= fits;
            }
        }
        return needed < requested.m_41613_();
    }
}
