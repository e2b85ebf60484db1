/*
 * Teaching starts in applyToColony, which walks each built building above level zero and each
 * crafting module that has a crafting job. From there applyToModule ranks the filtered vanilla
 * recipes by priorityScore, cuts the list to the size from calculateUnlockedCount, and registers
 * each non-denied one in the colony recipe manager after converting it with createTeachRecipe. The
 * vanilla recipe map lives in static fields and is rebuilt when the level hands back a different
 * recipe manager object. recordPlayerRemoval and restorePlayerRecipe turn a module token back into
 * source recipe IDs through matchingSourceRecipes, which rebuilds candidate storages and compares
 * them by equality, so both sides depend on the same createTeachRecipe conversion.
 */
package dev.velnemex.recipes;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.buildings.modules.ICraftingBuildingModule;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IGenericRecipe;
import com.minecolonies.api.crafting.IRecipeManager;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.RecipeStorage;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.core.colony.buildings.modules.AbstractDOCraftingBuildingModule;
import com.minecolonies.core.colony.crafting.GenericRecipeUtils;
import com.minecolonies.core.colony.crafting.RecipeAnalyzer;

import dev.velnemex.clipboard.DomumRecipeService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Teaches compatible vanilla recipes to the crafting modules of a colony's buildings.
 *
 * <p>Recipes are filtered through MineColonies' {@code filterInputs} and the module's compatibility
 * check, then inserted into the shared {@link IRecipeManager}; the module receives the resulting token.
 * How many recipes are taught depends on the building level and a keyword-based priority score.</p>
 *
 * <p>Player removals are persisted per colony/building/module/recipe-id. Denied recipe IDs are not
 * re-added when the service is applied again. DOMUM recipes are tracked by their output ID.</p>
 */
public final class AutoRecipeService {

    /**
     * Fractions of the compatible list unlocked at building levels 2 to 4; level 5 and above
     * unlock every recipe, and no level ever gets fewer than the level-one count.
     */
    private static final double LEVEL_2_PERCENT = 0.30D;
    private static final double LEVEL_3_PERCENT = 0.55D;
    private static final double LEVEL_4_PERCENT = 0.80D;
    /**
     * At level one the number of essential recipes (score 70 or more) is clamped to between this
     * fallback and LEVEL_1_MAX_COUNT, and never above the compatible total.
     */
    private static final int LEVEL_1_FALLBACK_COUNT = 10;
    private static final int LEVEL_1_MAX_COUNT = 24;

    /**
     * Output paths that earn a 1000-point bonus when their namespace is minecraft; the largest
     * keyword-only score is 660, so these always sort ahead of recipes without the bonus.
     */
    private static final Set<String> COMMON_NECESSITIES = Set.of(
            "stick", "oak_planks", "spruce_planks", "birch_planks", "stone", "stone_bricks", "bricks",
            "glass", "glass_pane", "oak_slab", "oak_stairs", "oak_fence", "oak_fence_gate",
            "spruce_slab", "spruce_stairs", "spruce_fence", "cobblestone_slab", "cobblestone_stairs",
            "cobblestone_wall", "stone_brick_slab", "stone_brick_stairs", "stone_brick_wall",
            "torch", "ladder", "chest", "barrel", "crafting_table", "furnace", "oak_door", "oak_trapdoor",
            "oak_sign", "bucket", "shears", "iron_ingot", "iron_nugget", "wooden_pickaxe", "wooden_axe",
            "wooden_shovel", "wooden_hoe", "stone_pickaxe", "stone_axe", "stone_shovel", "stone_hoe",
            "iron_pickaxe", "iron_axe", "iron_shovel", "iron_hoe", "iron_sword", "iron_helmet",
            "iron_chestplate", "iron_leggings", "iron_boots", "shield", "bow", "arrow", "bread",
            "baked_potato", "cooked_beef", "cooked_porkchop", "cooked_chicken", "cooked_mutton",
            "cooked_cod", "cooked_salmon", "white_wool", "white_carpet");

    /**
     * Reference to the manager the cached map was built from; getVanillaRecipes compares it by
     * identity to decide whether to rebuild.
     */
    private static RecipeManager cachedMinecraftRecipeManager;
    /**
     * Starts as an empty map so a lookup before the first build never sees null.
     */
    private static Map<CraftingType, List<IGenericRecipe>> cachedVanillaRecipes = Map.of();

