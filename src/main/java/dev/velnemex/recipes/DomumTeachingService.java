/*
 * Keeps MineColonies Domum Ornamentum crafting modules stocked with exact Architect's Cutter
 * recipes. apply gathers the Domum stacks that builders still need or that open requests display,
 * then teaches each module a recipe for each stack it may make. Whether a module may make a stack
 * depends on the colony's auto setting, the hut level's shape unlock and hut-local rules kept in
 * AutoRecipeSavedData. recordTeaching and teachMaterial write those rules: the first from a recipe
 * a player taught by hand, the second from a material the player names. teachMaterial calls apply
 * at once so the new rule takes effect.
 */
package dev.velnemex.recipes;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.ldtteam.domumornamentum.recipe.ModRecipeTypes;
import com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.buildings.modules.ICraftingBuildingModule;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.RecipeStorage;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.buildings.modules.AbstractCraftingBuildingModule;
import com.minecolonies.core.colony.buildings.modules.AbstractDOCraftingBuildingModule;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;

import dev.velnemex.clipboard.BuilderControlService;
import dev.velnemex.clipboard.DomumRecipeService;
import dev.velnemex.compat.DomumTextureData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/** Teaches Architect's Cutter recipes to Domum Ornamentum crafting modules. */
public final class DomumTeachingService {
    private DomumTeachingService() {}

