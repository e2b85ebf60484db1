/*
 * Two tests drive ColonyJeiPlugin against JEI registration objects built here by hand. The first
 * has the plugin register its recipes. For each entry of the axe-stripping table it builds a grid
 * with that log and a wooden axe and collects the results of the crafting displays that m_5818_
 * accepts for that grid. It then checks those results and the five info entries. The second opens
 * the clipboard screen through a posted right-click event and checks the ghost-ingredient and
 * clickable-ingredient handlers that the plugin registers for that screen.
 */
package dev.velnemex.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.velnemex.TestWorld;
import dev.velnemex.client.ClipboardScreen;
import dev.velnemex.compat.CraftingGrids;
import dev.velnemex.compat.jei.ColonyJeiPlugin;
import dev.velnemex.mixin.AxeStrippingAccessor;
import dev.velnemex.registry.ModRegistry;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.library.GuiHandlerRegistration;
import mezz.jei.library.RecipeRegistration;
import mezz.jei.library.TypedIngredient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class ColonyJeiTest {
    @Test
    void pluginRegistersStrippingDisplaysAndInfoPages() {
        TestWorld world = new TestWorld();
        var registration = new RecipeRegistration();
        new ColonyJeiPlugin().registerRecipes(registration);

        // These are the displays the plugin registered under the crafting recipe type. The size
        // check further down proves there is one per table entry and no others.
        List<CraftingRecipe> displays = registration.getRecipes(RecipeTypes.CRAFTING);
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // The map's iteration order fixes the order of expected, and the final check compares
        // ordered lists. Each log adds its stripped block to expected, then the results of every
        // display that accepts its grid to shown. Equality therefore means each grid is accepted
        // by exactly one display, and that display yields that log's stripped block.
        AxeStrippingAccessor.velnemex$getStrippables().forEach((Block log, Block stripped) -> {
            expected.add(new ItemStack(stripped).toString());
            // Only slot 1 (the log) and slot 4 (the axe) are filled; the other seven array entries
            // are left null.
            ItemStack[] grid = new ItemStack[9];
            grid[1] = new ItemStack(log);
            grid[4] = TestWorld.stack("minecraft:wooden_axe", 1);
            displays.stream().filter(d -> d.m_5818_(CraftingGrids.of(grid), world.level))
                    .forEach(d -> shown.add(d.m_8043_(world.level.m_9598_()).toString()));
        });
        assertEquals(expected, shown);
        // Combined with the list check, equal sizes mean no registered display goes unmatched by
        // some log's grid.
        assertEquals(expected.size(), displays.size());

        var infos = registration.getIngredientInfos();
        // Index 0 covers every stripped block, in table order. Indices 1 to 4 cover the four mod
        // items, in the order of items below.
        assertEquals(5, infos.size());
        assertEquals(expected, infos.get(0).ingredients().stream().map(Object::toString).toList());
        var items = List.of(ModRegistry.ME_COLONY_BRIDGE_ITEM, ModRegistry.ME_LINKER, ModRegistry.COLONY_CLIPBOARD, ModRegistry.DOMUM_PATTERN);
        for (int i = 0; i < 4; i++) {
            // Each entry must start with the item's m_7968_ stack, compared through its string
            // form.
            assertEquals(items.get(i).get().m_7968_().toString(), infos.get(i + 1).ingredients().get(0).toString());
            MutableComponent page = (MutableComponent) infos.get(i + 1).pages().get(0);
            // A translatable component whose string equals its key has no lang text, so this fails
            // on a missing translation.
            assertNotEquals(page.getKey(), page.getString(), "lang text for " + page.getKey());
        }
    }

    @Test
    void clipboardScreenTakesAGhostDropOnTheStockTabAndShowsItAsClickable() {
        TestWorld world = new TestWorld();
        // The clipboard goes into the slot at index f_35977_ of the inventory. Clearing the screen
        // afterwards means the instance check below can only pass if the right-click event opened
        // the clipboard screen.
        world.player.m_150109_().m_6836_(world.player.m_150109_().f_35977_, new ItemStack(ModRegistry.COLONY_CLIPBOARD.get()));
        Minecraft.getInstance().setScreen(null);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(world.player, InteractionHand.MAIN_HAND));
        world.tick(2);
        ClipboardScreen screen = assertInstanceOf(ClipboardScreen.class, Minecraft.getInstance().screen);

        GuiHandlerRegistration guis = new GuiHandlerRegistration();
        new ColonyJeiPlugin().registerGuiHandlers(guis);
        IGhostIngredientHandler<ClipboardScreen> ghosts = guis.getGhostIngredientHandler(ClipboardScreen.class);
        var log = new TypedIngredient<>(VanillaTypes.ITEM_STACK, TestWorld.stack("minecraft:oak_log", 3));
        // While the default tab is shown, the handler offers no drop target for an item.
        assertEquals(List.of(), ghosts.getTargetsTyped(screen, log, false));

        // Pressing the button labelled Stock switches the tab. After two more ticks there is
        // exactly one target, and accepting the log writes its id, without the count of 3, into
        // the Item ID box.
        widget(screen, Button.class, "Stock").onPress();
        world.tick(2);
        var targets = ghosts.getTargetsTyped(screen, log, false);
        assertEquals(1, targets.size());
        targets.get(0).accept(log.getIngredient());
        assertEquals("minecraft:oak_log", widget(screen, EditBox.class, "Item ID").m_94155_());

        // A point 2 pixels inside the target's top-left corner lies within its area. The
        // ingredient found there is a single oak log, so the dropped count of 3 was not kept.
        Rect2i area = targets.get(0).getArea();
        IClickableIngredient<?> clicked = guis.getGuiContainerHandler(ClipboardScreen.class)
                .getClickableIngredientUnderMouse(screen, area.getX() + 2, area.getY() + 2).orElseThrow();
        assertEquals("1 minecraft:oak_log", clicked.getTypedIngredient().getIngredient().toString());
    }

    /**
     * Returns the first child of the screen that is of the given widget class and whose message
     * text equals message exactly. It throws NoSuchElementException when none matches, which fails
     * the calling test.
     */
    private static <W extends AbstractWidget> W widget(ClipboardScreen screen, Class<W> type, String message) {
        return screen.children().stream().filter(type::isInstance).map(type::cast)
                .filter(w -> w.getMessage().getString().equals(message)).findFirst().orElseThrow();
    }
}