    private AutoRecipeService() {}

    /**
     * Forces the next getVanillaRecipes call to rebuild, provided the level returns a non-null
     * manager.
     */
    public static void clearCache() {
        cachedMinecraftRecipeManager = null;
        cachedVanillaRecipes = Map.of();
    }

    /**
     * Turns a removed token into denylist entries so that applyToModule skips the matching recipes
     * on later runs.
     */
    public static void recordPlayerRemoval(IBuilding building, ICraftingBuildingModule module, IToken<?> token) {
        IColony colony = building.getColony();
        // Only server-side colonies in a ServerLevel are handled, because the saved data is
        // reached through that level's server.
        if (colony == null || colony.isRemote() || !(colony.getWorld() instanceof ServerLevel level)) {
            return;
        }
        AutoRecipeSavedData settings = AutoRecipeSavedData.get(level.m_7654_());
        IRecipeStorage recordedRecipe = IColonyManager.getInstance().getRecipeManager().getRecipes().get(token);
        // DOMUM outputs are denied by output ID even when the colony has no stored settings yet,
        // unlike the source-recipe path below.
        if (recordedRecipe != null
                && DomumRecipeService.isDomumItem(recordedRecipe.getPrimaryOutput())) {
            settings.denyRecipe(colony, building.getPosition(), module.getCustomRecipeKey(),
                    DomumTeachingService.outputId(recordedRecipe.getPrimaryOutput()));
            return;
        }
        // With no settings for this colony nothing is recorded for ordinary recipes, and the scan
        // of every vanilla recipe is skipped.
        if (!settings.hasSettings(colony)) {
            return;
        }
        // Several vanilla IDs can build equal storages, so every match is denied; an empty match
        // list denies nothing.
        for (ResourceLocation id : matchingSourceRecipes(level, module, token)) {
            settings.denyRecipe(colony, building.getPosition(), module.getCustomRecipeKey(), id);
        }
    }

    /**
     * Removes the denylist entry for a recipe the player adds again and re-adds its token to the module.
     *
     * @return {@code true} when a previously denied recipe was restored.
     */
    public static boolean restorePlayerRecipe(IBuilding building, ICraftingBuildingModule module, IToken<?> token) {
        IColony colony = building.getColony();
        if (colony == null || colony.isRemote() || !(colony.getWorld() instanceof ServerLevel level)) {
            return false;
        }
        AutoRecipeSavedData settings = AutoRecipeSavedData.get(level.m_7654_());
        IRecipeStorage recordedRecipe = IColonyManager.getInstance().getRecipeManager().getRecipes().get(token);
        // A DOMUM token is re-added only when absent from the module; a DOMUM output that is not
        // denied falls through to the source-recipe check below.
        if (recordedRecipe != null
                && DomumRecipeService.isDomumItem(recordedRecipe.getPrimaryOutput())) {
            ResourceLocation outputId = DomumTeachingService.outputId(recordedRecipe.getPrimaryOutput());
            if (settings.isDenied(colony, building.getPosition(), module.getCustomRecipeKey(), outputId)) {
                settings.allowRecipe(colony, building.getPosition(), module.getCustomRecipeKey(), outputId);
                if (!module.getRecipes().contains(token)) {
                    module.addRecipeToList(token, false);
                }
                building.markDirty();
                module.updateWorkerAvailableForRecipes();
                return true;
            }
        }
        if (!settings.hasSettings(colony)) {
            return false;
        }
        List<ResourceLocation> matchingIds = matchingSourceRecipes(level, module, token);
        boolean anyDenied = matchingIds.stream().anyMatch(id -> settings.isDenied(
                colony, building.getPosition(), module.getCustomRecipeKey(), id));
        // Nothing is restored unless at least one matching vanilla ID is currently denied for this
        // module.
        if (!anyDenied) {
            return false;
        }
        module.addRecipeToList(token, false);
        // Every matching ID is allowed again, including ones that were not denied, so all variants
        // become eligible together.
        for (ResourceLocation id : matchingIds) {
            settings.allowRecipe(colony, building.getPosition(), module.getCustomRecipeKey(), id);
        }
        building.markDirty();
        module.updateWorkerAvailableForRecipes();
        return true;
    }

