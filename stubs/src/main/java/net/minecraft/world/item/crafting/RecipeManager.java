// Stand-in for Minecraft's RecipeManager (the loaded recipes by id).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/**
 * Keeps recipes by id in the order they were added, filled only through add rather than loaded
 * from data packs as Minecraft's RecipeManager is.
 */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /** Adds (or replaces by id) a recipe. */
    public synchronized void add(Recipe<?> recipe) {
        recipes.put(recipe.m_6423_(), recipe);
    }

    @SuppressWarnings("unchecked")
    public synchronized <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : recipes.values()) {
            if (recipe.m_6671_() == type) {
                out.add((T) recipe);
            }
        }
        return out;
    }

    /** The first recipe of the type that matches the container. */
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return m_44013_(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }

    public synchronized Collection<Recipe<?>> m_44051_() {
        return List.copyOf(recipes.values());
    }

    public synchronized Optional<Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
