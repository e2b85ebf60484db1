// Stand-in for Minecraft's Recipe (matches a container and makes a result).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container, RegistryAccess access);

    /** What stays in the grid after crafting: nothing, for plain items. */
    default NonNullList<ItemStack> m_7457_(C container) {
        return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
    }

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess access);

    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }

    ResourceLocation m_6423_();

    RecipeType<?> m_6671_();

    RecipeSerializer<?> m_7707_();

    default boolean m_5598_() {
        return false;
    }
}
