// Stand-in for MineColonies' AbstractBuilding (a hut: level, citizens, modules, a 27-slot inventory and the requests it made).
package com.minecolonies.core.colony.buildings;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.modules.AbstractCraftingBuildingModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public abstract class AbstractBuilding implements IBuilding {
    private final IColony colony;
    private final BlockPos position;
    private final ItemStackHandler inventory = new ItemStackHandler(27);
    private final Set<ICitizenData> citizens = new LinkedHashSet<>();
    private final List<Object> modules = new ArrayList<>();
    /** Open request tokens, each with the citizen id it was made for (-1: the hut itself). */
    private final Map<IToken<?>, Integer> openRequests = new LinkedHashMap<>();
    private int level;

    protected AbstractBuilding(IColony colony, BlockPos position) {
        this.colony = colony;
        this.position = position;
    }

    /** The block placed for this hut. */
    public abstract Block getHutBlock();

    /** The inventory offered as ForgeCapabilities.ITEM_HANDLER. */
    public IItemHandler getItemHandler() {
        return inventory;
    }

    @Override
    public IColony getColony() {
        return colony;
    }

    @Override
    public BlockPos getPosition() {
        return position;
    }

    @Override
    public int getBuildingLevel() {
        return level;
    }

    public void setBuildingLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean isBuilt() {
        return level > 0;
    }

    /** The stand-in saves no colony data, so there is nothing to mark. */
    @Override
    public void markDirty() {
    }

    @Override
    public Set<ICitizenData> getAllAssignedCitizen() {
        return citizens;
    }

    public void assignCitizen(ICitizenData citizen) {
        citizens.add(citizen);
    }

    public <M> M addModule(M module) {
        if (module instanceof AbstractCraftingBuildingModule crafting) {
            crafting.setBuilding(this);
        }
        modules.add(module);
        return module;
    }

    @Override
    public <T> List<T> getModules(Class<T> type) {
        return modules.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        IItemHandler handler = getItemHandler();
        return capability == ForgeCapabilities.ITEM_HANDLER && handler != null
                ? (LazyOptional<T>) LazyOptional.of(() -> handler) : LazyOptional.empty();
    }

    /** Makes a request for a citizen (null: for the hut itself) through the colony's request manager. */
    public IToken<?> createRequest(ICitizenData citizen, Object requestable) {
        IToken<?> token = colony.getRequestManager().createRequest(this, requestable);
        openRequests.put(token, citizen == null ? -1 : citizen.getId());
        return token;
    }

    /** Called by the request manager when a request of this hut is finished. */
    public void onRequestFinished(IToken<?> token) {
        openRequests.remove(token);
    }

    private List<IRequest<?>> requests(Integer citizenId) {
        List<IRequest<?>> result = new ArrayList<>();
        openRequests.forEach((token, id) -> {
            IRequest<?> request = colony.getRequestManager().getRequestForToken(token);
            if (request != null && (citizenId == null || citizenId.equals(id))) {
                result.add(request);
            }
        });
        return result;
    }

    @Override
    public Map<Class<?>, Collection<IToken<?>>> getOpenRequestsByRequestableType() {
        Map<Class<?>, Collection<IToken<?>>> byType = new LinkedHashMap<>();
        for (IRequest<?> request : requests(null)) {
            byType.computeIfAbsent(request.getRequest().getClass(), type -> new ArrayList<>()).add(request.getId());
        }
        return byType;
    }

    @Override
    public Collection<IRequest<?>> getOpenRequests(int citizenId) {
        return requests(citizenId);
    }

    @Override
    public Optional<ICitizenData> getCitizenForRequest(IToken<?> token) {
        Integer id = openRequests.get(token);
        return colony.getCitizens().stream().filter(c -> id != null && c.getId() == id).findFirst();
    }

    @Override
    public boolean isItemStackInRequest(ItemStack stack) {
        return requests(null).stream().anyMatch(r -> r.getRequest() instanceof IDeliverable d && d.matches(stack));
    }
}
