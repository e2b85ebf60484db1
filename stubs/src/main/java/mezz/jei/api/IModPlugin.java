// Stand-in for JEI's IModPlugin (the hooks JEI calls on a plugin; unused hooks register nothing).
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {}

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {}
}
