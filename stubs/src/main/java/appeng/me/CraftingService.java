// Stand-in for Applied Energistics 2's crafting service (patterns of the grid's providers, plans, jobs on CPUs).
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CraftingService implements ICraftingService {
    private final Grid grid;
    /** CPUs are made as jobs need them; idle ones are reused. */
    private final List<CraftingCpu> cpus = new ArrayList<>();
    /** Pattern -> provider offering it; read again after invalidatePatterns (requestUpdate, grid changes). */
    @Nullable private Map<IPatternDetails, ICraftingProvider> patterns;

    CraftingService(Grid grid) {
        this.grid = grid;
    }

    public void invalidatePatterns() {
        patterns = null;
    }

    private Map<IPatternDetails, ICraftingProvider> patterns() {
        if (patterns == null) {
            Map<IPatternDetails, ICraftingProvider> found = new LinkedHashMap<>();
            for (ICraftingProvider provider : grid.services(ICraftingProvider.class)) {
                for (IPatternDetails pattern : provider.getAvailablePatterns()) {
                    // Only the first provider of each pattern is kept, so every craft of that
                    // pattern goes to it, while AE2 can send crafts of a pattern to each provider
                    // offering it.
                    found.putIfAbsent(pattern, provider);
                }
            }
            patterns = found;
        }
        return patterns;
    }

    @Override
    public boolean isCraftable(AEKey what) {
        return what != null && patterns().keySet().stream().anyMatch(p -> CraftingPlan.outputAmount(p, what) > 0);
    }

    @Override
    public boolean isRequesting(AEKey what) {
        return cpus.stream().anyMatch(cpu -> cpu.waitingFor(what) > 0);
    }

    @Override
    public Collection<ICraftingCPU> getCpus() {
        return List.copyOf(cpus);
    }

    /** Calculated at once on the calling thread from the storage as it is now; the future is already done. */
    @Override
    public Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester simRequester,
            AEKey what, long amount, CalculationStrategy strategy) {
        // The strategy is ignored, so the full amount is always planned, whereas AE2's CRAFT_LESS
        // strategy can plan a smaller amount.
        return CompletableFuture.completedFuture(CraftingPlan.calculate(patterns(), grid.getCachedInventory(), what, amount));
    }

    @Override
    public ICraftingSubmitResult submitJob(ICraftingPlan job, @Nullable ICraftingRequester requestingMachine,
            @Nullable ICraftingCPU target, boolean prioritizePower, IActionSource src) {
        // Refused: an incomplete plan, an offline grid, ingredients gone from storage.
        if (!(job instanceof CraftingPlan plan) || plan.simulation() || !grid.hasNetworkSource()) {
            return () -> false;
        }
        for (var used : plan.usedItems()) {
            if (grid.extract(used.getKey(), used.getLongValue(), Actionable.SIMULATE, src) < used.getLongValue()) {
                return () -> false;
            }
        }
        KeyCounter taken = new KeyCounter();
        for (var used : plan.usedItems()) {
            taken.add(used.getKey(), grid.extract(used.getKey(), used.getLongValue(), Actionable.MODULATE, src));
        }
        // A new CPU is made whenever none is idle, and the target CPU is ignored, while AE2 runs
        // jobs only on the CPUs the grid has and uses the given one.
        CraftingCpu cpu = cpus.stream().filter(c -> !c.isBusy()).findFirst().orElse(null);
        if (cpu == null) {
            cpu = new CraftingCpu();
            cpus.add(cpu);
        }
        cpu.start(plan, taken, src);
        return () -> true;
    }

    void tick() {
        for (CraftingCpu cpu : List.copyOf(cpus)) {
            cpu.tick(grid);
        }
    }

    long absorb(AEKey what, long amount, boolean simulate) {
        long absorbed = 0;
        for (CraftingCpu cpu : cpus) {
            absorbed += cpu.absorb(what, amount - absorbed, simulate);
        }
        return absorbed;
    }

    void arrived(AEKey what, long amount) {
        for (CraftingCpu cpu : cpus) {
            amount -= cpu.arrived(what, amount);
        }
    }

    /** Takes over the CPUs of a grid that merged into this one. */
    void adopt(CraftingService other) {
        cpus.addAll(other.cpus);
        other.cpus.clear();
    }
}
