// Stand-in for Applied Energistics 2's ICraftingService (a grid's patterns, plan calculation, jobs and CPUs).
package appeng.api.networking.crafting;

import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

import java.util.Collection;
import java.util.concurrent.Future;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface ICraftingService {
    /** True when a pattern of the grid's providers makes the key. */
    boolean isCraftable(AEKey what);

    /** True while a running job waits for the key to arrive from a provider. */
    boolean isRequesting(AEKey what);

    Collection<ICraftingCPU> getCpus();

    Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester simRequester, AEKey what,
            long amount, CalculationStrategy strategy);

    /** Takes the plan's used items from storage and starts it on an idle CPU (the callers name no target CPU). */
    ICraftingSubmitResult submitJob(ICraftingPlan job, @Nullable ICraftingRequester requestingMachine,
            @Nullable ICraftingCPU target, boolean prioritizePower, IActionSource src);
}
