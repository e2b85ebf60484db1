// Stand-in for JEI's IGuiContainerHandler (tells JEI what ingredient is under the mouse on a screen).
package mezz.jei.api.gui.handlers;

import java.util.Optional;
import mezz.jei.api.runtime.IClickableIngredient;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(T screen, double mouseX, double mouseY);
}
