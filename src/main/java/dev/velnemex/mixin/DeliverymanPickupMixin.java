/*
 * Takes over the deliveryman's gatherIfInTileEntity whenever the block entity is an
 * MEColonyBridgeBlockEntity; other block entities fall through to the original code. Usually the
 * requested stack is pulled from the bridge into the worker's inventory through extractInto. There
 * is one exception: the current delivery's target building may not have the stack among its
 * requests. Then no items move. Instead, a queued same-destination task that starts at this bridge
 * and carries the same item is resolved and deleted. The worker is read through the
 * AbstractAISkeletonAccessor cast.
 */
package dev.velnemex.mixin;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.jobs.JobDeliveryman;
import com.minecolonies.core.entity.ai.workers.service.EntityAIWorkDeliveryman;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityAIWorkDeliveryman.class, remap = false)
public abstract class DeliverymanPickupMixin {
    @Inject(
            method = "gatherIfInTileEntity",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void velnemex$gatherFromAeBridge(BlockEntity entity,
                                                   ItemStack requested,
                                                   CallbackInfoReturnable<Boolean> cir) {
        if (entity instanceof MEColonyBridgeBlockEntity bridge) {
            // The cast reaches the skeleton's worker field through AbstractAISkeletonAccessor.
            AbstractEntityCitizen worker = ((AbstractAISkeletonAccessor) this).velnemex$getWorker();
            JobDeliveryman deliveryJob = worker.getCitizenJobHandler()
                    .getColonyJob(JobDeliveryman.class);
            // Without a deliveryman job the result is false, and the original method does not run
            // for this bridge.
            if (deliveryJob == null) {
                cir.setReturnValue(false);
                return;
            }

            IRequest<?> currentTask = deliveryJob.getCurrentTask();
            // With no current task, a task that is not a Delivery, or no building at the target,
            // control falls through to the plain extraction at the end.
            if (currentTask != null && currentTask.getRequest() instanceof Delivery currentDelivery) {
                IBuilding targetBuilding = worker.getCitizenColonyHandler().getColony()
                        .getServerBuildingManager().getBuilding(currentDelivery.getTarget().getInDimensionLocation());
                if (targetBuilding != null && !targetBuilding.isItemStackInRequest(requested)) {
                    // Tasks are compared by start position against this bridge's position and by
                    // item, ignoring stack size. Only the first match is handled.
                    List<IRequest<? extends Delivery>> sameDestinationTasks =
                            deliveryJob.getTaskListWithSameDestination(currentTask);
                    for (IRequest<? extends Delivery> task : sameDestinationTasks) {
                        Delivery delivery = task.getRequest();
                        boolean comesFromThisBridge = delivery.getStart().getInDimensionLocation()
                                .equals(bridge.m_58899_());
                        boolean sameItem = ItemStackUtils.compareItemStacksIgnoreStackSize(
                                delivery.getStack(), requested);
                        if (comesFromThisBridge && sameItem) {
                            // First the task is removed from the concurrent list, then its request
                            // is marked RESOLVED, and then the job is told it was deleted. The
                            // gather call then reports true.
                            deliveryJob.removeConcurrentDelivery(task.getId());
                            worker.getCitizenColonyHandler().getColony().getRequestManager()
                                    .updateRequestState(task.getId(), RequestState.RESOLVED);
                            deliveryJob.onTaskDeletion(task.getId());
                            cir.setReturnValue(true);
                            return;
                        }
                    }

                    // No matching task: false is returned without extracting, even if the bridge
                    // holds the item.
                    cir.setReturnValue(false);
                    return;
                }
            }

            // extractInto's result becomes the gather result, so a failed extraction reports
            // nothing gathered.
            cir.setReturnValue(bridge.extractInto(worker.getInventoryCitizen(), requested));
        }
    }
}
