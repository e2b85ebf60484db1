/*
 * Checks which crafting recipe the server's recipe manager finds for 3x3 grids built from item
 * ids. One test puts an iron axe in the centre and a spruce log in the last slot, then checks the
 * recipe id, the stripped result and what the grid leaves behind. The other test lists grids that
 * must find no recipe at all.
 */
package dev.velnemex.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velnemex.TestWorld;
import dev.velnemex.compat.CraftingGrids;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeHooks;

import org.junit.jupiter.api.Test;

class LogStrippingRecipeTest {
    private final TestWorld world = new TestWorld();

    /** A 3x3 grid holding the given item ids in slots 0..8 ("" for empty). */
    private static CraftingContainer grid(String... ids) {
        // Each empty id becomes f_41583_ and every other id becomes a stack of one.
        // CraftingGrids.of receives the stacks in slot order.
        return CraftingGrids.of(Arrays.stream(ids).map(id -> id.isEmpty() ? ItemStack.f_41583_ : TestWorld.stack(id, 1))
                .toArray(ItemStack[]::new));
    }

    private Optional<CraftingRecipe> find(CraftingContainer grid) {
        // Returns an empty Optional when no crafting recipe matches the grid in this level.
        return world.server.getRecipeManager().m_44015_(RecipeType.CRAFTING, grid, world.level);
    }

    @Test
    void axeInTheCentreStripsOneLogAndComesBackDamaged() {
        CraftingContainer grid = grid("", "", "", "", "minecraft:iron_axe", "", "", "", "minecraft:spruce_log");
        CraftingRecipe recipe = find(grid).orElseThrow();
        assertEquals(new ResourceLocation("velnemex", "log_stripping"), recipe.m_6423_());
        assertEquals("1 minecraft:stripped_spruce_log", recipe.m_5874_(grid, world.level.m_9598_()).toString());
        // The test player is set as the crafting player for the remaining-items calls. The finally
        // block resets it to null so that other tests do not see it.
        ForgeHooks.setCraftingPlayer(world.player);
        try {
            NonNullList<ItemStack> left = recipe.m_7457_(grid);
            assertEquals("1 minecraft:iron_axe", left.get(4).toString());
            // After one craft the axe in slot 4 comes back with m_41773_ equal to 1, and the log
            // slot 8 leaves nothing behind.
            assertEquals(1, left.get(4).m_41773_());
            assertTrue(left.get(8).m_41619_());
            // An axe one use from breaking leaves nothing behind.
            grid.m_8020_(4).m_41721_(249);
            // The same grid object is reused, so slot 4 here is the stack whose value was just set
            // to 249.
            assertTrue(recipe.m_7457_(grid).get(4).m_41619_());
        } finally {
            ForgeHooks.setCraftingPlayer(null);
        }
    }

    @Test
    void otherGridsDoNotMatch() {
        String axe = "minecraft:wooden_axe";
        String log = "minecraft:oak_log";
        // Grids that must not match are: two logs; an extra stick; no log; planks instead of a
        // log; the axe outside the centre; a stick in the centre; and the log and axe in a 2x2
        // grid. A failure message shows the grid's items.
        for (CraftingContainer grid : new CraftingContainer[] {
            grid(log, "", "", "", axe, "", "", "", log),
            grid(log, "minecraft:stick", "", "", axe, "", "", "", ""),
            grid("", "", "", "", axe, "", "", "", ""),
            grid("", "minecraft:oak_planks", "", "", axe, "", "", "", ""),
            grid(axe, log, "", "", "", "", "", "", ""),
            grid("", log, "", "", "minecraft:stick", "", "", "", ""),
            CraftingGrids.of(2, 2, grid(log, "", "", axe).getItems())}) {
            assertEquals(Optional.empty(), find(grid), grid.getItems().toString());
        }
    }
}
