/*
 * Encodes AE2 patterns for a held item and, breadth-first, for ingredients that ME neither stores
 * nor can craft, paying for each one with a blank pattern taken from the clipboard or from ME
 * storage. encodeForPlayer drives the walk. For each item, bestPlan asks recipesFor for candidate
 * recipes, layout turns each candidate into a concrete Plan with picked ingredients, score ranks
 * the plans, and encode writes the winner into a pattern stack. recipesFor keeps two static
 * caches, index and madeFrom, built from the level's recipe manager. score reads madeFrom, so it
 * is only up to date after recipesFor has run for the same manager, which bestPlan makes sure of
 * by calling recipesFor first. The result is a message that groups the new patterns by the machine
 * their provider must sit next to.
 */
package dev.velnemex.clipboard;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.CraftingGrids;
import dev.velnemex.compat.RecipeHolder;
import dev.velnemex.item.ColonyClipboardItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.Tags;

/**
 * Encodes AE2 patterns for an item and, breadth-first, for the missing ingredients below it, using
 * blank patterns from the clipboard or from ME storage.
 */
public final class RecipePatternService {

    /**
     * Depth is counted from the target at 0, so an item at depth 3 can still be encoded, but its
     * own ingredients are never queued.
     */
    private static final int MAX_DEPTH = 3;
    /**
     * Once this many patterns are encoded in one call, the loop stops, and any items still queued
     * lead to a "click again" hint.
     */
    private static final int MAX_PATTERNS_PER_CLICK = 8;

    /** Score at or above which a recipe counts as a roundabout way to make an ingredient. */
    private static final int ROUNDABOUT = 300;

    /**
     * Looked up in the item registry only when the clipboard has no blanks and one must be
     * extracted from ME.
     */
    private static final ResourceLocation BLANK_PATTERN = new ResourceLocation("ae2", "blank_pattern");
    /**
     * Grouping key in the message for crafting and stonecutting patterns, the plans whose machine
     * is null.
     */
    private static final String ASSEMBLER = "a Molecular Assembler";

    private RecipePatternService() { }

    /**
     * One way to craft an item: the recipe, its ingredient choices and, for crafting recipes only,
     * the grid arrangement.
     */
    private record Plan(RecipeHolder<?> holder, ItemStack[] grid,
                        ItemStack output, List<Ingredient> ingredients,
                        List<ItemStack> picks, String machine) { }

    /**
     * Only checks that some usable recipe is indexed under the target's item; it does not lay the
     * recipe out, so encodeForPlayer can still fail afterwards.
     */
    public static boolean canEncode(Level level, ItemStack target) {
        return !target.m_41619_() && !recipesFor(level, target).isEmpty();
    }

    /**
     * What can be encoded into a pattern at all: crafting and stonecutting, and of the cooking ones
     * furnace, blast furnace and smoker.
     */
    private static boolean usable(Recipe<?> recipe) {
        // Crafting and stonecutting recipes are accepted whatever their recipe type reports.
        if (recipe instanceof CraftingRecipe || recipe instanceof StonecutterRecipe) {
            return true;
        }
        RecipeType<?> type = recipe.m_6671_();
        return recipe instanceof AbstractCookingRecipe
                && (type == RecipeType.f_44108_ || type == RecipeType.f_44109_
                    || type == RecipeType.f_44110_);
    }

    /**
     * The machine a cooking pattern's provider has to sit next to; {@code null} for the assembler.
     */
    private static String machineFor(Recipe<?> recipe) {
        // These labels become keys of byMachine in encodeForPlayer and appear in the player's
        // message as they are.
        RecipeType<?> type = recipe.m_6671_();
        if (type == RecipeType.f_44108_) {
            return "a Furnace";
        }
        if (type == RecipeType.f_44109_) {
            return "a Blast Furnace";
        }
        if (type == RecipeType.f_44110_) {
            return "a Smoker";
        }
        // Stonecutter and crafting recipes land here, which encodeForPlayer turns into the
        // assembler label.
        return null;
    }

    // Result item -> usable recipes making it, rebuilt only when the recipe manager changes.
    private static Map<Item, List<RecipeHolder<?>>> index = Map.of();

