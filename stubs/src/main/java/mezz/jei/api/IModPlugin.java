// Stand-in for JEI's IModPlugin (the hooks JEI calls on a plugin).
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    void registerRecipes(IRecipeRegistration registration);

    void registerGuiHandlers(IGuiHandlerRegistration registration);
}