    private static List<ResourceLocation> matchingSourceRecipes(ServerLevel level, ICraftingBuildingModule module,
            IToken<?> token) {
        IRecipeStorage actual = IColonyManager.getInstance().getRecipeManager().getRecipes().get(token);
        // An unknown token, or a storage that has a recipe source, matches nothing.
        if (actual == null || actual.getRecipeSource() != null) {
            return List.of();
        }
        List<ResourceLocation> result = new ArrayList<>();
        for (IGenericRecipe generic : findCompatibleVanillaRecipes(module, getVanillaRecipes(level))) {
            IRecipeStorage candidate = createTeachRecipe(generic);
            // A token matches a vanilla ID only if createTeachRecipe builds an equal storage from
            // that recipe now, so any change to the recipe or to the conversion breaks the link.
            if (candidate != null && candidate.equals(actual)) {
                result.add(generic.getRecipeId());
            }
        }
        return result;
    }

    /**
     * Returns zero counts for null, remote or disabled colonies. buildingsProcessed counts
     * buildings with any crafting module, and modulesProcessed counts modules with a crafting job,
     * including DO modules that applyToModule then skips.
     */
    public static ApplyResult applyToColony(MinecraftServer server, IColony colony) {
        if (colony == null || colony.isRemote() || !(colony.getWorld() instanceof ServerLevel level)) {
            return new ApplyResult(0, 0, 0);
        }
        AutoRecipeSavedData settings = AutoRecipeSavedData.get(server);
        if (!settings.isEnabled(colony)) {
            return new ApplyResult(0, 0, 0);
        }

        // Fetched once so every module in this pass works from the same map.
        Map<CraftingType, List<IGenericRecipe>> vanilla = getVanillaRecipes(level);
        int buildings = 0;
        int modules = 0;
        int added = 0;

        for (IBuilding building : colony.getServerBuildingManager().getBuildings().values()) {
            if (building == null || !building.isBuilt() || building.getBuildingLevel() <= 0) {
                continue;
            }
            List<ICraftingBuildingModule> candidateModules = building.getModules(ICraftingBuildingModule.class);
            if (candidateModules.isEmpty()) {
                continue;
            }
            buildings++;
            for (ICraftingBuildingModule module : candidateModules) {
                if (module.getCraftingJob() == null) {
                    continue;
                }
                modules++;
                added += applyToModule(colony, building, module, vanilla, settings);
            }
        }
        return new ApplyResult(buildings, modules, added);
    }

    /**
     * Returns how many tokens were newly added to the module; tokens that are already present are
     * not counted.
     */
    private static int applyToModule(IColony colony, IBuilding building, ICraftingBuildingModule module,
            Map<CraftingType, List<IGenericRecipe>> vanilla, AutoRecipeSavedData settings) {
        // DO crafting modules are left untouched and add zero.
        if (module instanceof AbstractDOCraftingBuildingModule) {
            return 0;
        }

        List<IGenericRecipe> compatible = findCompatibleVanillaRecipes(module, vanilla);
        if (compatible.isEmpty()) {
            return 0;
        }

        // Highest score first; ties are ordered by ID string so that the cut made by wantedCount
        // is the same on every run.
        compatible.sort(Comparator.comparingInt(AutoRecipeService::priorityScore).reversed()
            .thenComparing(AutoRecipeService::stableRecipeName));
        // Clamped to at least 1, although applyToColony already skips level-zero buildings.
        int buildingLevel = Math.max(1, building.getBuildingLevel());
        int wantedCount = calculateUnlockedCount(buildingLevel, compatible);
        IRecipeManager colonyRecipeManager = IColonyManager.getInstance().getRecipeManager();

        int added = 0;
        boolean changed = false;
        // Denied or unconvertible recipes still use up a slot, so lower-ranked recipes do not
        // replace them. For example, with wantedCount 10 and two denied entries in the top ten, at
        // most eight are added.
        for (int i = 0; i < wantedCount && i < compatible.size(); i++) {
            IGenericRecipe generic = compatible.get(i);
            ResourceLocation sourceId = generic.getRecipeId();
            if (sourceId == null || settings.isDenied(colony, building.getPosition(), module.getCustomRecipeKey(), sourceId)) {
                continue;
            }
            IRecipeStorage storage = createTeachRecipe(generic);
            if (storage == null) {
                continue;
            }
            IToken<?> token = colonyRecipeManager.checkOrAddRecipe(storage);
            // The contains check stops a token that is already in the module from being added or
            // counted again on repeated runs.
            if (!module.getRecipes().contains(token)) {
                module.addRecipeToList(token, false);
                added++;
                changed = true;
            }
        }

        // Dirty marking and the worker refresh happen only when at least one token was added.
        if (changed) {
            building.markDirty();
            module.updateWorkerAvailableForRecipes();
        }
        return added;
    }

