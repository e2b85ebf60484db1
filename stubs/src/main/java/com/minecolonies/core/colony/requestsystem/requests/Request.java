// Stand-in for MineColonies' request (token, requestable, state, requester hut and children).
package com.minecolonies.core.colony.requestsystem.requests;

import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class Request<R> implements IRequest<R> {
    private final IToken<?> id;
    private final R requestable;
    private final IBuilding requester;
    private final List<IToken<?>> children = new ArrayList<>();
    private RequestState state = RequestState.CREATED;

    public Request(IToken<?> id, R requestable, IBuilding requester) {
        this.id = id;
        this.requestable = requestable;
        this.requester = requester;
    }

    @Override
    public IToken<?> getId() {
        return id;
    }

    @Override
    public R getRequest() {
        return requestable;
    }

    @Override
    public RequestState getState() {
        return state;
    }

    public void setState(RequestState state) {
        this.state = state;
    }

    public IBuilding getRequester() {
        return requester;
    }

    @Override
    public List<ItemStack> getDisplayStacks() {
        if (requestable instanceof IConcreteDeliverable concrete) {
            return concrete.getRequestedItems().stream().map(ItemStack::m_41777_).toList();
        }
        return requestable instanceof Delivery delivery ? List.of(delivery.getStack().m_41777_()) : List.of();
    }

    /** "count x name" of the first display stack, else the requestable's text. */
    @Override
    public Component getShortDisplayString() {
        List<ItemStack> shown = getDisplayStacks();
        return Component.m_237113_(shown.isEmpty() ? String.valueOf(requestable)
                : shown.get(0).m_41613_() + " x " + shown.get(0).m_41786_().getString());
    }

    @Override
    public List<IToken<?>> getChildren() {
        return children;
    }

    @Override
    public void addChild(IToken<?> child) {
        children.add(child);
    }
}