    /** Stable recipe identity derived from the item and its component materials. */
    public static ResourceLocation outputId(ItemStack output) {
        // The key string starts with the item's registry entry and then gets one
        // "|component=block" part for each textured component.
        StringBuilder material = new StringBuilder(BuiltInRegistries.f_257033_.m_7981_(output.m_41720_()).toString());
        MaterialTextureData textures = DomumTextureData.readFromItemStack(output);
        if (textures != null) {
            // Copying into a TreeMap sorts the components by key, so the same materials always
            // give the same string and the same hash, whatever order the stack's data map uses.
            new TreeMap<>(textures.getTexturedComponents()).forEach((component, block) ->
                    material.append('|').append(component).append('=')
                            .append(BuiltInRegistries.f_256975_.m_7981_(block)));
        }
        try {
            // A SHA-256 digest in hex is always 64 characters, so every id has the path "domum/"
            // plus 64 characters, 70 in all, no matter how many components the stack has.
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(material.toString().getBytes(StandardCharsets.UTF_8)));
            // The hex hash keeps the path short and within the valid character set.
            return new ResourceLocation("velnemex", "domum/" + hash);
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible); // SHA-256 is required on every Java platform.
        }
    }

    /** Returns the main-component material of a textured Domum stack, or an empty stack. */
    private static ItemStack mainMaterial(ItemStack target) {
        // Four cases give an empty stack: the item is not a block item, its block has no material
        // texturing, the stack has no texture data, or the block's main component has no material
        // set.
        if (!(target.m_41720_() instanceof BlockItem blockItem)
                || !(blockItem.m_40614_() instanceof IMateriallyTexturedBlock textured)) {
            return ItemStack.f_41583_;
        }
        MaterialTextureData textures = DomumTextureData.readFromItemStack(target);
        if (textures == null || textured.getMainComponent() == null) {
            return ItemStack.f_41583_;
        }
        // The main component's id is the key into the stack's component-to-block map, so only the
        // main material is returned and secondary materials are ignored.
        Block main = textures.getTexturedComponents().get(textured.getMainComponent().getId());
        return main == null ? ItemStack.f_41583_ : new ItemStack(main);
    }

    /** Whether a DO crafting module's ingredient validator accepts the main material. */
    private static boolean accepts(ICraftingBuildingModule module, ItemStack main) {
        // An empty Optional from the validator counts as a rejection, as do a module that is not a
        // DO module and an empty material.
        return module instanceof AbstractDOCraftingBuildingModule
                && !main.m_41619_() && module.getIngredientValidator().test(main).orElse(false);
    }

    /** Records a taught Domum recipe as a hut-local rule and allows its output. */
    public static void recordTeaching(AbstractCraftingBuildingModule module, IToken<?> token) {
        // An unknown token or a world that is not a ServerLevel ends the call without recording
        // anything.
        IRecipeStorage recipe = IColonyManager.getInstance().getRecipeManager().getRecipes().get(token);
        if (recipe == null || !(module.getBuilding().getColony().getWorld() instanceof ServerLevel level)) {
            return;
        }
        ItemStack output = recipe.getPrimaryOutput();
        // A taught output with no main material, or one this module's validator rejects, is not
        // recorded, so rules are only ever stored for modules that can cut that material.
        ItemStack main = mainMaterial(output);
        if (!accepts(module, main)) {
            return;
        }
        AutoRecipeSavedData saved = AutoRecipeSavedData.get(level.m_7654_());
        IBuilding building = module.getBuilding();
        // This rule names the exact output item and its main material, whereas teachMaterial
        // stores "*" in that place.
        saved.addDomumRule(building.getColony(), building.getPosition(), module.getCustomRecipeKey(),
                BuiltInRegistries.f_257033_.m_7981_(output.m_41720_()).toString(),
                BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()));
        // The allowed key is outputId of the output, the same key that apply passes to isDenied
        // for each target.
        saved.allowRecipe(building.getColony(), building.getPosition(), module.getCustomRecipeKey(),
                outputId(output));
    }

    /** Teaches a main material to the DO modules of the nearest compatible hut. */
    public static int teachMaterial(ServerPlayer player, ResourceLocation materialId) {
        // The material id is taken from the item registry; only a block item counts as a material.
        ItemStack main = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(materialId));
        if (!(main.m_41720_() instanceof BlockItem)) {
            player.m_213846_(Component.m_237113_("Choose a block material, for example minecraft:dark_oak_planks."));
            return 0;
        }
        IColony colony = IColonyManager.getInstance().getColonyByPosFromWorld(
                player.m_284548_(), player.m_20183_());
        if (!BuilderControlService.canManage(player, colony)) {
            player.m_213846_(Component.m_237113_("Stand in your colony with Manage huts permission."));
            return 0;
        }
        // The 64.0 limit matches the eight-block distance named in the message below (8 × 8 = 64).
        // Among huts within range that have at least one module accepting the material, the
        // closest one wins.
        IBuilding building = colony.getServerBuildingManager().getBuildings().values().stream()
                .filter(candidate -> candidate.getPosition().m_123331_(player.m_20183_()) <= 64.0D)
                .filter(candidate -> candidate.getModules(ICraftingBuildingModule.class).stream()
                        .anyMatch(module -> accepts(module, main)))
                .min(Comparator.comparingDouble(candidate -> candidate.getPosition().m_123331_(player.m_20183_())))
                .orElse(null);
        if (building == null) {
            player.m_213846_(Component.m_237113_(
                    "Stand within eight blocks of a hut that can cut this main material."));
            return 0;
        }
        // Explicit player action becomes a hut-local rule for every compatible DO module.
        AutoRecipeSavedData saved = AutoRecipeSavedData.get(player.f_8924_);
        // A hut can have several DO modules, and each one that accepts the material gets its own
        // rule under its own recipe key.
        for (ICraftingBuildingModule module : building.getModules(ICraftingBuildingModule.class)) {
            if (accepts(module, main)) {
                saved.addDomumRule(colony, building.getPosition(), module.getCustomRecipeKey(),
                        "*", materialId);
            }
        }
        apply(colony); // Apply the new rule right away.

        player.m_213846_(Component.m_237113_(
                "Domum main material taught: " + materialId + " at " + building.getPosition().m_123344_()
                        + ". All valid secondary materials are covered; exact recipes appear when requested."));
        // A return of 1 means success and 0 means the player was told why nothing happened.
        return 1;
    }

    /** Returns whether a hut level may use a shape in its deterministic table. */
    private static boolean unlocked(int level, ResourceLocation shape, List<ResourceLocation> shapes) {
        // Huts at level 5 or above may use every shape.
        if (level >= 5) {
            return true;
        }
        String name = shape.m_135815_();
        // Low-level huts get the basic shapes; higher levels reveal the rest in stable order.
        if (name.contains("slab") || name.contains("stair") || name.contains("wall")
                || name.contains("plain")) {
            return true;
        }
        if (level <= 1) {
            return false;
        }
        // The share of the sorted shape list grows with the level. With 40 shapes, level 2 opens
        // ceil(40 × 0.30) = 12 shapes, level 3 opens 22 and level 4 opens 32. The default branch
        // is reached only for level 4.
        int count = (int) Math.ceil(shapes.size() * switch (level) {
            case 2 -> 0.30D;
            case 3 -> 0.55D;
            default -> 0.80D;
        });
        // Because the list is sorted and free of duplicates, each shape keeps the same index
        // between calls, so an unlock never moves to a different shape. A shape missing from the
        // list gives -1 and stays locked.
        return shapes.indexOf(shape) >= 0 && shapes.indexOf(shape) < count;
    }

    /** Adds needed Cutter recipes to every built DO hut and bounds cost per call. */
    public static void apply(IColony colony) {
        if (!(colony.getWorld() instanceof ServerLevel level)) {
            return;
        }
        AutoRecipeSavedData state = AutoRecipeSavedData.get(level.m_7654_());
        // A colony with auto recipes turned off can still have manual rules, and these are still
        // applied below.
        if (!state.isEnabled(colony) && !state.hasDomumRules(colony)) {
            return; // Nothing to teach for this colony.
        }
        // Targets are keyed by outputId and added with putIfAbsent. Two stacks with equal
        // materials collapse to the first one seen, and insertion order keeps the pass order the
        // same each time.
        Map<ResourceLocation, ItemStack> targets = new LinkedHashMap<>();
        for (IBuilding building : colony.getServerBuildingManager().getBuildings().values()) {
            // Collect Domum items still needed by builders.
            if (building instanceof AbstractBuildingStructureBuilder builder) {
                // Resources with an amount of zero are already covered, so they are not collected.
                for (BuildingBuilderResource resource : builder.getNeededResources().values()) {
                    if (resource.getAmount() > 0) {
                        addTarget(targets, resource.getItemStack());
                    }
                }
            }
            // Also collect Domum items from the hut's open requests.
            for (Collection<IToken<?>> tokens : building.getOpenRequestsByRequestableType().values()) {
                for (IToken<?> token : tokens) {
                    // Requests that can no longer be found are skipped. Any Domum stack a request
                    // displays becomes a target, even when other stacks are shown beside it.
                    IRequest<?> request = colony.getRequestManager().getRequestForToken(token);
                    if (request != null) {
                        for (ItemStack requested : request.getDisplayStacks()) {
                            addTarget(targets, requested);
                        }
                    }
                }
            }
        }
        // The shape table holds every block name that some Cutter recipe produces, sorted, so
        // unlocked sees the same order on each call.
        var cutterRecipes = level.m_7465_().m_44013_(ModRecipeTypes.ARCHITECTS_CUTTER.get());
        List<ResourceLocation> shapes = cutterRecipes.stream().map(ArchitectsCutterRecipe::getBlockName)
                .distinct().sorted().toList();
        int added = 0;
        for (IBuilding building : colony.getServerBuildingManager().getBuildings().values()) {
            // Huts that are not built yet get no recipes.
            if (!building.isBuilt()) {
                continue;
            }
            for (ICraftingBuildingModule module : building.getModules(ICraftingBuildingModule.class)) {
                // Only Domum Ornamentum crafting modules are handled.
                if (!(module instanceof AbstractDOCraftingBuildingModule)) {
                    continue;
                }
                boolean changed = false;
                if (state.isEnabled(colony)) {
                    // Drop earlier recipes for textured blocks that carry no material data.
                    for (IToken<?> token : new ArrayList<>(module.getRecipes())) {
                        IRecipeStorage old = IColonyManager.getInstance().getRecipeManager()
                                .getRecipes().get(token);
                        if (old != null && old.getRecipeSource() == null
                                && old.getPrimaryOutput().m_41720_() instanceof BlockItem blockItem
                                && blockItem.m_40614_() instanceof IMateriallyTexturedBlock
                                && !DomumRecipeService.isDomumItem(old.getPrimaryOutput())) {
                            module.removeRecipe(token);
                            changed = true;
                        }
                    }
                }
                // Teach one exact recipe per collected target.
                for (Map.Entry<ResourceLocation, ItemStack> targetEntry : targets.entrySet()) {
                    ItemStack target = targetEntry.getValue();
                    ItemStack main = mainMaterial(target);
                    if (!accepts(module, main)) {
                        continue;
                    }
                    ResourceLocation shape = BuiltInRegistries.f_257033_.m_7981_(target.m_41720_());
                    ResourceLocation mainId = BuiltInRegistries.f_257033_.m_7981_(main.m_41720_());
                    // The manual-rule lookup uses the target's item id as the shape and its main
                    // material's id. A target with a manual rule skips the enable check and the
                    // level unlock, but the deny check below still applies.
                    boolean manual = state.hasDomumRule(colony, building.getPosition(),
                            module.getCustomRecipeKey(), shape, mainId);
                    // Without a manual rule, automatic recipes must be enabled
                    // and the shape unlocked for the hut level.
                    if (!manual && (!state.isEnabled(colony)
                            || !unlocked(building.getBuildingLevel(), shape, shapes))) {
                        continue;
                    }
                    // Skip outputs denied for this module.
                    if (state.isDenied(colony, building.getPosition(), module.getCustomRecipeKey(),
                            targetEntry.getKey())) {
                        continue;
                    }
                    // Targets whose output the module already makes are skipped, so calling apply
                    // again teaches nothing new.
                    if (module.getRecipes().stream()
                            .map(token -> IColonyManager.getInstance().getRecipeManager().getRecipes().get(token))
                            .filter(Objects::nonNull)
                            .anyMatch(recipe -> ItemStack.m_150942_(recipe.getPrimaryOutput(), target))) {
                        continue;
                    }
                    // Build the recipe from an actual Architect's Cutter result.
                    RecipeStorage storage = createRecipe(level, target);
                    if (storage == null) {
                        continue;
                    }
                    // The recipe manager hands back a token for this storage, and the module adds
                    // it only if it does not already hold that token. Only a real addition counts
                    // toward the limit.
                    IToken<?> token = IColonyManager.getInstance().getRecipeManager()
                            .checkOrAddRecipe(storage);
                    if (!module.getRecipes().contains(token)) {
                        module.addRecipeToList(token, false);
                        changed = true;
                        added++;
                    }
                    // With 128 recipes added the pass stops. The rest wait for a later call to
                    // apply, and the same checks then skip what is already taught.
                    if (added >= 128) { // Keep one colony pass bounded.
                        break;
                    }
                }
                // This check runs before the limit break just below, so the module that reached
                // the limit is still marked dirty and updated.
                if (changed) {
                    building.markDirty();
                    module.updateWorkerAvailableForRecipes();
                }
                if (added >= 128) {
                    break;
                }
            }
            if (added >= 128) {
                break;
            }
        }
        if (added > 0) {
            // The predicate accepts every request, so all of the colony's requests are given to
            // onColonyUpdate once any recipe was added.
            colony.getRequestManager().onColonyUpdate(request -> true); // Publish changed craftings promptly.
        }
    }

    /** Registers one Domum stack once using its stable target identity. */
    private static void addTarget(Map<ResourceLocation, ItemStack> targets, ItemStack stack) {
        // Stacks that fail isDomumItem are ignored. A one-count copy is stored so the target does
        // not depend on the requested amount.
        if (DomumRecipeService.isDomumItem(stack)) {
            targets.putIfAbsent(outputId(stack), stack.m_255036_(1));
        }
    }

    /** Accepts only a result that actually came from Architect's Cutter. */
    private static RecipeStorage createRecipe(ServerLevel level, ItemStack target) {
        // Only block items whose block has material texturing can become a Cutter recipe.
        if (!(target.m_41720_() instanceof BlockItem blockItem)
                || !(blockItem.m_40614_() instanceof IMateriallyTexturedBlock textured)) {
            return null;
        }
        // The target's stored materials fix every component's input.
        var materials = DomumTextureData.readFromItemStack(target).getTexturedComponents();
        List<IMateriallyTexturedBlockComponent> components = new ArrayList<>(textured.getComponents());
        // The container has at least three slots, and each component uses the slot with its own
        // index. An optional component that has no material leaves its slot empty, so later
        // components keep their index.
        SimpleContainer inputChest = new SimpleContainer(Math.max(3, components.size()));
        List<ItemStorage> input = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            IMateriallyTexturedBlockComponent component = components.get(i);
            Block material = materials.get(component.getId());
            // An unset optional component is skipped, while an unset required one means the target
            // cannot be crafted at all.
            if (material == null) {
                if (component.isOptional()) {
                    continue;
                }
                return null;
            }
            // Each material must be a valid skin for its component and have an item form.
            if (!material.m_49966_().m_204336_(component.getValidSkins())
                    || material.m_5456_() == Items.f_41852_) {
                return null;
            }
            ItemStack ingredient = new ItemStack(material);
            inputChest.m_6836_(i, ingredient);
            input.add(new ItemStorage(ingredient, 1));
        }
        if (input.isEmpty()) { // Every component was optional and unset.
            return null;
        }

        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(blockItem.m_40614_());
        // Each Cutter recipe for the same block is tried on the filled container. The first one
        // whose result is not empty and matches the target is used, so the recipe's output is what
        // the Cutter really makes.
        for (ArchitectsCutterRecipe recipe : level.m_7465_()
                .m_44013_(ModRecipeTypes.ARCHITECTS_CUTTER.get())) {
            if (!blockId.equals(recipe.getBlockName())) {
                continue;
            }
            ItemStack produced = recipe.m_5874_(inputChest, level.m_9598_());
            if (!produced.m_41619_() && ItemStack.m_150942_(produced, target)) {
                // Each material is one ingredient in a 3-wide grid, and the recipe id is left
                // null.
                return RecipeStorage.builder()
                        .withInputs(input)
                        .withGridSize(3)
                        .withPrimaryOutput(produced)
                        .withRecipeId(null)
                        .build();
            }
        }
        return null;
    }
}
