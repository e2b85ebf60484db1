// Stand-in for JEI's runtime typed ingredient (an ingredient value with its type).
package mezz.jei.library;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public record TypedIngredient<T>(IIngredientType<T> type, T getIngredient) implements ITypedIngredient<T> {
}
