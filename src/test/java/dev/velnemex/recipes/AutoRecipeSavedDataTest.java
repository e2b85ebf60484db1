/*
 * Checks that AutoRecipeSavedData keeps its settings across a save and a restart. The test fills
 * in the enabled flag, denied recipes and a Domum rule for two colonies, saves the overworld's
 * data storage, then builds a new server whose overworld reads the same files. It then reads
 * everything back through AutoRecipeSavedData.get on that new server.
 */
package dev.velnemex.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.colony.IColony;

import dev.velnemex.TestWorld;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

class AutoRecipeSavedDataTest {
    @Test
    void flagsDeniedRecipesAndDomumRulesSurviveSaveAndLoad() {
        TestWorld world = new TestWorld();
        IColony first = world.colony(new BlockPos(0, 64, 0));
        IColony second = world.colony(new BlockPos(300, 64, 0));
        BlockPos hut = new BlockPos(3, 64, 0);
        ResourceLocation planks = new ResourceLocation("minecraft:oak_planks");
        ResourceLocation recipe = new ResourceLocation("test:sticks");
        AutoRecipeSavedData data = AutoRecipeSavedData.get(world.server);
        data.setEnabled(first, true);
        data.denyRecipe(first, hut, "crafting", recipe);
        // The rule uses "*" as the block; the check on the loaded data shows it matching the
        // shingle block.
        data.addDomumRule(first, hut, "dosawmill", "*", planks);
        // Switching the second colony off still stores settings, so hasSettings is true after
        // loading.
        data.setEnabled(second, false);
        data.denyRecipe(second, hut, "crafting", planks);
        // save has to run before the restart, because the new storage reads only what has been
        // written to the files.
        world.level.m_8895_().save();

        // A restart: a new server whose overworld reads the saved files.
        MinecraftServer restarted = new MinecraftServer();
        restarted.addLevel(new ServerLevel(restarted, Level.f_46428_, new DimensionDataStorage(world.level.m_8895_().getFiles())));
        AutoRecipeSavedData loaded = AutoRecipeSavedData.get(restarted);
        // loaded != data shows that the values came from the files and not from the instance
        // already in memory.
        assertTrue(loaded != data && loaded.isEnabled(first));
        assertFalse(loaded.isEnabled(second));
        assertTrue(loaded.hasSettings(second));
        assertTrue(loaded.isDenied(first, hut, "crafting", recipe));
        // A denial is tied to the hut position, so the same module and recipe at 4, 64, 0 are not
        // denied.
        assertFalse(loaded.isDenied(first, new BlockPos(4, 64, 0), "crafting", recipe));
        // Each denied entry is stored as the hut's m_121878_ value, the module ID and the recipe,
        // joined by "|".
        assertEquals(Set.of(hut.m_121878_() + "|crafting|" + planks), loaded.getDeniedRecipes(second));
        assertTrue(loaded.hasDomumRule(first, hut, "dosawmill", new ResourceLocation("domum_ornamentum:shingle"), planks));
        // The rule matches only its material, oak planks, so a different ID in that position does
        // not match.
        assertFalse(loaded.hasDomumRule(first, hut, "dosawmill", new ResourceLocation("domum_ornamentum:shingle"), recipe));
        assertFalse(loaded.hasDomumRules(second));
    }
}
