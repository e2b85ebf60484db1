// Stand-in for Applied Energistics 2's crafting plan (calculated from a storage snapshot and the grid's patterns).
package appeng.me;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** patternTimes is in discovery order (the requested item's pattern first); providers says who runs each pattern. */
public record CraftingPlan(GenericStack finalOutput, boolean simulation, KeyCounter usedItems, KeyCounter missingItems,
        Map<IPatternDetails, Long> patternTimes, Map<IPatternDetails, ICraftingProvider> providers) implements ICraftingPlan {

    /** The requested amount is always crafted; ingredients come from storage first, then from their own patterns. */
    static CraftingPlan calculate(Map<IPatternDetails, ICraftingProvider> patterns, KeyCounter stock, AEKey what, long amount) {
        Calculation calc = new Calculation(patterns, stock);
        calc.craft(what, amount, new HashSet<>());
        return new CraftingPlan(new GenericStack(what, amount), !calc.missing.isEmpty(), calc.used, calc.missing,
                calc.times, calc.providers);
    }

    /** Amount of the key one craft of the pattern makes. */
    static long outputAmount(IPatternDetails pattern, AEKey what) {
        long total = 0;
        for (GenericStack output : pattern.getOutputs()) {
            if (output != null && what.equals(output.what())) {
                total += output.amount();
            }
        }
        return total;
    }

    private static final class Calculation {
        final Map<IPatternDetails, ICraftingProvider> patterns;
        final KeyCounter stock;
        final KeyCounter spare = new KeyCounter();
        final KeyCounter used = new KeyCounter();
        final KeyCounter missing = new KeyCounter();
        final Map<IPatternDetails, Long> times = new LinkedHashMap<>();
        final Map<IPatternDetails, ICraftingProvider> providers = new LinkedHashMap<>();

        Calculation(Map<IPatternDetails, ICraftingProvider> patterns, KeyCounter stock) {
            this.patterns = patterns;
            this.stock = stock;
        }

        void take(AEKey what, long amount, Set<AEKey> chain) {
            long fromSpare = Math.min(spare.get(what), amount);
            spare.remove(what, fromSpare);
            long fromStock = Math.min(stock.get(what), amount - fromSpare);
            stock.remove(what, fromStock);
            used.add(what, fromStock);
            if (amount - fromSpare - fromStock > 0) {
                craft(what, amount - fromSpare - fromStock, chain);
            }
        }

        /** Crafts at least amount; what a pattern makes beyond that stays spare for later ingredients. */
        void craft(AEKey what, long amount, Set<AEKey> chain) {
            IPatternDetails pattern = null;
            // Only the first pattern found that makes the key is planned, while AE2 can weigh
            // several patterns for the same item.
            for (IPatternDetails candidate : patterns.keySet()) {
                if (outputAmount(candidate, what) > 0) {
                    pattern = candidate;
                    break;
                }
            }
            if (pattern == null || !chain.add(what)) {
                missing.add(what, amount);
                return;
            }
            long perCraft = outputAmount(pattern, what);
            long crafts = (amount + perCraft - 1) / perCraft;
            times.merge(pattern, crafts, Long::sum);
            providers.put(pattern, patterns.get(pattern));
            for (IPatternDetails.IInput input : pattern.getInputs()) {
                GenericStack option = choose(input, crafts);
                if (option != null) {
                    take(option.what(), option.amount() * input.getMultiplier() * crafts, chain);
                }
            }
            for (GenericStack output : pattern.getOutputs()) {
                spare.add(output.what(), output.amount() * crafts);
            }
            spare.remove(what, amount);
            chain.remove(what);
        }

        /** The first possible input there is enough of, else the first one. */
        GenericStack choose(IPatternDetails.IInput input, long crafts) {
            GenericStack[] options = input.getPossibleInputs();
            for (GenericStack option : options) {
                long need = option.amount() * input.getMultiplier() * crafts;
                if (spare.get(option.what()) + stock.get(option.what()) >= need) {
                    return option;
                }
            }
            return options.length == 0 ? null : options[0];
        }
    }
}