    // Result item -> every item one of its recipes takes as an ingredient.
    private static Map<Item, Set<Item>> madeFrom = Map.of();

    /**
     * Compared by reference: a different manager instance triggers a full rebuild, and the first
     * call, with this still null, always builds.
     */
    private static RecipeManager indexedFrom;

    /**
     * Returns the cached recipes for the target's item and, when the manager has changed, rebuilds
     * both index and madeFrom before answering.
     */
    private static List<RecipeHolder<?>> recipesFor(Level level, ItemStack target) {
        RecipeManager recipes = level.m_7465_();
        if (recipes != indexedFrom) {
            List<RecipeHolder<?>> all = RecipeHolder.all(recipes);
            Map<Item, List<RecipeHolder<?>>> byResult = new HashMap<>();
            Map<Item, Set<Item>> composites = new HashMap<>();
            for (RecipeHolder<?> candidate : all) {
                Recipe<?> recipe = candidate.value();
                // Recipes that cannot be encoded, or that are flagged special, are left out of
                // both caches.
                if (!usable(recipe) || recipe.m_5598_()) {
                    continue;
                }
                ItemStack result;
                try {
                    result = recipe.m_8043_(level.m_9598_());
                } catch (RuntimeException ex) {
                    // Some recipes cannot report a result here.
                    continue;
                }
                // Empty results are skipped, so nothing is ever indexed under an empty stack's
                // item.
                if (result == null || result.m_41619_()) {
                    continue;
                }
                // One item can collect several recipes; bestPlan's tie-break by recipe id keeps
                // the choice independent of the order they are added in.
                byResult.computeIfAbsent(result.m_41720_(), i -> new ArrayList<>()).add(candidate);
                // The entry is created before the ingredients are read, so a recipe whose
                // ingredients throw still leaves an entry, possibly empty. Entries are unions over
                // every recipe for the item, e.g. ingots made from a block and from nuggets list
                // both.
                Set<Item> ingredients = composites.computeIfAbsent(result.m_41720_(), i -> new HashSet<>());
                try {
                    for (Ingredient ingredient : recipe.m_7527_()) {
                        for (ItemStack option : ingredient.m_43908_()) {
                            if (!option.m_41619_()) {
                                ingredients.add(option.m_41720_());
                            }
                        }
                    }
                } catch (RuntimeException ex) {
                    // A recipe that cannot list its ingredients is kept, it just carries nothing.
                }
            }
            // The maps are filled as locals and stored together with indexedFrom only after the
            // whole loop, so the two caches always come from the same manager.
            index = byResult;
            madeFrom = composites;
            indexedFrom = recipes;
        }
        // Items without any indexed recipe get an empty list, never null.
        return index.getOrDefault(target.m_41720_(), List.of());
    }

    /** A plan together with its score; lower is better. */
    private record Scored(Plan plan, int score) { }

    /**
     * Every recipe is laid out, and the ones layout rejects are skipped. The lowest score wins,
     * and on equal scores the recipe id that sorts first as a string wins, e.g. "a:x" over "b:x".
     * Returns null only when no recipe lays out.
     */
    private static Scored bestPlan(Level level, MEColonyBridgeBlockEntity bridge,
                                   ItemStack target) {
        Plan best = null;
        int bestScore = Integer.MAX_VALUE;
        for (RecipeHolder<?> recipe : recipesFor(level, target)) {
            Plan plan = layout(level, bridge, recipe, target);
            if (plan == null) {
                continue;
            }
            int score = score(bridge, plan, target);
            if (best == null || score < bestScore || (score == bestScore && recipe.id().toString().compareTo(best.holder().id().toString()) < 0)) {
                best = plan;
                bestScore = score;
            }
        }
        return best == null ? null : new Scored(best, bestScore);
    }

