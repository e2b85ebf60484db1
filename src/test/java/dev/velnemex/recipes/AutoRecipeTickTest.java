/*
 * Checks the periodic automatic-recipe update that runs as the world ticks. The helpers add shaped
 * recipes to the server, place sawmills that have a crafting module and a Domum module, and set up
 * a builder that needs oak-plank Domum blocks. Once the colony's flag is on, one tick teaches the
 * first recipes. Later runs, each after 600 more ticks, show that the vanilla recipe list is
 * cached until a datapack sync without a player or a server stop. The second test checks that the
 * number of recipes taught grows with the building level and that a recipe the player removed
 * stays out.
 */
package dev.velnemex.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.buildings.modules.AbstractCraftingBuildingModule;
import com.minecolonies.core.colony.buildings.modules.AbstractDOCraftingBuildingModule;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingSawmill;

import dev.velnemex.TestWorld;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;

import org.junit.jupiter.api.Test;

class AutoRecipeTickTest {
    private final TestWorld world = new TestWorld();
    private final IColony colony = world.colony(new BlockPos(0, 64, 0));

    /** A crafting recipe of count times the input item in a 2x2 (up to 4) or 3x3 grid. */
    private void recipe(String id, String input, int count, String output) {
        // Counts 1 to 4 give a 2x2 grid and counts 5 to 9 give a 3x3 one; for example, count 5
        // gives side 3, 9 cells, of which the first 5 hold the input. Counts above 9 do not fit
        // the grid.
        int side = count <= 4 ? 2 : 3;
        NonNullList<Ingredient> grid = NonNullList.m_122780_(side * side, Ingredient.f_43901_);
        for (int i = 0; i < count; i++) {
            grid.set(i, Ingredient.m_43929_(TestWorld.item(input)));
        }
        world.server.getRecipeManager().add(new ShapedRecipe(new ResourceLocation("test", id), "", CraftingBookCategory.MISC,
                side, side, grid, TestWorld.stack(output, 1)));
    }

    /** A sawmill with a crafting module (index 0) and a Domum module for oak planks (index 1). */
    private List<AbstractCraftingBuildingModule> sawmill(int x, int level) {
        // Each hut sits at x, 64, 9, so callers have to pass a different x for each hut.
        BuildingSawmill hut = colony.getServerBuildingManager().addBuilding(new BuildingSawmill(colony, new BlockPos(x, 64, 9)));
        hut.setBuildingLevel(level);
        // The crafting module accepts small and large crafting, while the Domum module has no
        // crafting types and its filter accepts only oak planks.
        return List.of(hut.addModule(new AbstractCraftingBuildingModule("crafting", "sawmill",
                        Set.of(CraftingType.SMALL_CRAFTING, CraftingType.LARGE_CRAFTING), stack -> Optional.empty())),
                hut.addModule(new AbstractDOCraftingBuildingModule("dosawmill", "sawmill", Set.of(),
                        stack -> Optional.of(stack.m_41720_() == TestWorld.item("minecraft:oak_planks")))));
    }

