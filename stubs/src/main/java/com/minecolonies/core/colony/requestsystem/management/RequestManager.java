// Stand-in for MineColonies' request manager (a colony's requests by token; cancelling goes through its RequestHandler).
package com.minecolonies.core.colony.requestsystem.management;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.AbstractBuilding;
import com.minecolonies.core.colony.requestsystem.management.handlers.RequestHandler;
import com.minecolonies.core.colony.requestsystem.requests.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public class RequestManager implements IRequestManager {
    private final Map<IToken<?>, Request<?>> requests = new LinkedHashMap<>();
    private final RequestHandler handler = new RequestHandler(this);
    private List<IToken<?>> lastUpdated = List.of();

    @Override
    public synchronized <R> IToken<?> createRequest(IBuilding requester, R requestable) {
        IToken<?> token = IToken.random();
        requests.put(token, new Request<>(token, requestable, requester));
        return token;
    }

    @Override
    public synchronized IRequest<?> getRequestForToken(IToken<?> token) {
        return requests.get(token);
    }

    /** A finished state takes the request out of its hut's open requests. */
    @Override
    public synchronized void updateRequestState(IToken<?> token, RequestState state) {
        Request<?> request = requests.get(token);
        if (request == null) {
            return;
        }
        request.setState(state);
        if (state.isFinished() && request.getRequester() instanceof AbstractBuilding building) {
            building.onRequestFinished(token);
        }
    }

    @Override
    public synchronized void overruleRequest(IToken<?> token, ItemStack stack) {
        Request<?> request = requests.get(token);
        if (request == null) {
            return;
        }
        for (IToken<?> child : new ArrayList<>(request.getChildren())) {
            handler.onRequestCancelledDirectly(child);
        }
        updateRequestState(token, RequestState.OVERRULED);
    }

    @Override
    public synchronized void onColonyUpdate(Predicate<IRequest<?>> shouldRecheck) {
        List<IToken<?>> matched = new ArrayList<>();
        for (Request<?> request : new ArrayList<>(requests.values())) {
            if (request.getState() == RequestState.CREATED && shouldRecheck.test(request)) {
                matched.add(request.getId());
            }
        }
        lastUpdated = List.copyOf(matched);
    }

    @Override
    public synchronized List<IToken<?>> getLastUpdatedRequests() {
        return lastUpdated;
    }
}