    /**
     * Adds penalties and bonuses; lower is better. For example, a nugget-to-ingot recipe in the
     * target's namespace but with another path scores 300 - 80 = 220, which stays below
     * ROUNDABOUT. The same recipe from another namespace scores 300 and is refused for
     * ingredients.
     */
    private static int score(MEColonyBridgeBlockEntity bridge, Plan plan, ItemStack target) {
        Item targetItem = target.m_41720_();
        ResourceLocation targetId =
                BuiltInRegistries.f_257033_.m_7981_(targetItem);
        boolean targetIsDye = target.m_204117_(Tags.Items.DYES);
        boolean targetIsBlock = target.m_204117_(Tags.Items.STORAGE_BLOCKS);
        boolean targetIsIngot = target.m_204117_(Tags.Items.INGOTS);
        boolean targetIsGear = target.m_41763_();
        // For crafting plans this counts only the non-empty ingredients layout kept; cooking and
        // stonecutter plans always have exactly one.
        boolean oneIngredient = plan.ingredients().size() == 1;

        int score = 0;
        // Each feature is penalised once, however many ingredients show it.
        boolean reversible = false;
        boolean dye = false;
        boolean roundabout = false;
        // A recipe that repeats one ingredient in eight slots is charged the unavailable penalty
        // once, not eight times.
        Set<Set<Item>> seenIngredients = new HashSet<>();
        for (Ingredient ingredient : plan.ingredients()) {
            Set<Item> options = new HashSet<>();
            for (ItemStack option : ingredient.m_43908_()) {
                options.add(option.m_41720_());
            }
            if (!seenIngredients.add(options)) {
                // Identical option sets count once.
                continue;
            }
            // Only when the sole option is the target item; an ingredient that merely also accepts
            // it is not charged.
            if (options.size() == 1 && options.contains(targetItem)) {
                score += 1000;            // The recipe consumes the target itself.
            }
            boolean available = false;
            for (ItemStack option : ingredient.m_43908_()) {
                // Set when some recipe for this option uses the target, e.g. scoring an
                // ingot-from-block recipe while the block's own recipe takes ingots.
                if (!reversible && madeFrom.getOrDefault(option.m_41720_(), Set.of()).contains(targetItem)) {
                    reversible = true;
                }
                if (!targetIsDye && option.m_204117_(Tags.Items.DYES)) {
                    dye = true;
                }
                // Only for one-ingredient recipes with a target that is not a storage block, e.g.
                // nine ingots from one block.
                if (oneIngredient && !targetIsBlock && option.m_204117_(Tags.Items.STORAGE_BLOCKS)) {
                    roundabout = true;
                }
                if (targetIsIngot && option.m_204117_(Tags.Items.NUGGETS)) {
                    roundabout = true;
                }
                // Charged when an option passes the check behind targetIsGear and the target does
                // not.
                if (!targetIsGear && option.m_41763_()) {
                    roundabout = true;
                }
                // One stored or craftable option is enough for the whole ingredient.
                if (!available && (bridge.getStoredAmount(option) > 0 || bridge.isCraftable(option))) {
                    available = true;
                }
            }
            if (!available) {
                score += 20;              // No option is stored or craftable in ME.
            }
        }
        ResourceLocation recipeId = plan.holder().id();
        boolean sameNamespace = recipeId.m_135827_().equals(targetId.m_135827_());
        boolean samePath = sameNamespace && recipeId.m_135815_().equals(targetId.m_135815_());
        // Reversibility is forgiven when the recipe shares the target's namespace.
        if (reversible && !sameNamespace) {
            score += 400;
        }
        if (roundabout) {
            score += ROUNDABOUT;
        }
        if (dye) {
            score += 40;
        }
        // With both bonuses, a recipe whose id equals the target's item id gets -180; same
        // namespace alone gives -80.
        if (sameNamespace) {
            score -= 80;
        }
        if (samePath) {
            score -= 100;
        }
        if (plan.holder().value() instanceof StonecutterRecipe) {
            score += 5;
        }
        // Machine recipes rank slightly behind grid ones, the furnace ahead of the others.
        if (plan.machine() != null) {
            // Furnace plans get +10, blast furnace and smoker plans +12.
            score += plan.holder().value().m_6671_() == RecipeType.f_44108_
                    ? 10
                    : 12;
        }
        return score;
    }

