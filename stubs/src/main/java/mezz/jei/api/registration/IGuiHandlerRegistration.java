// Stand-in for JEI's IGuiHandlerRegistration (screen handlers and the helpers they use).
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * Only these three methods; JEI's interface declares further handler registrations.
 */
public interface IGuiHandlerRegistration {
    IJeiHelpers getJeiHelpers();

    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> screenClass, IGuiContainerHandler<T> handler);

    <T extends Screen> void addGhostIngredientHandler(Class<T> screenClass, IGhostIngredientHandler<T> handler);
}
