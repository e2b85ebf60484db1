// Stand-in for MineColonies' recipe manager (recipe storages by token; an equal storage keeps its token).
package com.minecolonies.core.colony.crafting;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IRecipeManager;
import com.minecolonies.api.crafting.IRecipeStorage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ColonyRecipeManager implements IRecipeManager {
    private final Map<IToken<?>, IRecipeStorage> recipes = new LinkedHashMap<>();

    @Override
    public synchronized Map<IToken<?>, IRecipeStorage> getRecipes() {
        return Collections.unmodifiableMap(recipes);
    }

    @Override
    public synchronized IToken<?> checkOrAddRecipe(IRecipeStorage storage) {
        for (Map.Entry<IToken<?>, IRecipeStorage> entry : recipes.entrySet()) {
            if (entry.getValue().equals(storage)) {
                return entry.getKey();
            }
        }
        IToken<?> token = IToken.random();
        recipes.put(token, storage);
        return token;
    }
}