    /**
     * Merges the recipes of every crafting type the module can learn, keyed by recipe ID in
     * encounter order; putIfAbsent keeps the first recipe seen for an ID and drops later
     * duplicates.
     */
    private static List<IGenericRecipe> findCompatibleVanillaRecipes(ICraftingBuildingModule module,
            Map<CraftingType, List<IGenericRecipe>> vanilla) {
        Map<ResourceLocation, IGenericRecipe> result = new LinkedHashMap<>();
        for (Map.Entry<CraftingType, List<IGenericRecipe>> byType : vanilla.entrySet()) {
            if (!module.canLearn(byType.getKey())) {
                continue;
            }
            for (IGenericRecipe original : byType.getValue()) {
                // Drop inputs the module's ingredient validator rejects before checking compatibility.
                IGenericRecipe recipe = GenericRecipeUtils.filterInputs(
                        original, module.getIngredientValidator());
                if (!module.isRecipeCompatible(recipe)) {
                    continue;
                }
                ResourceLocation id = recipe.getRecipeId();
                // Drops recipes with no ID, with no inputs left after filtering, or whose primary
                // output fails the m_41619_ check.
                if (id == null || recipe.getPrimaryOutput().m_41619_() || recipe.getInputs().isEmpty()) {
                    continue;
                }
                result.putIfAbsent(id, recipe);
            }
        }
        return new ArrayList<>(result.values());
    }

    /**
     * Uses, for each input slot, the first non-null alternative that passes the m_41619_ check; if
     * any slot has no such alternative, the whole recipe is rejected with null.
     */
    private static IRecipeStorage createTeachRecipe(IGenericRecipe source) {
        List<ItemStorage> inputs = new ArrayList<>();
        for (List<ItemStack> alternatives : source.getInputs()) {
            ItemStack selected = ItemStack.f_41583_;
            for (ItemStack candidate : alternatives) {
                if (candidate != null && !candidate.m_41619_()) {
                    selected = candidate.m_41777_();
                    break;
                }
            }
            if (selected.m_41619_()) {
                return null;
            }
            // The count is raised to at least 1 when the chosen stack reports zero or less.
            inputs.add(new ItemStorage(selected, Math.max(1, selected.m_41613_())));
        }
        if (inputs.isEmpty()) {
            return null;
        }
        List<ItemStack> alternateOutputs = new ArrayList<>();
        List<ItemStack> allOutputs = source.getAllMultiOutputs();
        // Entry 0 is skipped and only entries from index 1 onward become alternate outputs; for
        // example, outputs [A, B, C] give alternates [B, C].
        if (allOutputs.size() > 1) {
            for (int i = 1; i < allOutputs.size(); i++) {
                ItemStack alternate = allOutputs.get(i);
                if (alternate != null && !alternate.m_41619_()) {
                    alternateOutputs.add(alternate.m_41777_());
                }
            }
        }

        // No recipe ID is set on the storage; matchingSourceRecipes recovers source IDs by
        // comparing storages instead.
        return RecipeStorage.builder()
            .withInputs(inputs)
            .withGridSize(source.getGridSize())
            .withPrimaryOutput(source.getPrimaryOutput().m_41777_())
            .withIntermediate(source.getIntermediate())
            .withRecipeId(null)
            .withAlternateOutputs(alternateOutputs)
            .withSecondaryOutputs(source.getAdditionalOutputs().stream().map(ItemStack::m_41777_).toList())
            .withLootTable(source.getLootTable())
            .withRequiredTool(source.getRequiredTool())
            .build();
    }

