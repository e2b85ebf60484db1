// Stand-in for MineColonies' INonExhaustiveDeliverable (a deliverable that leaves some items behind).
package com.minecolonies.api.colony.requestsystem.requestable;

public interface INonExhaustiveDeliverable extends IDeliverable {
    /** How many matching items stay where they are. */
    int getLeftOver();
}