    /**
     * Lays out a recipe with picked ingredients and checks that it really makes {@code target};
     * {@code null} when it cannot.
     */
    private static Plan layout(Level level, MEColonyBridgeBlockEntity bridge,
                               RecipeHolder<?> holder, ItemStack target) {
        // Any runtime exception while matching or assembling falls through to the catch and yields
        // null.
        try {
            Recipe<?> recipe = holder.value();
            // The single-input machine recipes: one ingredient, no arrangement.
            if (recipe instanceof StonecutterRecipe
                    || recipe instanceof AbstractCookingRecipe) {
                if (recipe.m_7527_().isEmpty()) {
                    return null;
                }
                Ingredient ingredient = recipe.m_7527_().get(0);
                // pick never returns the target itself; an empty pick means no option remains for
                // this slot.
                ItemStack pick = pick(ingredient, bridge, target);
                if (pick.m_41619_()) {
                    return null;
                }
                // The recipe is checked against exactly one picked item, the input the processing
                // or stonecutting pattern will carry.
                SimpleContainer container = new SimpleContainer(
                        pick.m_255036_(1));
                ItemStack output;
                if (recipe instanceof StonecutterRecipe stonecutter) {
                    if (!stonecutter.m_5818_(container, level)) {
                        return null;
                    }
                    output = stonecutter.m_5874_(container, level.m_9598_());
                } else {
                    AbstractCookingRecipe cooking =
                            (AbstractCookingRecipe) recipe;
                    if (!cooking.m_5818_(container, level)) {
                        return null;
                    }
                    output = cooking.m_5874_(container, level.m_9598_());
                }
                // Rejects a recipe that, assembled from the picked input, makes something other
                // than the target.
                if (output.m_41619_() || !ItemStack.m_41656_(output, target)) {
                    return null;
                }
                // grid stays null for machine plans; encode uses only picks.get(0) for them.
                return new Plan(holder, null, output, List.of(ingredient), List.of(pick),
                        machineFor(recipe));
            }
            if (!(recipe instanceof CraftingRecipe crafting)) {
                return null;
            }
            NonNullList<Ingredient> ingredients = recipe.m_7527_();
            // Shapeless recipes are laid out as if three wide, so their cell equals their slot
            // index.
            int width = 3;
            if (crafting instanceof ShapedRecipe shaped) {
                // Recipes wider or taller than 3 cannot be placed in an assembler grid.
                if (shaped.m_44220_() > 3 || shaped.m_44221_() > 3) {
                    return null;
                }
                width = shaped.m_44220_();
            } else if (ingredients.size() > 9) {
                return null;
            }
            ItemStack[] grid = new ItemStack[9];
            Arrays.fill(grid, ItemStack.f_41583_);
            List<Ingredient> used = new ArrayList<>();
            List<ItemStack> picks = new ArrayList<>();
            for (int slot = 0; slot < ingredients.size(); slot++) {
                Ingredient ingredient = ingredients.get(slot);
                // Empty slots are skipped, but the slot index still advances, so the shape of a
                // shaped recipe is preserved.
                if (ingredient.m_43947_()) {
                    continue;
                }
                ItemStack pick = pick(ingredient, bridge, target);
                if (pick.m_41619_()) {
                    return null;
                }
                // Shaped recipes keep their width inside the 3x3 grid; shapeless ones fill cells in order.
                int cell = crafting instanceof ShapedRecipe ? slot / width * 3 + slot % width : slot;
                if (cell >= 9) {
                    return null;   // does not fit a 3x3 grid
                }
                grid[cell] = pick.m_255036_(1);
                used.add(ingredient);
                picks.add(grid[cell]);
            }
            if (used.isEmpty()) {
                return null;   // nothing placed, nothing to encode
            }
            // Matching against the real picked items catches picks that the recipe does not accept
            // once they are placed together.
            CraftingContainer container = CraftingGrids.of(3, 3, Arrays.asList(grid));
            if (!crafting.m_5818_(container, level)) {
                return null;
            }
            ItemStack output = crafting.m_5874_(container, level.m_9598_());
            if (output.m_41619_() || !ItemStack.m_41656_(output, target)) {
                return null;
            }
            // used and picks run in parallel: each used ingredient is satisfied by the pick at the
            // same index, which is also the stack in the grid.
            return new Plan(holder, grid, output, used, picks, null);
        } catch (RuntimeException ex) {
            return null;  // a recipe that cannot be laid out is skipped
        }
    }

