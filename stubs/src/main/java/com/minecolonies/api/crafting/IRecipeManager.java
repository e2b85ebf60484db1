// Stand-in for MineColonies' IRecipeManager (the shared recipe storages by token).
package com.minecolonies.api.crafting;

import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.Map;

public interface IRecipeManager {
    Map<IToken<?>, IRecipeStorage> getRecipes();

    /** The token of an equal known storage, else the storage is added under a new token. */
    IToken<?> checkOrAddRecipe(IRecipeStorage storage);
}
