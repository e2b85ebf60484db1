package dev.velnemex.compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.Nullable;

/**
 * Pairs a {@link Recipe} with its {@code ResourceLocation} id. Equality, hash code and string form
 * depend on the id only.
 */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {

    /**
     * The id is read from the recipe itself, so holders for recipes reporting the same id are
     * equal.
     */
    public static <T extends Recipe<?>> RecipeHolder<T> of(T recipe) {
        return new RecipeHolder<>(recipe.m_6423_(), recipe);
    }

    /**
     * Wraps every recipe of one type in the manager's iteration order. Returns an empty list if
     * there are none.
     */
    public static <C extends Container, T extends Recipe<C>> List<RecipeHolder<T>> all(
            RecipeManager manager, RecipeType<T> type) {
        var recipes = manager.m_44013_(type);
        var out = new ArrayList<RecipeHolder<T>>(recipes.size());
        for (var recipe : recipes) {
            out.add(of(recipe));
        }
        return out;
    }

    /**
     * Wraps every recipe of every type, with the same id-based equality.
     */
    public static List<RecipeHolder<?>> all(RecipeManager manager) {
        Collection<Recipe<?>> recipes = manager.m_44051_();
        var out = new ArrayList<RecipeHolder<?>>(recipes.size());
        for (var recipe : recipes) {
            out.add(RecipeHolder.of(recipe));
        }
        return out;
    }

    /** Resolves a recipe id back to a holder, or empty if the id is null or no such recipe exists in the `RecipeManager`. */
    public static Optional<RecipeHolder<?>> byKey(RecipeManager manager,
            @Nullable ResourceLocation id) {
        if (id == null) {
            return Optional.empty();
        }
        return manager.m_44043_(id).map(RecipeHolder::of);
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared. Holders for different recipe objects that report the same id
        // count as equal and collapse in sets and map keys.
        return this == o || (o instanceof RecipeHolder<?> other && id.equals(other.id));
    }

    @Override
    public int hashCode() {
        // Hashes on the id alone to stay consistent with equals.
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
