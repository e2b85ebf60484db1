// Stand-in for MineColonies' RequestState (the life cycle of a request).
package com.minecolonies.api.colony.requestsystem.request;

public enum RequestState {
    CREATED,
    RESOLVED,
    FOLLOWUP_IN_PROGRESS,
    RECEIVED,
    FINALIZING,
    COMPLETED,
    OVERRULED,
    CANCELLED;

    /** A finished request leaves its hut's open requests. */
    public boolean isFinished() {
        return this == COMPLETED || this == OVERRULED || this == CANCELLED;
    }
}
