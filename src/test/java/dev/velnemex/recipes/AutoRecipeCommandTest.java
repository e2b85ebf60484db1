/*
 * Runs the velnemex autorecipes and domum teach commands through the server's command dispatcher,
 * as the colony owner and as a guest. Each run returns the command's int result followed by the
 * player's latest message, and the test then checks AutoRecipeSavedData to see what was stored. A
 * new TestWorld and a colony at 0, 64, 0 are built for each test instance. The tests cover
 * switching the flag, teaching a Domum rule that immediately adds a recipe to a nearby sawmill,
 * and the refusals for missing permission, distance, position and a material that is not a block.
 */
package dev.velnemex.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.buildings.modules.AbstractDOCraftingBuildingModule;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingSawmill;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.velnemex.TestWorld;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

class AutoRecipeCommandTest {
    private final TestWorld world = new TestWorld();
    private final IColony colony = world.colony(new BlockPos(0, 64, 0));

    private String run(ServerPlayer player, String command) throws CommandSyntaxException {
        // The last message is read with size() - 1, so the command has to send at least one
        // message; with none, get(-1) throws.
        int result = world.server.getCommands().getDispatcher().execute(command, new CommandSourceStack(player));
        return result + " " + player.getMessages().get(player.getMessages().size() - 1).getString();
    }

    @Test
    void autorecipesSwitchesTheStoredFlagAndDomumTeachStoresAndAppliesARule() throws Exception {
        // At 1, 64, 1 the player stands inside the colony, so "on" with no ID finds the colony
        // from the player's position.
        world.player.setPos(new BlockPos(1, 64, 1));
        String on = "Automatic recipes for colony " + colony.getID() + ": ON. New recipes are added on the next periodic update.";
        String off = "Automatic recipes for colony " + colony.getID() + ": OFF. Already learned recipes are kept.";
        // The result 1 and the ON text show that the command succeeded; the status and off
        // commands below name the colony ID explicitly instead.
        assertEquals("1 " + on, run(world.player, "velnemex autorecipes on"));
        assertTrue(AutoRecipeSavedData.get(world.server).isEnabled(colony));
        assertEquals("1 " + on, run(world.player, "velnemex autorecipes status " + colony.getID()));
        assertEquals("1 " + off, run(world.player, "velnemex autorecipes off " + colony.getID()));
        assertFalse(AutoRecipeSavedData.get(world.server).isEnabled(colony));

        // A level 1 sawmill cuts shingles only through a taught rule.
        BlockPos hut = new BlockPos(4, 64, 1);
        // The hut at 4, 64, 1 is three blocks from the player, within the eight-block limit named
        // in the refusal message of the next test.
        var sawmill = colony.getServerBuildingManager().addBuilding(new BuildingSawmill(colony, hut));
        sawmill.setBuildingLevel(1);
        // The module's filter accepts only oak planks, so oak planks are the only material this
        // hut can cut.
        var module = sawmill.addModule(new AbstractDOCraftingBuildingModule("dosawmill", "sawmill", Set.of(CraftingType.LARGE_CRAFTING),
                stack -> Optional.of(stack.m_41720_() == TestWorld.item("minecraft:oak_planks"))));
        ItemStack shingle = new MaterialTextureData(Map.of(new ResourceLocation("domum_ornamentum", "roof"),
                BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:oak_planks"))))
                .writeToItemStack(new ItemStack(ModBlocks.SHINGLE_ITEM));
        // The builder needs 8 oak-plank shingles, which gives the taught rule an exact recipe to
        // produce.
        colony.getServerBuildingManager().addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(20, 64, 20)))
                .addNeededResource(shingle, 8);

        assertEquals("1 Domum main material taught: minecraft:oak_planks at 4, 64, 1. All valid secondary materials are covered;"
                + " exact recipes appear when requested.", run(world.player, "velnemex domum teach minecraft:oak_planks"));
        // The rule is stored under the colony, the hut position, the module ID "dosawmill", the
        // shingle block and the material.
        assertTrue(AutoRecipeSavedData.get(world.server).hasDomumRule(colony, hut, "dosawmill",
                new ResourceLocation("domum_ornamentum:shingle"), new ResourceLocation("minecraft:oak_planks")));
        var taught = module.getRecipes().stream()
                .map(token -> IColonyManager.getInstance().getRecipeManager().getRecipes().get(token).getPrimaryOutput()).toList();
        // Exactly one recipe is taught, matching the single shingle the builder needs.
        assertEquals(1, taught.size());
        assertTrue(ItemStack.m_150942_(shingle, taught.get(0)));
    }

    @Test
    void commandsAreRefusedOutsideTheColonyWithoutPermissionOrForANonBlockMaterial() throws Exception {
        ServerPlayer guest = StandInHost.addPlayer(world.server, "Alex");
        // The guest lacks the permission, so the result is 0, and the message says that cheats are
        // not needed.
        assertEquals("0 You need Manage huts permission for this colony. Cheats are not required.",
                run(guest, "velnemex autorecipes on"));
        assertEquals("0 Stand in your colony with Manage huts permission.", run(guest, "velnemex domum teach minecraft:oak_planks"));
        // Neither refused command stores anything for the colony.
        assertFalse(AutoRecipeSavedData.get(world.server).hasSettings(colony));

        assertEquals("0 Choose a block material, for example minecraft:dark_oak_planks.",
                run(world.player, "velnemex domum teach minecraft:stick"));
        // There is no sawmill in this test, so even the owner standing in the colony has no hut in
        // range.
        assertEquals("0 Stand within eight blocks of a hut that can cut this main material.",
                run(world.player, "velnemex domum teach minecraft:oak_planks"));

        // Moving to 500, 64, 500 puts the player outside the colony, so "on" with no ID cannot
        // pick one.
        world.player.setPos(new BlockPos(500, 64, 500));
        assertEquals("0 Stand inside your colony, or specify its colony ID.", run(world.player, "velnemex autorecipes on"));
        assertEquals("0 Stand in your colony with Manage huts permission.",
                run(world.player, "velnemex domum teach minecraft:oak_planks"));
        assertFalse(AutoRecipeSavedData.get(world.server).hasSettings(colony));
        // With a null player, execute throws CommandSyntaxException instead of returning 0 and a
        // message.
        assertThrows(CommandSyntaxException.class, () -> world.server.getCommands().getDispatcher()
                .execute("velnemex autorecipes on", new CommandSourceStack(null)));
    }
}
