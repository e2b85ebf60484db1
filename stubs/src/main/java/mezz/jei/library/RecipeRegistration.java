// Stand-in for JEI's recipe registration (keeps the recipes added per type and the info pages).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;

/**
 * Only stores recipes and info pages for reading back, where JEI feeds them into its recipe
 * manager.
 */
public final class RecipeRegistration implements IRecipeRegistration {
    /** One info registration: the ingredients it describes and its pages. */
    public record IngredientInfo(List<?> ingredients, List<Component> pages) {}

    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final List<IngredientInfo> infos = new ArrayList<>();

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... pages) {
        addIngredientInfo(List.of(ingredient), type, pages);
    }

    @Override
    public <T> void addIngredientInfo(List<T> ingredients, IIngredientType<T> type, Component... pages) {
        infos.add(new IngredientInfo(List.copyOf(ingredients), List.of(pages)));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }

    public List<IngredientInfo> getIngredientInfos() {
        return List.copyOf(infos);
    }
}
