// Stand-in for MineColonies' AbstractCraftingBuildingModule (a hut module holding recipe tokens of the shared recipe manager).
package com.minecolonies.core.colony.buildings.modules;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.buildings.modules.ICraftingBuildingModule;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IGenericRecipe;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.api.util.OptionalPredicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

public class AbstractCraftingBuildingModule implements ICraftingBuildingModule {
    private final String key;
    private final String craftingJob;
    private final Set<CraftingType> learnable;
    private final OptionalPredicate<ItemStack> validator;
    private final List<IToken<?>> recipes = new ArrayList<>();
    private IBuilding building;

    /** key names the module; craftingJob may be null; the validator judges ingredients. */
    public AbstractCraftingBuildingModule(String key, String craftingJob, Set<CraftingType> learnable,
            OptionalPredicate<ItemStack> validator) {
        this.key = key;
        this.craftingJob = craftingJob;
        this.learnable = learnable;
        this.validator = validator;
    }

    public void setBuilding(IBuilding building) {
        this.building = building;
    }

    public IBuilding getBuilding() {
        return building;
    }

    @Override
    public String getCustomRecipeKey() {
        return key;
    }

    @Override
    public String getCraftingJob() {
        return craftingJob;
    }

    @Override
    public List<IToken<?>> getRecipes() {
        return recipes;
    }

    @Override
    public void addRecipeToList(IToken<?> token, boolean atTop) {
        if (!recipes.contains(token)) {
            recipes.add(atTop ? 0 : recipes.size(), token);
        }
    }

    /** Adds a known recipe token; false when unknown or already held. */
    public boolean addRecipe(IToken<?> token) {
        if (recipes.contains(token) || !IColonyManager.getInstance().getRecipeManager().getRecipes().containsKey(token)) {
            return false;
        }
        recipes.add(token);
        return true;
    }

    @Override
    public void removeRecipe(IToken<?> token) {
        recipes.remove(token);
    }

    /** The stand-in's workers read the recipe list directly, so there is nothing to refresh. */
    @Override
    public void updateWorkerAvailableForRecipes() {
    }

    @Override
    public boolean canLearn(CraftingType type) {
        return learnable.contains(type);
    }

    /** Every input slot has an alternative the validator does not reject. */
    @Override
    public boolean isRecipeCompatible(IGenericRecipe recipe) {
        return !recipe.getInputs().isEmpty() && recipe.getInputs().stream()
                .allMatch(slot -> slot.stream().anyMatch(stack -> validator.test(stack).orElse(true)));
    }

    @Override
    public OptionalPredicate<ItemStack> getIngredientValidator() {
        return validator;
    }
}
