// Stand-in for MineColonies' JobDeliveryman (a deliveryman's queue of delivery request tokens).
package com.minecolonies.core.colony.jobs;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.jobs.IJob;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.ArrayList;
import java.util.List;

public class JobDeliveryman implements IJob {
    private final ICitizenData citizen;
    private final List<IToken<?>> taskQueue = new ArrayList<>();
    /** Tasks carried along with the current one. */
    private final List<IToken<?>> concurrentDeliveries = new ArrayList<>();

    public JobDeliveryman(ICitizenData citizen) {
        this.citizen = citizen;
    }

    @Override
    public ICitizenData getCitizen() {
        return citizen;
    }

    public void addRequest(IToken<?> token) {
        taskQueue.add(token);
    }

    public List<IToken<?>> getTaskQueue() {
        return taskQueue;
    }

    public void addConcurrentDelivery(IToken<?> token) {
        concurrentDeliveries.add(token);
    }

    @SuppressWarnings("unchecked")
    private IRequest<? extends Delivery> task(IToken<?> token) {
        IRequest<?> request = citizen.getColony().getRequestManager().getRequestForToken(token);
        return request != null && request.getRequest() instanceof Delivery ? (IRequest<? extends Delivery>) request : null;
    }

    /** The first queued delivery request, or null. */
    public IRequest<? extends Delivery> getCurrentTask() {
        return taskQueue.isEmpty() ? null : task(taskQueue.get(0));
    }

    /** The queued deliveries (the given one included) going to the same target. */
    public List<IRequest<? extends Delivery>> getTaskListWithSameDestination(IRequest<?> request) {
        List<IRequest<? extends Delivery>> same = new ArrayList<>();
        if (!(request.getRequest() instanceof Delivery wanted)) {
            return same;
        }
        for (IToken<?> token : taskQueue) {
            IRequest<? extends Delivery> task = task(token);
            if (task != null && task.getRequest().getTarget().equals(wanted.getTarget())) {
                same.add(task);
            }
        }
        return same;
    }

    public void removeConcurrentDelivery(IToken<?> token) {
        concurrentDeliveries.remove(token);
    }

    public void onTaskDeletion(IToken<?> token) {
        taskQueue.remove(token);
        concurrentDeliveries.remove(token);
    }
}
