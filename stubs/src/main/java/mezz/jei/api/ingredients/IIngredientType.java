// Stand-in for JEI's IIngredientType (names an ingredient kind by its class).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
