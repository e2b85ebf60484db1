// Stand-in for MineColonies' RequestHandler (cancels a request and its children in its manager).
package com.minecolonies.core.colony.requestsystem.management.handlers;

import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.ArrayList;

public class RequestHandler {
    private final IRequestManager manager;

    public RequestHandler(IRequestManager manager) {
        this.manager = manager;
    }

    public IRequestManager getManager() {
        return manager;
    }

    /** Cancels the token's request and its children; a token without a request is an error. */
    public void onRequestCancelledDirectly(IToken<?> token) {
        IRequest<?> request = getManager().getRequestForToken(token);
        if (request == null) {
            throw new IllegalArgumentException("No request for token " + token);
        }
        for (IToken<?> child : new ArrayList<>(request.getChildren())) {
            onRequestCancelledDirectly(child);
        }
        getManager().updateRequestState(token, RequestState.CANCELLED);
    }
}
