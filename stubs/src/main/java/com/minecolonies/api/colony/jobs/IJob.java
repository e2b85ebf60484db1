// Stand-in for MineColonies' IJob (the job a citizen works).
package com.minecolonies.api.colony.jobs;

import com.minecolonies.api.colony.ICitizenData;

public interface IJob {
    ICitizenData getCitizen();
}
