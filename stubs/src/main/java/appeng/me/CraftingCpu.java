// Stand-in for Applied Energistics 2's crafting CPU (holds a job's items, pushes its patterns, waits for their outputs).
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.CraftingJobStatus;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class CraftingCpu implements ICraftingCPU {
    @Nullable private CraftingPlan plan;
    @Nullable private IActionSource source;
    private final Map<IPatternDetails, Long> remaining = new LinkedHashMap<>();
    private final KeyCounter inventory = new KeyCounter();
    private final KeyCounter waiting = new KeyCounter();

    public boolean isBusy() {
        return plan != null;
    }

    @Override
    public CraftingJobStatus getJobStatus() {
        return plan == null ? null : new CraftingJobStatus(plan.finalOutput());
    }

    void start(CraftingPlan job, KeyCounter taken, IActionSource src) {
        plan = job;
        source = src;
        remaining.putAll(job.patternTimes());
        inventory.addAll(taken);
    }

    long waitingFor(AEKey what) {
        return waiting.get(what);
    }

    private boolean isFinal(AEKey what) {
        return plan != null && what.equals(plan.finalOutput().what());
    }

    /** Takes intermediate items this job waits for into its own inventory. */
    long absorb(AEKey what, long amount, boolean simulate) {
        long taken = isFinal(what) ? 0 : Math.min(waiting.get(what), amount);
        if (!simulate && taken > 0) {
            waiting.remove(what, taken);
            inventory.add(what, taken);
        }
        return taken;
    }

    /** Counts the requested item reaching storage; returns how much this job counted. */
    long arrived(AEKey what, long amount) {
        long counted = isFinal(what) ? Math.min(waiting.get(what), amount) : 0;
        waiting.remove(what, counted);
        return counted;
    }

    /** Pushes every pattern whose inputs are here to its provider; ends the job once nothing is left to push or wait for. */
    void tick(Grid grid) {
        if (plan == null) {
            return;
        }
        for (Map.Entry<IPatternDetails, Long> entry : remaining.entrySet()) {
            IPatternDetails pattern = entry.getKey();
            ICraftingProvider provider = plan.providers().get(pattern);
            // Pushes as many crafts as the held inputs and free providers allow within a single
            // tick, while an AE2 crafting CPU limits its pushes per tick by its co-processors.
            while (entry.getValue() > 0 && provider != null && grid.services(ICraftingProvider.class).contains(provider)
                    && !provider.isBusy() && push(pattern, provider)) {
                entry.setValue(entry.getValue() - 1);
            }
        }
        if (waiting.isEmpty() && remaining.values().stream().allMatch(left -> left == 0)) {
            // Done: leftovers (spare outputs, unused inputs) go back to storage.
            KeyCounter leftovers = inventory.copy();
            inventory.clear();
            remaining.clear();
            plan = null;
            for (var left : leftovers) {
                grid.insert(left.getKey(), left.getLongValue(), Actionable.MODULATE, source);
            }
        }
    }

    private boolean push(IPatternDetails pattern, ICraftingProvider provider) {
        IPatternDetails.IInput[] inputs = pattern.getInputs();
        KeyCounter[] holder = new KeyCounter[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            holder[i] = new KeyCounter();
            for (GenericStack option : inputs[i].getPossibleInputs()) {
                long need = option.amount() * inputs[i].getMultiplier();
                if (inventory.get(option.what()) >= need) {
                    inventory.remove(option.what(), need);
                    holder[i].add(option.what(), need);
                    break;
                }
            }
            if (holder[i].isEmpty()) {
                giveBack(holder);
                return false;
            }
        }
        for (GenericStack output : pattern.getOutputs()) {
            waiting.add(output.what(), output.amount());
        }
        if (provider.pushPattern(pattern, holder)) {
            return true;
        }
        for (GenericStack output : pattern.getOutputs()) {
            waiting.remove(output.what(), output.amount());
        }
        giveBack(holder);
        return false;
    }

    private void giveBack(KeyCounter[] holder) {
        for (KeyCounter counter : holder) {
            if (counter != null) {
                inventory.addAll(counter);
            }
        }
    }
}
