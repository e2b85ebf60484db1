// Stand-in for MineColonies' AbstractAISkeleton (a worker AI: the citizen entity its job's citizen drives).
package com.minecolonies.core.entity.ai.workers;

import com.minecolonies.api.colony.jobs.IJob;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

public abstract class AbstractAISkeleton<J extends IJob> {
    protected final AbstractEntityCitizen worker;

    /** The job's citizen should be spawned; worker is its entity (null when not). */
    protected AbstractAISkeleton(J job) {
        this.worker = job.getCitizen().getEntity().orElse(null);
    }
}
