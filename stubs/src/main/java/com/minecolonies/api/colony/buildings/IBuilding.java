// Stand-in for MineColonies' IBuilding (a hut: position, level, assigned citizens, modules, inventory and open requests).
package com.minecolonies.api.colony.buildings;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public interface IBuilding {
    IColony getColony();

    BlockPos getPosition();

    int getBuildingLevel();

    /** Built once it has reached level 1. */
    boolean isBuilt();

    void markDirty();

    Set<ICitizenData> getAllAssignedCitizen();

    <T> List<T> getModules(Class<T> type);

    /** The hut's inventory under ForgeCapabilities.ITEM_HANDLER. */
    <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side);

    /** Open request tokens grouped by the class of what is requested. */
    Map<Class<?>, Collection<IToken<?>>> getOpenRequestsByRequestableType();

    /** Open requests made for a citizen id, or by the hut itself for -1. */
    Collection<IRequest<?>> getOpenRequests(int citizenId);

    Optional<ICitizenData> getCitizenForRequest(IToken<?> token);

    /** Whether an open deliverable request of the hut asks for this stack. */
    boolean isItemStackInRequest(ItemStack stack);
}
