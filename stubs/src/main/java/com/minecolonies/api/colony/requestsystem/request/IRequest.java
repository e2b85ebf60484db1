// Stand-in for MineColonies' IRequest (one request: token, what is requested, state, children).
package com.minecolonies.api.colony.requestsystem.request;

import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRequest<R> {
    IToken<?> getId();

    R getRequest();

    RequestState getState();

    /** The stacks the request shows: the requested items, or the delivered stack. */
    List<ItemStack> getDisplayStacks();

    Component getShortDisplayString();

    /** Requests made to fulfil this one. */
    List<IToken<?>> getChildren();

    void addChild(IToken<?> child);
}
