// Stand-in for MineColonies' IJobWithExternalWorkStations (a job that also works at other huts).
package com.minecolonies.api.colony.jobs;

import com.minecolonies.api.colony.buildings.IBuilding;

import java.util.Collection;

public interface IJobWithExternalWorkStations extends IJob {
    Collection<IBuilding> getWorkStations();
}
