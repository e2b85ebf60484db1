// Stand-in for Minecraft's Ingredient (the item options one recipe slot accepts).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient m_43921_(Stream<ItemStack> stacks) {
        ItemStack[] items = stacks.filter(s -> !s.m_41619_()).toArray(ItemStack[]::new);
        return items.length == 0 ? f_43901_ : new Ingredient(items);
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return m_43921_(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        // The tag's items are read now, while Minecraft keeps the tag and resolves it lazily, so
        // later tag changes show there but not here.
        return m_43921_(tag.values().stream().map(ItemStack::new));
    }

    /** {"item": id}, {"tag": id}, or an array of those. */
    public static Ingredient fromJson(JsonElement json) {
        // An empty array gives the empty ingredient, while Minecraft throws JsonSyntaxException.
        if (json.isJsonArray()) {
            Stream.Builder<ItemStack> all = Stream.builder();
            json.getAsJsonArray().forEach(e -> Arrays.stream(fromJson(e).items).forEach(all::add));
            return m_43921_(all.build());
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("tag")) {
            return of(ItemTags.create(new ResourceLocation(object.get("tag").getAsString())));
        }
        return m_43929_(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(object.get("item").getAsString())));
    }

    public ItemStack[] m_43908_() {
        return items;
    }

    public boolean m_43947_() {
        return items.length == 0;
    }

    /** An empty ingredient accepts only an empty stack; otherwise a stack of one of the items. */
    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (m_43947_()) {
            return stack.m_41619_();
        }
        for (ItemStack option : items) {
            if (option.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }
}
