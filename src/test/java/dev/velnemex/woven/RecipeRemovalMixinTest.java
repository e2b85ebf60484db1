/*
 * Sends MineColonies' AddRemoveRecipeMessage for a structure-builder hut, executed directly as the
 * test player, and checks what AutoRecipeSavedData records. The first test registers a stick
 * recipe and lets AutoRecipeService teach it to a crafting module. It then removes and re-adds the
 * recipe, expecting the removal to survive another automatic pass and the denial entry to appear
 * and then clear. The second test adds a Domum Ornamentum framed-wall recipe through the message
 * and expects a rule for wall and material. It then expects a denial after removal and none after
 * the recipe is added back. JUnit builds a fresh instance per test, so each test gets its own
 * world, colony, hut and saved data.
 */
package dev.velnemex.woven;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.RecipeStorage;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.buildings.modules.AbstractCraftingBuildingModule;
import com.minecolonies.core.colony.buildings.modules.AbstractDOCraftingBuildingModule;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;

import dev.velnemex.TestWorld;
import dev.velnemex.recipes.AutoRecipeSavedData;
import dev.velnemex.recipes.AutoRecipeService;
import dev.velnemex.recipes.DomumTeachingService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;

/** J23: a player's removal of a taught recipe through MineColonies' message is remembered. */
class RecipeRemovalMixinTest {
    private final TestWorld world = new TestWorld();
    private final IColony colony = world.colony(new BlockPos(8, 64, 8));
    private final AbstractBuildingStructureBuilder hut = colony.getServerBuildingManager()
            .addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(12, 64, 12)));
    private final AutoRecipeSavedData saved = AutoRecipeSavedData.get(world.server);

    private void send(String module, IRecipeStorage storage, boolean remove) {
        // With remove true the storage is taken out of the named module; with false it is added.
        new AddRemoveRecipeMessage(hut, module, storage, remove).onExecute(world.player);
    }

    @Test
    void removedTaughtRecipeStaysOutUntilAddedBack() {
        // Two oak-plank slots in a 1-wide, 2-high shape make 4 sticks.
        NonNullList<Ingredient> planks = NonNullList.m_122780_(2, Ingredient.m_43929_(TestWorld.item("minecraft:oak_planks")));
        // The recipe id is minecraft:stick, which is the id the denial checks look up.
        world.server.getRecipeManager().add(new ShapedRecipe(new ResourceLocation("minecraft:stick"), "",
                CraftingBookCategory.MISC, 1, 2, planks, TestWorld.stack("minecraft:stick", 4)));
        hut.setBuildingLevel(1);
        AbstractCraftingBuildingModule module = hut.addModule(new AbstractCraftingBuildingModule(
                "builder_crafting", "builder", Set.of(CraftingType.SMALL_CRAFTING), stack -> Optional.empty()));
        // Automatic recipes are turned on for the colony before the first pass. The stick recipe
        // is then taught, and its token sits at index 0 of the module.
        saved.setEnabled(colony, true);
        AutoRecipeService.applyToColony(world.server, colony);
        IToken<?> token = module.getRecipes().get(0);
        // The storage behind that token comes from the colony manager's recipe manager, so the
        // message can send back exactly the taught recipe.
        IRecipeStorage storage = IColonyManager.getInstance().getRecipeManager().getRecipes().get(token);

        send("builder_crafting", storage, true);
        // A second automatic pass runs after the removal, and the module stays empty, showing the
        // denial holds against re-teaching.
        AutoRecipeService.applyToColony(world.server, colony);
        assertEquals(List.of(), module.getRecipes());
        assertTrue(saved.isDenied(colony, hut.getPosition(), "builder_crafting", new ResourceLocation("minecraft:stick")));

        send("builder_crafting", storage, false);
        // Adding the recipe back restores the very same token and clears the denial.
        assertEquals(List.of(token), module.getRecipes());
        assertFalse(saved.isDenied(colony, hut.getPosition(), "builder_crafting", new ResourceLocation("minecraft:stick")));
    }

    @Test
    void domumRecipeAddedByThePlayerBecomesTheHutsRule() {
        // The module's function answers with whether the stack's item is a BlockItem, and the
        // framed wall item is one.
        AbstractDOCraftingBuildingModule module = hut.addModule(new AbstractDOCraftingBuildingModule("stonemason_do",
                "stonemason", Set.of(), stack -> Optional.of(stack.m_41720_() instanceof BlockItem)));
        ItemStack planks = TestWorld.stack("minecraft:oak_planks", 1);
        // The wall stack carries material texture data that maps domum_ornamentum:material to the
        // oak planks block, and the rule checked below is recorded under that block.
        ItemStack wall = new MaterialTextureData(Map.of(new ResourceLocation("domum_ornamentum:material"),
                BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:oak_planks"))))
                .writeToItemStack(new ItemStack(ModBlocks.FRAMED_WALL_ITEM));
        // The storage takes one plank as input and has the textured wall as its primary output.
        IRecipeStorage storage = RecipeStorage.builder().withInputs(List.of(new ItemStorage(planks, 1)))
                .withPrimaryOutput(wall).build();
        ResourceLocation wallId = new ResourceLocation("domum_ornamentum:framed_wall");

        send("stonemason_do", storage, false);
        assertEquals(1, module.getRecipes().size());
        // The rule is keyed by hut position, module name, the wall's id and the material's id.
        assertTrue(saved.hasDomumRule(colony, hut.getPosition(), "stonemason_do", wallId,
                new ResourceLocation("minecraft:oak_planks")));

        send("stonemason_do", storage, true);
        // The denial key comes from DomumTeachingService.outputId(wall) rather than from wallId.
        assertTrue(saved.isDenied(colony, hut.getPosition(), "stonemason_do", DomumTeachingService.outputId(wall)));
        send("stonemason_do", storage, false);
        // After re-adding, the module still holds one recipe, not two.
        assertEquals(1, module.getRecipes().size());
        assertFalse(saved.isDenied(colony, hut.getPosition(), "stonemason_do", DomumTeachingService.outputId(wall)));
    }
}
