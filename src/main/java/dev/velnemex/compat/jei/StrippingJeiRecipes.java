/*
 * Reads the axe-strippable block map through AxeStrippingAccessor and turns each entry into a 3x3
 * shaped crafting recipe used only for display. At the same time it collects the stripped results,
 * which all share a single info page. The axe ingredient is built once before the loop and reused
 * in every display. The recipes are handed only to registration.addRecipes under JEI's crafting
 * type.
 */
package dev.velnemex.compat.jei;

import dev.velnemex.mixin.AxeStrippingAccessor;

import java.util.ArrayList;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Registers display-only shaped crafting recipes in JEI for every axe-strippable block: the block in
 * the top-middle slot and any axe in the center give the stripped block. The outputs also get an info
 * page describing the crafting-table stripping.
 */
public final class StrippingJeiRecipes {

    private StrippingJeiRecipes() {}

    public static void register(IRecipeRegistration registration) {
        var displays = new ArrayList<CraftingRecipe>();
        var outputs = new ArrayList<ItemStack>();
        // Matches every registered item that is an AxeItem or whose default stack carries the
        // ItemTags.f_271207_ tag.
        var axes = Ingredient.m_43921_(BuiltInRegistries.f_257033_.m_123024_()
                .filter(item -> item instanceof AxeItem || item.m_7968_().m_204117_(ItemTags.f_271207_))
                .map(ItemStack::new));
        AxeStrippingAccessor.velnemex$getStrippables().forEach((log, stripped) -> {
            // Slots are row-major in the 3x3 grid, so index 1 is the top-middle slot and index 4
            // the center; the other seven keep the fill value.
            var ingredients = NonNullList.m_122780_(9, Ingredient.f_43901_);
            ingredients.set(1, Ingredient.m_43929_(log));
            ingredients.set(4, axes);
            // The block's registry id keeps display ids unique; a block with id "ns:log" gives
            // "velnemex:stripping_display/ns/log".
            var id = BuiltInRegistries.f_256975_.m_7981_(log);
            displays.add(new ShapedRecipe(
                    new ResourceLocation("velnemex", "stripping_display/" + id.m_135827_() + "/" + id.m_135815_()),
                    "velnemex_stripping", CraftingBookCategory.BUILDING, 3, 3, ingredients,
                    new ItemStack(stripped)));
            // One stack is added per map entry, so if two blocks strip to the same block, that
            // output appears twice in the list.
            outputs.add(new ItemStack(stripped));
        });
        registration.addRecipes(RecipeTypes.CRAFTING, displays);
        // This one page is attached to every collected output at once, rather than one page per
        // stripped block.
        registration.addIngredientInfo(outputs, VanillaTypes.ITEM_STACK, Component.m_237113_(
                "Craft one log or wood block with any axe in the center of a crafting table. "
                        + "The block can occupy any other slot; leave the remaining slots empty. "
                        + "The axe is returned with one durability use, respecting durability "
                        + "enchantments and breaking normally."));
    }
}
