// Stand-in for JEI's runtime typed ingredient (an ingredient value with its type).
package mezz.jei.library;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public record TypedIngredient<T>(IIngredientType<T> type, T ingredient) implements ITypedIngredient<T> {
    @Override
    public IIngredientType<T> getType() {
        return type;
    }

    @Override
    public T getIngredient() {
        return ingredient;
    }
}