    /**
     * Chooses one option of an ingredient, never the target itself: a stored or craftable white
     * variant where the slot also accepts the target, then the most stored option, then a craftable
     * one, then a white variant, then any option.
     */
    private static ItemStack pick(Ingredient ingredient,
                                  MEColonyBridgeBlockEntity bridge,
                                  ItemStack target) {
        // The target item is removed here, so a slot that accepts only the target leaves no
        // options and makes layout fail.
        ItemStack[] options = Arrays.stream(ingredient.m_43908_())
                .filter(o -> !o.m_41619_() && !ItemStack.m_41656_(o, target))
                .toArray(ItemStack[]::new);
        boolean dyeSlot;
        try {
            // test() can throw for some ingredients; that only costs this preference.
            dyeSlot = ingredient.test(target.m_255036_(1));
        } catch (RuntimeException ex) {
            dyeSlot = false;
        }
        if (dyeSlot) {
            for (ItemStack o : options) {
                if (BuiltInRegistries.f_257033_.m_7981_(o.m_41720_())
                        .m_135815_().startsWith("white_")
                        && (bridge.getStoredAmount(o) > 0 || bridge.isCraftable(o))) {
                    return o.m_255036_(1);
                }
            }
        }
        // Only a strictly larger stored amount replaces the best, so ties keep the earlier option
        // and an amount of 0 never counts.
        ItemStack bestStored = ItemStack.f_41583_;
        ItemStack craftable = ItemStack.f_41583_;
        long bestAmount = 0;
        for (ItemStack option : options) {
            long amount = bridge.getStoredAmount(option);
            if (amount > bestAmount) {
                bestAmount = amount;
                bestStored = option;
            }
            // Keeps the first craftable option in ingredient order.
            if (craftable.m_41619_() && bridge.isCraftable(option)) {
                craftable = option;
            }
        }
        if (!bestStored.m_41619_()) {
            return bestStored.m_255036_(1);
        }
        if (!craftable.m_41619_()) {
            return craftable.m_255036_(1);
        }
        if (dyeSlot) {
            for (ItemStack option : options) {
                if (BuiltInRegistries.f_257033_.m_7981_(option.m_41720_())
                        .m_135815_().startsWith("white_")) {
                    return option.m_255036_(1);
                }
            }
        }
        // Last resort is the first remaining option; the result is empty only when filtering left
        // none.
        for (ItemStack option : options) {
            if (!option.m_41619_()) {
                return option.m_255036_(1);
            }
        }
        return ItemStack.f_41583_;
    }

    /** True when any of the plan's ingredients accepts the recipe's own output. */
    private static boolean acceptsOwnOutput(Plan plan) {
        // Tested at count 1 so that the stack size of the output does not affect matching.
        ItemStack probe = plan.output().m_255036_(1);
        for (Ingredient ing : plan.ingredients()) {
            try {
                if (ing.test(probe)) {
                    return true;
                }
            } catch (RuntimeException ex) {
                // An ingredient that cannot be tested is treated as accepting it.
                return true;
            }
        }
        return false;
    }

    private static ItemStack encode(Level level, Plan plan) {
        try {
            ItemStack encoded;
            // Cooking plans become processing patterns with one input item times one and the full
            // output count. Stonecutting and crafting plans are encoded against their recipe, with
            // the substitution flag set only when no ingredient accepts the recipe's own output.
            if (plan.holder().value() instanceof AbstractCookingRecipe) {
                encoded = PatternDetailsHelper.encodeProcessingPattern(
                        new GenericStack[]{new GenericStack(AEItemKey.of(plan.picks().get(0)), 1L)},
                        new GenericStack[]{new GenericStack(AEItemKey.of(plan.output()), plan.output().m_41613_())});
            } else if (plan.holder().value() instanceof StonecutterRecipe) {
                encoded = PatternDetailsHelper.encodeStonecuttingPattern(
                        (StonecutterRecipe) plan.holder().value(),
                        AEItemKey.of(plan.picks().get(0)), AEItemKey.of(plan.output()), !acceptsOwnOutput(plan));
            } else {
                encoded = PatternDetailsHelper.encodeCraftingPattern(
                        (CraftingRecipe) plan.holder().value(), plan.grid(), plan.output(), !acceptsOwnOutput(plan), false);
            }
            // Only an encoding AE2 can decode back is kept.
            return encoded != null && !encoded.m_41619_()
                    && PatternDetailsHelper.decodePattern(encoded, level) != null
                ? encoded : ItemStack.f_41583_;
        } catch (RuntimeException ex) {
            // An empty result tells encodeForPlayer the encoding failed; it then either reports
            // this or skips the ingredient.
            return ItemStack.f_41583_;
        }
    }

