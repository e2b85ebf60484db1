// Stand-in for MineColonies' IToken (the id of a request or recipe; equal when the ids are).
package com.minecolonies.api.colony.requestsystem.token;

import java.util.UUID;

public interface IToken<T> {
    /** A new token with a random id. */
    static IToken<UUID> random() {
        return new UuidToken(UUID.randomUUID());
    }
}
