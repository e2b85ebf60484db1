// Stand-in for MineColonies' AddRemoveRecipeMessage (a player adds a recipe to, or removes it from, a hut's crafting module).
package com.minecolonies.core.network.messages.server.colony.building.worker;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.buildings.modules.ICraftingBuildingModule;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.core.colony.buildings.modules.AbstractCraftingBuildingModule;

import net.minecraft.server.level.ServerPlayer;

public class AddRemoveRecipeMessage {
    private final IBuilding building;
    private final String moduleKey;
    private final IRecipeStorage storage;
    private final boolean remove;

    public AddRemoveRecipeMessage(IBuilding building, String moduleKey, IRecipeStorage storage, boolean remove) {
        this.building = building;
        this.moduleKey = moduleKey;
        this.storage = storage;
        this.remove = remove;
    }

    /** Runs on the server for the sending player, who needs Manage huts permission. */
    public void onExecute(ServerPlayer player) {
        if (!building.getColony().getPermissions().hasPermission(player, Action.MANAGE_HUTS)) {
            return;
        }
        IToken<?> token = IColonyManager.getInstance().getRecipeManager().checkOrAddRecipe(storage);
        for (ICraftingBuildingModule candidate : building.getModules(ICraftingBuildingModule.class)) {
            if (candidate instanceof AbstractCraftingBuildingModule module && module.getCustomRecipeKey().equals(moduleKey)) {
                if (remove) {
                    module.removeRecipe(token);
                } else {
                    module.addRecipe(token);
                }
            }
        }
    }
}