    /**
     * Encodes patterns for {@code target} and its missing ingredients into the player's inventory and
     * returns a message telling the player where to put them.
     */
    public static String encodeForPlayer(ServerPlayer player, MEColonyBridgeBlockEntity bridge,
                                         ItemStack clipboard, ItemStack target) {
        Level level = player.m_9236_();
        // Checks run in this order, so an offline bridge is reported even for an empty hand, and
        // none of these exits consumes a blank.
        if (bridge == null || !bridge.isAeOnline()) {
            return "The ME bridge is offline.";
        }
        if (target.m_41619_()) {
            return "Nothing to encode.";
        }
        String name = target.m_41786_().getString();
        if (bridge.isCraftable(target)) {
            return "AE2 already has a pattern for " + name + ".";
        }
        // Computed once and reused, both for the root in the loop and for the final message when
        // nothing was encoded.
        boolean rootHeld = hasPatternInInventory(player, target);
        // Machine -> items whose patterns go next to it.
        Map<String, List<String>> byMachine = new LinkedHashMap<>();
        int encoded = 0;
        List<String> alreadyHeld = new ArrayList<>();
        // Breadth-first over ingredients that are neither stored nor craftable, up to MAX_DEPTH
        // below the target.
        Set<Item> visited = new HashSet<>();
        Deque<ItemStack> queue = new ArrayDeque<>();
        Map<Item, Integer> depthOf = new HashMap<>();
        // Items are queued as one-count copies; depthOf records each item's depth when it is first
        // queued.
        queue.add(target.m_255036_(1));
        depthOf.put(target.m_41720_(), 0);
        boolean outOfBlanks = false;
        while (!queue.isEmpty() && encoded < MAX_PATTERNS_PER_CLICK) {
            ItemStack item = queue.poll();
            // The same item can be queued twice; only its first poll is processed.
            if (!visited.add(item.m_41720_())) {
                continue;
            }
            boolean isRoot = item.m_41720_() == target.m_41720_();
            boolean held = isRoot ? rootHeld : hasPatternInInventory(player, item);
            if (!isRoot && held) {
                alreadyHeld.add(item.m_41786_().getString());
            }
            Scored scored = bestPlan(level, bridge, item);
            if (scored == null) {
                if (isRoot) {
                    return "No crafting, stonecutter, furnace, blast furnace or smoker recipe makes " + name + ".";
                }
                continue;  // no usable recipe
            }
            // Ingredients whose best plan scores at or above ROUNDABOUT are skipped, but the root
            // accepts any score.
            if (!isRoot && scored.score() >= ROUNDABOUT) {
                // Ingredients only get a pattern from a direct recipe.
                continue;
            }
            Plan plan = scored.plan();
            // A pattern the player already holds is not encoded again; its ingredients still are.
            if (!held) {
                // Encoding comes before taking a blank, so a failed encoding costs no blank.
                ItemStack pattern = encode(level, plan);
                if (pattern.m_41619_()) {
                    if (isRoot) {
                        return "AE2 couldn't encode a pattern for " + name + ".";
                    }
                    continue;
                }
                // Without a blank the walk stops completely; the pattern just encoded is not given
                // to the player and does not count.
                if (!takeBlankPattern(player, bridge, clipboard)) {
                    outOfBlanks = true;
                    break;
                }
                // If the inventory cannot take the pattern, it is dropped by the player instead.
                if (!player.m_150109_().m_36054_(pattern)) {
                    player.m_36176_(pattern, false);
                }
                encoded++;
                byMachine.computeIfAbsent(plan.machine() == null ? ASSEMBLER : plan.machine(),
                        k -> new ArrayList<>()).add(item.m_41786_().getString());
            }
            // Ingredients are expanded even for held patterns, up to the depth limit.
            int depth = depthOf.get(item.m_41720_());
            if (depth + 1 > MAX_DEPTH) {
                continue;
            }
            // Only ingredients with no stored or craftable option are followed, and each is
            // represented by its first option.
            for (Ingredient ingredient : plan.ingredients()) {
                ItemStack[] options = ingredient.m_43908_();
                boolean obtainable = false;
                for (ItemStack o : options) {
                    if (bridge.getStoredAmount(o) > 0 || bridge.isCraftable(o)) {
                        obtainable = true;
                        break;
                    }
                }
                if (obtainable || options.length == 0) {
                    continue;
                }
                ItemStack sub = options[0].m_255036_(1);
                // Items already processed or with no indexed recipe are not queued; putIfAbsent
                // keeps the first, shallowest depth recorded.
                if (!visited.contains(sub.m_41720_()) && !recipesFor(level, sub).isEmpty()) {
                    depthOf.putIfAbsent(sub.m_41720_(), depth + 1);
                    queue.add(sub);
                }
            }
        }
        // When nothing was encoded, running out of blanks takes priority over the already-held
        // message.
        if (encoded == 0) {
            if (outOfBlanks) {
                return "No blank patterns: put some in the clipboard's Patterns tab slot or in ME storage.";
            }
            return rootHeld
                    ? "You already have a pattern for " + name + " in your inventory. "
                        + "Put it in a pattern provider next to the machine it names."
                    : "Nothing was encoded.";
        }
        StringBuilder note = new StringBuilder("Encoded ").append(encoded)
                .append(encoded == 1 ? " pattern" : " patterns")
                .append(" into your inventory. Put each in a pattern provider next to the machine: ");
        List<String> parts = new ArrayList<>();
        byMachine.forEach((machine, items) -> parts.add(String.join(", ", items) + " -> " + machine));
        note.append(String.join("; ", parts)).append('.');
        if (!alreadyHeld.isEmpty()) {
            note.append(" Already in your inventory: ").append(String.join(", ", alreadyHeld))
                    .append('.');
        }
        // The "click again" hint appears only when the pattern cap, not a lack of blanks, left
        // items queued.
        if (outOfBlanks) {
            note.append(" Ran out of blank patterns before the rest.");
        } else if (!queue.isEmpty()) {
            note.append(" Click Pattern again for the remaining ingredients.");
        }
        return note.toString();
    }