    private static int calculateUnlockedCount(int buildingLevel, List<IGenericRecipe> compatible) {
        int total = compatible.size();
        if (total <= 0) {
            return 0;
        }
        if (buildingLevel >= 5) {
            return total;
        }
        int essential = 0;
        for (IGenericRecipe recipe : compatible) {
            if (priorityScore(recipe) >= 70) {
                essential++;
            }
        }
        // With 40 recipes: 6 essential give min(40, min(24, max(10, 6))) = 10, and 30 essential
        // give 24; with only 7 recipes the result is 7.
        int levelOneCount = Math.min(total, Math.min(LEVEL_1_MAX_COUNT, Math.max(LEVEL_1_FALLBACK_COUNT, essential)));
        if (buildingLevel <= 1) {
            return levelOneCount;
        }
        double percentage = switch (buildingLevel) {
            case 2 -> LEVEL_2_PERCENT;
            case 3 -> LEVEL_3_PERCENT;
            case 4 -> LEVEL_4_PERCENT;
            default -> 1.0D;
        };
        // With 20 recipes and a level-one count of 10, level 2 gives ceil(20 * 0.30) = 6, which is
        // raised to 10, and level 4 gives ceil(20 * 0.80) = 16.
        return Math.min(total, Math.max(levelOneCount, (int) Math.ceil(total * percentage)));
    }

    /**
     * Adds one amount for each keyword group with a word anywhere in the output path, so one path
     * can collect several groups. For example, minecraft:oak_stairs gets 100 for stairs, plus the
     * input term, plus 10 for the namespace, plus 1000 as a common necessity.
     */
    private static int priorityScore(IGenericRecipe recipe) {
        ItemStack output = recipe.getPrimaryOutput();
        if (output.m_41619_()) {
            // MIN_VALUE puts such recipes last and keeps them below the essential threshold of 70.
            return Integer.MIN_VALUE;
        }
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(output.m_41720_());
        String path = key.m_135815_().toLowerCase();
        int score = 0;
        score += keywordScore(path, 110, "planks", "stone_bricks", "bricks", "cobblestone", "glass", "glass_pane");
        score += keywordScore(path, 100, "slab", "stairs", "fence", "wall", "door", "trapdoor");
        score += keywordScore(path, 95, "torch", "ladder", "chest", "barrel", "crafting_table", "furnace", "scaffolding", "sign");
        score += keywordScore(path, 90, "pickaxe", "shovel", "axe", "hoe", "shears", "bucket");
        score += keywordScore(path, 80, "sword", "helmet", "chestplate", "leggings", "boots", "shield", "bow");
        score += keywordScore(path, 80, "bread", "cooked", "baked", "stew", "soup");
        score += keywordScore(path, 75, "wool", "carpet");
        // Fewer inputs score higher: 2 points off per input slot, with a floor of 0 from ten slots
        // up. For example, 4 inputs add 12.
        score += Math.max(0, 20 - recipe.getInputs().size() * 2);
        if ("minecraft".equals(key.m_135827_())) {
            score += 10;
            if (COMMON_NECESSITIES.contains(path)) {
                score += 1_000;
            }
        }
        return score;
    }

    /**
     * Returns the group's score at the first word found as a substring, so each group counts at
     * most once. Substring matching also means a path containing pickaxe matches axe.
     */
    private static int keywordScore(String path, int score, String... words) {
        for (String word : words) {
            if (path.contains(word)) {
                return score;
            }
        }
        return 0;
    }

    private static String stableRecipeName(IGenericRecipe recipe) {
        ResourceLocation id = recipe.getRecipeId();
        // Recipes from findCompatibleVanillaRecipes always have an ID, so on that path the
        // display-name fallback is not reached.
        return id != null ? id.toString() : recipe.getPrimaryOutput().m_41786_().getString();
    }

    /**
     * The cache is keyed by manager identity and shared by all levels, so calls that alternate
     * between levels with different managers rebuild the map each time.
     */
    private static Map<CraftingType, List<IGenericRecipe>> getVanillaRecipes(ServerLevel level) {
        RecipeManager current = level.m_7465_();
        if (current != cachedMinecraftRecipeManager) {
            cachedMinecraftRecipeManager = current;
            cachedVanillaRecipes = RecipeAnalyzer.buildVanillaRecipesMap(current, level);
        }
        return cachedVanillaRecipes;
    }

    /**
     * Totals from applyToColony; all three are zero when the colony was skipped.
     */
    public record ApplyResult(int buildingsProcessed, int modulesProcessed, int recipesAdded) {}
}