    /** The builder needs a framed wall and asks for shingles, both textured with oak planks. */
    private List<ItemStack> builderNeedsDomumBlocks() {
        var builder = colony.getServerBuildingManager().addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(0, 64, 20)));
        var planks = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:oak_planks"));
        List<ItemStack> needed = List.of(
                new MaterialTextureData(Map.of(new ResourceLocation("domum_ornamentum:material"), planks))
                        .writeToItemStack(new ItemStack(ModBlocks.FRAMED_WALL_ITEM)),
                new MaterialTextureData(Map.of(new ResourceLocation("domum_ornamentum:roof"), planks))
                        .writeToItemStack(new ItemStack(ModBlocks.SHINGLE_ITEM)));
        // Two routes to the same need: the wall is added as a needed resource and the shingle as
        // an open request for 16.
        builder.addNeededResource(needed.get(0), 16);
        builder.createRequest(null, new Stack(needed.get(1), 16, 16));
        return needed;
    }

    private static IToken<?> taught(AbstractCraftingBuildingModule module, String output) {
        // Returns the first taught token whose primary output has this item ID, or null when none
        // matches.
        return module.getRecipes().stream().filter(token -> output.equals(outputOf(token))).findFirst().orElse(null);
    }

    private static String outputOf(IToken<?> token) {
        ItemStack stack = IColonyManager.getInstance().getRecipeManager().getRecipes().get(token).getPrimaryOutput();
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    @Test
    void ticksTeachVanillaAndDomumRecipesAndReloadsClearTheCache() {
        recipe("planks", "minecraft:oak_log", 1, "minecraft:oak_planks");
        recipe("sticks", "minecraft:oak_planks", 2, "minecraft:stick");
        var modules = sawmill(3, 5);
        List<ItemStack> needed = builderNeedsDomumBlocks();
        AutoRecipeSavedData.get(world.server).setEnabled(colony, true);
        // A single tick is enough for the first update to teach recipes.
        world.tick(1);
        // The plank recipe comes before the stick recipe.
        assertEquals(List.of("minecraft:oak_planks", "minecraft:stick"),
                modules.get(0).getRecipes().stream().map(AutoRecipeTickTest::outputOf).toList());
        var cut = modules.get(1).getRecipes().stream()
                .map(token -> IColonyManager.getInstance().getRecipeManager().getRecipes().get(token)).toList();
        assertEquals(2, cut.size());
        for (int i = 0; i < 2; i++) {
            // The Domum recipes are taught in the order wall then shingle, matching the order of
            // needed, and each uses one oak plank as input.
            assertTrue(ItemStack.m_150942_(needed.get(i), cut.get(i).getPrimaryOutput()));
            assertEquals("1 minecraft:oak_planks", cut.get(i).getInput().get(0).getItemStack().toString());
        }

        // The vanilla recipes are cached until a full datapack sync or the server stopping.
        recipe("bricks", "minecraft:cobblestone", 4, "minecraft:stone_bricks");
        world.tick(600);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(world.player));
        world.tick(600);
        // A sync that names a player leaves the cache in place, so bricks are still missing.
        assertNull(taught(modules.get(0), "minecraft:stone_bricks"));
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
        world.tick(600);
        // A sync with no player clears the cache, and the next update teaches bricks.
        assertNotNull(taught(modules.get(0), "minecraft:stone_bricks"));
        recipe("stone", "minecraft:cobblestone", 1, "minecraft:stone");
        world.server.stopServer();
        world.tick(600);
        // Stopping the server also clears the cache, so the stone recipe added afterwards is
        // taught.
        assertNotNull(taught(modules.get(0), "minecraft:stone"));
    }

    @Test
    void buildingLevelsUnlockTheHighestPriorityRecipesAndDeniedOnesStayOut() {
        // 20 compatible recipes; only the two wool ones rank as essential.
        for (int count = 1; count <= 9; count++) {
            // Nine red and nine white dye recipes (counts 1 to 9) plus the two wool recipes make
            // the 20 compatible recipes.
            recipe("dye_red_" + count, "minecraft:red_dye", count, "minecraft:blue_dye");
            recipe("dye_white_" + count, "minecraft:white_dye", count, "minecraft:blue_dye");
        }
        recipe("z_red_wool", "minecraft:red_dye", 9, "minecraft:red_wool");
        recipe("z_white_wool", "minecraft:white_dye", 9, "minecraft:white_wool");
        builderNeedsDomumBlocks();
        // Five huts at levels 1 to 5, each with its own pair of modules.
        var huts = List.of(sawmill(1, 1), sawmill(2, 2), sawmill(3, 3), sawmill(4, 4), sawmill(5, 5));
        AutoRecipeSavedData.get(world.server).setEnabled(colony, true);
        world.tick(1);
        // Levels 1 to 5 get 10, 10, 11, 16 and 20 recipes, so level 5 holds all 20.
        assertEquals(List.of(10, 10, 11, 16, 20), huts.stream().map(m -> m.get(0).getRecipes().size()).toList());
        // Domum shapes: the wall is basic; shingles come with level 3.
        assertEquals(List.of(1, 1, 2, 2, 2), huts.stream().map(m -> m.get(1).getRecipes().size()).toList());
        // The two wool recipes are taught at every level, even where only 10 of the 20 fit.
        for (var modules : huts) {
            assertNotNull(taught(modules.get(0), "minecraft:red_wool"));
            assertNotNull(taught(modules.get(0), "minecraft:white_wool"));
        }

        // Red wool removed by the player from the level 1 hut stays out; no other recipe takes its place.
        var crafting = huts.get(0).get(0);
        IToken<?> wool = taught(crafting, "minecraft:red_wool");
        // The removal is recorded before the recipe is taken off the module, so the next update
        // treats it as denied rather than missing.
        AutoRecipeService.recordPlayerRemoval(crafting.getBuilding(), crafting, wool);
        crafting.removeRecipe(wool);
        world.tick(600);
        // The level 1 hut drops from 10 to 9, so the free place is not filled by another recipe.
        assertEquals(9, crafting.getRecipes().size());
        assertFalse(crafting.getRecipes().contains(wool));
        // The other hut still lists the same token, so the denial applies only to the hut it was
        // recorded for.
        assertTrue(huts.get(1).get(0).getRecipes().contains(wool));
    }
}
