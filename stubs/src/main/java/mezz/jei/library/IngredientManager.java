// Stand-in for JEI's runtime ingredient manager (wraps a value as a clickable ingredient).
package mezz.jei.library;

import java.util.Optional;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IIngredientManager;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

public final class IngredientManager implements IIngredientManager {
    @Override
    public <V> Optional<IClickableIngredient<V>> createClickableIngredient(IIngredientType<V> type, V ingredient, Rect2i area, boolean normalize) {
        // No ingredient for nothing or an empty stack; normalizing an item stack makes it a single item.
        if (ingredient == null || ingredient instanceof ItemStack stack && stack.m_41619_()) {
            return Optional.empty();
        }
        V value = ingredient;
        if (normalize && ingredient instanceof ItemStack stack) {
            value = type.getIngredientClass().cast(stack.m_255036_(1));
        }
        ITypedIngredient<V> typed = new TypedIngredient<>(type, value);
        return Optional.of(() -> typed);
    }
}
