// Stand-in for JEI's runtime clickable ingredient (a typed ingredient and its screen area).
package mezz.jei.library;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.runtime.IClickableIngredient;
import net.minecraft.client.renderer.Rect2i;

public record ClickableIngredient<T>(ITypedIngredient<T> typedIngredient, Rect2i area) implements IClickableIngredient<T> {
    @Override
    public ITypedIngredient<T> getTypedIngredient() {
        return typedIngredient;
    }

    @Override
    public Rect2i getArea() {
        return area;
    }
}