    /**
     * True when an encoded pattern in the player's inventory decodes to {@code target} as its
     * primary output.
     */
    private static boolean hasPatternInInventory(ServerPlayer player, ItemStack target) {
        // Every slot is scanned; a match compares only the item of the primary output, ignoring
        // count and tags.
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (!PatternDetailsHelper.isEncodedPattern(stack)) {
                continue;
            }
            try {
                IPatternDetails details = PatternDetailsHelper.decodePattern(stack, player.m_9236_());
                if (details != null && details.getPrimaryOutput() != null
                        && details.getPrimaryOutput().what() instanceof AEItemKey key
                        && key.getItem() == target.m_41720_()) {
                    return true;
                }
            } catch (RuntimeException ignored) {
                // Not a decodable pattern
            }
        }
        return false;
    }

    /** Takes one blank pattern from the clipboard, or else from ME storage. */
    private static boolean takeBlankPattern(ServerPlayer player, MEColonyBridgeBlockEntity bridge,
                                            ItemStack clipboard) {
        RegistryAccess access = player.m_9236_().m_9598_();
        // The clipboard is drawn first, e.g. five stored blanks are written back as four.
        ItemStack local = ColonyClipboardItem.getBlankPatterns(clipboard, access);
        if (!local.m_41619_()) {
            ColonyClipboardItem.setBlankPatterns(clipboard, local.m_255036_(local.m_41613_() - 1), access);
            return true;
        }
        // ME extraction is real, not simulated; it succeeds only when exactly one blank comes out,
        // and it fails when the bridge has no grid or the item is unknown.
        IGrid grid = bridge.getConnectedGrid();
        AEItemKey key = AEItemKey.of(BuiltInRegistries.f_257033_.m_7745_(BLANK_PATTERN));
        if (grid == null || key == null) {
            return false;
        }
        return grid.getStorageService().getInventory().extract(key, 1, Actionable.MODULATE,
                IActionSource.ofPlayer(player, bridge)) == 1;
    }
}
