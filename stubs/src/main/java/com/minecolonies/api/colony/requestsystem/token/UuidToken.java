// Stand-in for MineColonies' UUID token (an IToken keyed by a UUID).
package com.minecolonies.api.colony.requestsystem.token;

import java.util.UUID;

public record UuidToken(UUID id) implements IToken<UUID> {
    @Override
    public String toString() {
        return id.toString();
    }
}
