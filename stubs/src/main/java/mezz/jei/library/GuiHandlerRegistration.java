// Stand-in for JEI's gui handler registration (keeps the handlers per screen class).
package mezz.jei.library;

import java.util.HashMap;
import java.util.Map;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * Helpers given here expose only a shared stub ingredient manager, not JEI's full runtime helpers.
 */
public final class GuiHandlerRegistration implements IGuiHandlerRegistration {
    private final IngredientManager ingredients = new IngredientManager();
    private final Map<Class<?>, IGuiContainerHandler<?>> containerHandlers = new HashMap<>();
    private final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new HashMap<>();

    @Override
    public IJeiHelpers getJeiHelpers() {
        return () -> ingredients;
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> screenClass, IGuiContainerHandler<T> handler) {
        containerHandlers.put(screenClass, handler);
    }

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<T> screenClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(screenClass, handler);
    }

    /** The container handler registered for exactly this screen class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends AbstractContainerScreen<?>> IGuiContainerHandler<T> getGuiContainerHandler(Class<T> screenClass) {
        return (IGuiContainerHandler<T>) containerHandlers.get(screenClass);
    }

    /** The ghost ingredient handler registered for exactly this screen class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Screen> IGhostIngredientHandler<T> getGhostIngredientHandler(Class<T> screenClass) {
        return (IGhostIngredientHandler<T>) ghostHandlers.get(screenClass);
    }
}
