// Stand-in for Minecraft's ShapedRecipe (a width x height pattern matched anywhere in the grid, also mirrored; group and category are not kept).
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * This stub keeps the width and height exactly as given. That matters because Minecraft trims
 * blank outer rows and columns from a pattern and this stub does not, so padding enlarges the grid
 * that m_8004_ demands.
 */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int m_44220_() {
        return width;
    }

    public int m_44221_() {
        return height;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return w >= width && h >= height;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        if (!(container instanceof CraftingContainer grid)) {
            return false;
        }
        for (int dx = 0; dx <= grid.m_39347_() - width; dx++) {
            for (int dy = 0; dy <= grid.m_39346_() - height; dy++) {
                if (matches(grid, dx, dy, false) || matches(grid, dx, dy, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int rx = x - dx;
                int ry = y - dy;
                Ingredient expected = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height) {
                    expected = ingredients.get((mirrored ? width - 1 - rx : rx) + ry * width);
                }
                if (!expected.test(grid.m_8020_(x + y * grid.m_39347_()))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    /** {"pattern": [...], "key": {"#": ingredient}, "result": {"item", "count"}}. */
    static ShapedRecipe fromJson(ResourceLocation id, JsonObject json) {
        Map<Character, Ingredient> key = new HashMap<>();
        key.put(' ', Ingredient.f_43901_);
        // A key symbol of several characters keeps only its first character here, and a ' ' entry
        // replaces the blank. Minecraft rejects both.
        json.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey().charAt(0), Ingredient.fromJson(e.getValue())));
        JsonArray pattern = json.getAsJsonArray("pattern");
        int h = pattern.size();
        // Minecraft rejects pattern rows of unequal width. This stub takes the width from the
        // first row alone and does not check the others.
        int w = pattern.get(0).getAsString().length();
        NonNullList<Ingredient> ingredients = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
        for (int y = 0; y < h; y++) {
            String row = pattern.get(y).getAsString();
            for (int x = 0; x < row.length(); x++) {
                // A symbol missing from the key gives an empty ingredient here, whereas Minecraft
                // throws.
                ingredients.set(x + y * w, key.getOrDefault(row.charAt(x), Ingredient.f_43901_));
            }
        }
        return new ShapedRecipe(id, "", CraftingBookCategory.MISC, w, h, ingredients, resultFromJson(json.get("result")));
    }

    /** {"item": id, "count": n} or an id string. */
    static ItemStack resultFromJson(com.google.gson.JsonElement json) {
        if (json.isJsonPrimitive()) {
            return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(json.getAsString())));
        }
        JsonObject object = json.getAsJsonObject();
        int count = object.has("count") ? object.get("count").getAsInt() : 1;
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(object.get("item").getAsString())), count);
    }
}
