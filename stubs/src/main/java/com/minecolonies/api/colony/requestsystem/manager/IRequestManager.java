// Stand-in for MineColonies' IRequestManager (a colony's requests by token, their states and re-checks).
package com.minecolonies.api.colony.requestsystem.manager;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public interface IRequestManager {
    /** Makes a request by a hut for something (e.g. a Stack or a Delivery); state CREATED. */
    <R> IToken<?> createRequest(IBuilding requester, R requestable);

    /** The request of the token, or null when unknown. */
    IRequest<?> getRequestForToken(IToken<?> token);

    void updateRequestState(IToken<?> token, RequestState state);

    /** Marks the request fulfilled by the player with the stack; its children are cancelled. */
    void overruleRequest(IToken<?> token, ItemStack stack);

    /** Re-checks the open (CREATED) requests the predicate matches; see getLastUpdatedRequests. */
    void onColonyUpdate(Predicate<IRequest<?>> shouldRecheck);

    /** The tokens the last onColonyUpdate matched. */
    List<IToken<?>> getLastUpdatedRequests();
}
