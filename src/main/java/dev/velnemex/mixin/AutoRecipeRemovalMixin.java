/*
 * Redirects the two recipe calls inside AddRemoveRecipeMessage.onExecute, so that player edits to
 * a crafting module's recipe list are reported to AutoRecipeService and DomumTeachingService. A
 * removal is recorded just before the real removeRecipe runs. An addition first lets
 * AutoRecipeService restore a recipe the player removed earlier, and it falls back to the module's
 * own addRecipe. Only an addition that succeeds is recorded as teaching.
 */
package dev.velnemex.mixin;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.modules.AbstractCraftingBuildingModule;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;

import dev.velnemex.recipes.AutoRecipeService;
import dev.velnemex.recipes.DomumTeachingService;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = AddRemoveRecipeMessage.class, remap = false)
public abstract class AutoRecipeRemovalMixin {
    @Redirect(
            method = "onExecute",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/minecolonies/core/colony/buildings/modules/AbstractCraftingBuildingModule;removeRecipe(Lcom/minecolonies/api/colony/requestsystem/token/IToken;)V"
            ),
            remap = false
    )
    private void velnemex$rememberRemoval(AbstractCraftingBuildingModule module, IToken<?> token) {
        // A token the module does not hold is neither recorded nor removed, so the removal log
        // contains only real removals.
        if (!module.getRecipes().contains(token)) {
            return;
        }
        // The removal is recorded before the call, so the service sees the module while it still
        // lists the token.
        AutoRecipeService.recordPlayerRemoval(module.getBuilding(), module, token);
        module.removeRecipe(token);
    }

    @Redirect(
            method = "onExecute",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/minecolonies/core/colony/buildings/modules/AbstractCraftingBuildingModule;addRecipe(Lcom/minecolonies/api/colony/requestsystem/token/IToken;)Z"
            ),
            remap = false
    )
    private boolean velnemex$restoreRemovedRecipe(AbstractCraftingBuildingModule module, IToken<?> token) {
        // The `||` short-circuits, so addRecipe runs only when the restore returns false. This
        // keeps the recipe from being added twice.
        boolean added = AutoRecipeService.restorePlayerRecipe(module.getBuilding(), module, token)
                || module.addRecipe(token);
        // Teaching is recorded after either a restore or a plain add. A false result records
        // nothing and is passed back to onExecute.
        if (added) {
            DomumTeachingService.recordTeaching(module, token);
        }
        return added;
    }
}
