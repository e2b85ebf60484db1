/*
 * Runs AE2 crafting requests for the clipboard. craft() checks the request, starts AE2's crafting
 * calculation and waits for it up to ten seconds on a pool of four daemon threads. It then hands
 * the plan back to the server thread, which rechecks validity and stock reserves before submitting
 * the job. PENDING holds one future per grid and item, so this service never runs two calculations
 * for the same item on one grid at once, and it caps in-flight calculations at four. Every outcome
 * reaches the caller as a CraftResult through the returned future.
 */
package dev.velnemex.clipboard;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.CraftingJobStatus;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ClipboardCraftingService {
    public static final int MAX_CRAFT_AMOUNT = 1_000_000;
    /**
     * Daemon threads only block on calculation.get and pass the result to the server executor, so
     * they never touch game state themselves and cannot keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> { Thread t=new Thread(r,"VelneMex-Craft"); t.setDaemon(true); return t; });
    public enum CraftResult { STARTED, ALREADY_CRAFTING, NO_PATTERN, AE_OFFLINE, INVALID_REQUEST, INVALID_ITEM, CALCULATION_FAILED, SUBMISSION_FAILED, TIMED_OUT, ERROR, MISSING_INGREDIENTS, RESERVE_PROTECTED, CANCELLED, BUSY }
    private record Job(IGrid grid, AEItemKey item) {}
    /**
     * Entries are added in craft and removed in the server-thread completion task, which removes
     * only if the key still maps to the same future.
     */
    private static final Map<Job,CompletableFuture<CraftResult>> PENDING = new HashMap<>();
    private ClipboardCraftingService() {}
    /**
     * Cancelled futures make their queued server tasks return at the isDone check, so nothing is
     * submitted after a stop.
     */
    public static void clear(){ for(CompletableFuture<CraftResult> f:PENDING.values()) f.cancel(false); PENDING.clear(); }
    /**
     * An item counts as crafting if AE2 has an active request for it or any CPU's current job
     * outputs it.
     */
    public static boolean isCrafting(IGrid grid, AEKey key) {
        ICraftingService service = grid.getCraftingService();
        if (service.isRequesting(key)) return true;
        for (ICraftingCPU cpu : service.getCpus()) {
            CraftingJobStatus status = cpu.getJobStatus();
            if (status != null && status.crafting() != null && key.equals(status.crafting().what())) return true;
        }
        return false;
    }
    public static boolean isBusy(MEColonyBridgeBlockEntity bridge, ItemStack stack) {
        IGrid grid = bridge.getConnectedGrid(); AEItemKey key = AEItemKey.of(stack);
        return grid != null && key != null && (isCrafting(grid, key) || PENDING.containsKey(new Job(grid,key)));
    }
    public static CompletableFuture<CraftResult> craft(ServerPlayer player, MEColonyBridgeBlockEntity bridge, ItemStack stack, int amount, ItemStack clipboard, BooleanSupplier stillValid) {
        IGrid grid = bridge.getConnectedGrid();
        // Cheap checks come first and return completed futures, so a caller's thenAccept runs
        // immediately on the calling thread.
        if (stack.m_41619_() || amount <= 0) return done(CraftResult.INVALID_REQUEST);
        if (grid == null || !bridge.isAeOnline()) return done(CraftResult.AE_OFFLINE);
        AEItemKey key = AEItemKey.of(stack); if (key == null) return done(CraftResult.INVALID_ITEM);
        ICraftingService service = grid.getCraftingService(); if (!service.isCraftable(key)) return done(CraftResult.NO_PATTERN);
        Job job = new Job(grid, key);
        if (isCrafting(grid,key) || PENDING.containsKey(job)) return done(CraftResult.ALREADY_CRAFTING);
        // Past four pending calculations across all grids, callers get BUSY and retry later.
        if (PENDING.size() >= 4) return done(CraftResult.BUSY);
        int cappedAmount = Math.min(MAX_CRAFT_AMOUNT,amount);
        IActionSource source = IActionSource.ofPlayer(player, bridge); ICraftingSimulationRequester requester = () -> source;
        // Registered before the calculation starts so a repeat request for this grid and item gets
        // ALREADY_CRAFTING; every early exit below removes it again.
        CompletableFuture<CraftResult> result = new CompletableFuture<>(); PENDING.put(job,result);
        Level level = bridge.m_58904_();
        if (level == null) { PENDING.remove(job); return done(CraftResult.AE_OFFLINE); }
        Future<ICraftingPlan> calculation;
        try {
            calculation = service.beginCraftingCalculation(level, requester, key, cappedAmount, CalculationStrategy.CRAFT_LESS);
        } catch (RuntimeException failure) {
            PENDING.remove(job); return done(CraftResult.CALCULATION_FAILED);
        }
        EXECUTOR.execute(() -> {
            ICraftingPlan plan = null; CraftResult immediate = null;
            // A timeout cancels the calculation and gives TIMED_OUT; any other exception gives
            // CALCULATION_FAILED.
            try { plan = calculation.get(10, TimeUnit.SECONDS); }
            catch (TimeoutException ex) { calculation.cancel(true); immediate = CraftResult.TIMED_OUT; }
            catch (Exception ex) { immediate = CraftResult.CALCULATION_FAILED; }
            ICraftingPlan ready = plan; CraftResult error = immediate;
            // All reads and changes of game state happen in this server-thread task, and the
            // finally block frees the PENDING slot only if it still holds this future.
            player.f_8924_.execute(() -> {try {
                if (result.isDone()) return;
                // The caller's stillValid runs first, so a request whose need vanished ends as
                // CANCELLED even when the plan succeeded.
                if (!stillValid.getAsBoolean() || player.m_213877_()) { result.complete(CraftResult.CANCELLED); return; }
                if (error != null) { result.complete(error); return; }
                // A plan that is only a simulation or still lists missing items is rejected before
                // any stock is checked.
                if (ready == null || ready.simulation() || !ready.missingItems().isEmpty()) { result.complete(CraftResult.MISSING_INGREDIENTS); return; }
                if (bridge.m_58901_() || !bridge.isAeOnline() || bridge.getConnectedGrid()!=grid) { result.complete(CraftResult.AE_OFFLINE); return; }
                if (isCrafting(grid,key)) { result.complete(CraftResult.ALREADY_CRAFTING); return; }
                // Items under a restock rule are exempt; for every other used item
                // StockBudget.allows must accept taking the planned amount from extractable stock
                // while honouring the clipboard's keep amount, otherwise the job is not submitted.
                for (var usage : ready.usedItems()) {
                    if (!(usage.getKey() instanceof AEItemKey used)) continue;
                    ItemStack usedStack=used.toStack();
                    if (ClipboardStockSettings.restock(clipboard,BuiltInRegistries.f_257033_.m_7981_(usedStack.m_41720_()))) continue;
                    long available=bridge.getExtractableAmount(usedStack);
                    if(!StockBudget.allows(available,ClipboardStockSettings.keep(clipboard,usedStack),usage.getLongValue())){result.complete(CraftResult.RESERVE_PROTECTED);return;}
                }
                ICraftingSubmitResult submitted=service.submitJob(ready,null,null,false,source);
                result.complete(submitted.successful()?CraftResult.STARTED:CraftResult.SUBMISSION_FAILED);
            } catch (RuntimeException ex) { result.complete(CraftResult.ERROR); } finally { PENDING.remove(job,result); }});
        });
        return result;
    }
    private static CompletableFuture<CraftResult> done(CraftResult r){ return CompletableFuture.completedFuture(r); }
}
