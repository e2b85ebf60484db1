// Stand-in for Minecraft's SingleItemRecipe (one ingredient in slot 0 makes one result).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Matches on slot 0 alone and hands out result copies; unlike Minecraft's class, it keeps no group
 * or serializer, so subclasses must name their serializer.
 */
public abstract class SingleItemRecipe implements Recipe<Container> {
    protected final RecipeType<?> type;
    protected final ResourceLocation id;
    protected final Ingredient ingredient;
    protected final ItemStack result;

    protected SingleItemRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient, ItemStack result) {
        this.type = type;
        this.id = id;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return container.m_6643_() > 0 && ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(ingredient);
        return list;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return type;
    }
}
