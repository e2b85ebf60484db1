/*
 * Block entity that links an AE grid node both to a chosen remote node and to an adjacent colony
 * warehouse. Its managed node is created through GridHelper.onFirstTick, offers
 * DomumCraftingProvider as its crafting service, and is destroyed in m_7651_. serverTick flushes
 * queued crafted outputs into grid storage on every tick. Every tenth tick it also re-creates the
 * remote connection if needed and asks the warehouse's colony to re-check requests against grid
 * stock. Other callers read stock, check craftability, extract into item handlers and queue
 * crafted outputs, and the remote target, mirrored patterns and pending outputs round-trip through
 * NBT.
 */
package dev.velnemex.blockentity;

import appeng.api.config.Actionable;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;

import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.util.Tuple;
import com.minecolonies.core.tileentities.TileEntityWareHouse;

import dev.velnemex.clipboard.ClipboardCraftingService;
import dev.velnemex.clipboard.DomumCraftingProvider;
import dev.velnemex.clipboard.StockBudget;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.registry.ModRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

public final class MEColonyBridgeBlockEntity extends BlockEntity implements IActionHost {
    private static final String NBT_REMOTE_DIM = "remote_dimension";
    private static final String NBT_REMOTE_POS = "remote_pos";
    private static final String NBT_REMOTE_SIDE = "remote_side";
    private static final String NBT_DOMUM_PATTERNS = "domum_pattern_mirror";
    private static final String NBT_DOMUM_PATTERN_STACK = "stack";
    private static final String NBT_PENDING_OUTPUTS = "domum_pending_outputs";
    private static final String NBT_PENDING_COUNT = "count";
    /**
     * queueCraftedOutput refuses new stacks once this many are waiting, and
     * isCraftedOutputBacklogged reports the same condition to callers.
     */
    private static final int MAX_PENDING_OUTPUTS = 32;

    /**
     * Stacks accepted by queueCraftedOutput but not yet inserted. flushCraftedOutputs drains them
     * each tick, and a partly inserted stack stays queued with what is left.
     */
    private final List<ItemStack> pendingCraftedOutputs = new ArrayList<>();
    /**
     * Declared before managedNode because the node builder registers this instance as its
     * ICraftingProvider service, and field initialisers run top to bottom.
     */
    private final DomumCraftingProvider domumCraftingProvider = new DomumCraftingProvider(this);
    /**
     * The node needs a channel and is not an in-world node, so its only link comes from
     * ensureRemoteConnection. The tag name ae_node is the key used by saveToNBT and loadFromNBT,
     * so changing it breaks loading of existing saves.
     */
    private final IManagedGridNode managedNode = GridHelper
            .createManagedNode(this, (owner, node) -> owner.m_6596_())
            .setTagName("ae_node")
            .setFlags(GridFlags.REQUIRE_CHANNEL)
            .setInWorldNode(false)
            .setIdlePowerUsage(1.0D)
            .addService(ICraftingProvider.class, domumCraftingProvider);

    /**
     * The bridge counts as linked only when all three target fields are non-null; m_142466_ resets
     * all three before reading.
     */
    @Nullable private ResourceKey<Level> remoteDimension;
    @Nullable private BlockPos remotePos;
    @Nullable private Direction remoteSide;
    /**
     * Cleared and rebuilt whenever the own node no longer lists this connection.
     */
    @Nullable private IGridConnection remoteConnection;
    /**
     * Not saved, so after a load the counter starts again from 0.
     */
    private int retryTicks;

    public MEColonyBridgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.ME_COLONY_BRIDGE_BE.get(), pos, state);
    }

    @Override
    public void m_6339_() {
        super.m_6339_();
        // Node creation is deferred to the first tick.
        GridHelper.onFirstTick(this, MEColonyBridgeBlockEntity::onFirstTick);
    }

    private void onFirstTick() {
        // Guard against a repeat call: a node that is already ready is not created twice.
        if (f_58857_ == null || f_58857_.f_46443_ || managedNode.isReady()) {
            return;
        }

        managedNode.setVisualRepresentation(ModRegistry.ME_COLONY_BRIDGE_ITEM.get());
        managedNode.create(f_58857_, f_58858_);
        // Must run after create, because ensureRemoteConnection returns early until
        // managedNode.isReady().
        ensureRemoteConnection();
        requestCraftingProviderUpdate();
    }

    @Override
    public void m_7651_() {
        // The remote link is destroyed while the node still exists, and only then is the node torn
        // down.
        disconnectRemote();
        if (managedNode.isReady()) {
            managedNode.destroy();
        }
        super.m_7651_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MEColonyBridgeBlockEntity bridge) {
        // Runs every tick, not only on retry ticks, so queued outputs reach storage as soon as it
        // becomes available.
        bridge.flushCraftedOutputs();
        // Every 10 ticks, retry the remote link and refresh colony requests.
        if (++bridge.retryTicks >= 10) {
            bridge.retryTicks = 0;
            bridge.ensureRemoteConnection();
            bridge.notifyMineColoniesOfAeStock();
        }
    }

    public void setOwningPlayer(Player player) {
        managedNode.setOwningPlayer(player);
        m_6596_();
    }

    /**
     * Drops any old link first, so retargeting never keeps a connection to the previous node. The
     * immediate connect attempt may fail if the target is not loaded; serverTick then retries it.
     */
    public void setRemoteTarget(ResourceKey<Level> dimension, BlockPos pos, Direction side) {
        disconnectRemote();
        remoteDimension = dimension;
        remotePos = pos.m_7949_();
        remoteSide = side;
        m_6596_();
        ensureRemoteConnection();
    }

    public boolean isLinked() {
        return remoteDimension != null && remotePos != null && remoteSide != null;
    }

    public boolean isAeOnline() {
        return managedNode.isActive();
    }

    /**
     * Quits while the node is missing or not linked, or while the stored connection still appears
     * in the node's connections. Otherwise it resolves the target level from the server, checks
     * remotePos with m_46805_, fetches the node exposed on remoteSide and connects to it.
     */
    private void ensureRemoteConnection() {
        if (f_58857_ == null || f_58857_.f_46443_ || !managedNode.isReady() || !isLinked()) {
            return;
        }

        var ownNode = managedNode.getNode();
        if (ownNode == null) {
            return;
        }

        if (remoteConnection != null && ownNode.getConnections().contains(remoteConnection)) {
            return;
        }
        remoteConnection = null;

        var localLevel = (ServerLevel) f_58857_;
        var targetLevel = localLevel.m_7654_().m_129880_(remoteDimension);
        if (targetLevel == null || !targetLevel.m_46805_(remotePos)) {
            return;
        }

        var targetNode = GridHelper.getExposedNode(targetLevel, remotePos, remoteSide);
        // A target that resolves to this bridge's own node is refused, so it never links to
        // itself.
        if (targetNode == null || targetNode == ownNode) {
            return;
        }

        // If createConnection throws, remoteConnection stays null, and the next tenth-tick retry
        // attempts the link again.
        try {
            remoteConnection = GridHelper.createConnection(ownNode, targetNode);
            requestCraftingProviderUpdate();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Exceptions from destroy are swallowed, and the field is cleared either way so a later call
     * can reconnect.
     */
    private void disconnectRemote() {
        if (remoteConnection != null) {
            try {
                remoteConnection.destroy();
            } catch (RuntimeException ignored) {
            }
            remoteConnection = null;
        }
    }

    @Nullable
    private MEStorage getStorage() {
        // Storage is only exposed while the node is active; callers treat null as zero stock.
        if (!managedNode.isActive()) {
            return null;
        }
        var grid = managedNode.getGrid();
        return grid == null ? null : grid.getStorageService().getInventory();
    }

    @Nullable
    public IGrid getConnectedGrid() {
        if (!managedNode.isActive()) {
            return null;
        }
        return managedNode.getGrid();
    }

    /**
     * Reads the grid's cached inventory, which is cheap but can differ from getExtractableAmount.
     * That method simulates an extraction of Long.MAX_VALUE and so reports what the grid would
     * actually hand out now.
     */
    public long getStoredAmount(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return 0;
        }
        var grid = getConnectedGrid();
        if (grid == null) {
            return 0;
        }
        var key = AEItemKey.of(stack);
        if (key == null) {
            return 0;
        }
        return grid.getStorageService().getCachedInventory().get(key);
    }

    public long getExtractableAmount(ItemStack stack) {
        var storage = getStorage();
        var key = AEItemKey.of(stack);
        if (storage == null || key == null) {
            return 0;
        }
        return storage.extract(key, Long.MAX_VALUE, Actionable.SIMULATE, IActionSource.ofMachine(this));
    }

    /**
     * Extraction runs only if StockBudget.allows accepts the extractable amount, the keep count
     * and the requested count; otherwise nothing is moved.
     */
    public boolean extractIntoKeeping(IItemHandler destination, ItemStack requested, int keep) {
        return StockBudget.allows(getExtractableAmount(requested), keep, requested.m_41613_())
                && extractInto(destination, requested);
    }

    public boolean isCraftable(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        var grid = getConnectedGrid();
        if (grid == null) {
            return false;
        }
        var key = AEItemKey.of(stack);
        if (key == null) {
            return false;
        }
        return grid.getCraftingService().isCraftable(key);
    }

    public boolean isCrafting(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        var grid = getConnectedGrid();
        if (grid == null) {
            return false;
        }
        var key = AEItemKey.of(stack);
        if (key == null) {
            return false;
        }
        return ClipboardCraftingService.isCrafting(grid, key);
    }

    /**
     * Sums matching item amounts but stops early. For example, with stopAt 5 and matching entries
     * of 3 and 4, the total reaches 7 on the second entry and 5 is returned. Below stopAt, the sum
     * is clamped to Integer.MAX_VALUE. A stopAt of 0 or less returns 0 at once.
     */
    public int countMatching(Predicate<ItemStack> filter, int stopAt) {
        if (stopAt <= 0 || !managedNode.isActive()) {
            return 0;
        }
        var grid = managedNode.getGrid();
        if (grid == null) {
            return 0;
        }
        long total = 0;
        var storage = grid.getStorageService().getCachedInventory();
        for (var entry : storage) {
            // Entries that are not item keys, such as fluids, and entries with no positive amount
            // are skipped.
            if (entry.getLongValue() <= 0 || !(entry.getKey() instanceof AEItemKey itemKey)) {
                continue;
            }
            var stack = itemKey.toStack();
            if (filter.test(stack)) {
                total += entry.getLongValue();
                if (total >= stopAt) {
                    return stopAt;
                }
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /**
     * Yields one stack per matching key, with the amount clamped to int. Every entry carries the
     * bridge's own position f_58858_, not where the items are stored.
     */
    public List<Tuple<ItemStack, BlockPos>> getMatchingStacks(Predicate<ItemStack> filter) {
        var result = new ArrayList<Tuple<ItemStack, BlockPos>>();
        if (!managedNode.isActive()) {
            return result;
        }
        var grid = managedNode.getGrid();
        if (grid == null) {
            return result;
        }

        var storage = grid.getStorageService().getCachedInventory();
        for (var entry : storage) {
            long amount = entry.getLongValue();
            if (amount <= 0 || !(entry.getKey() instanceof AEItemKey itemKey)) {
                continue;
            }
            var stack = itemKey.toStack();
            if (filter.test(stack)) {
                // Amounts above Integer.MAX_VALUE are cut to that value.
                var copy = itemKey.toStack((int) Math.min(Integer.MAX_VALUE, amount));
                result.add(new Tuple<>(copy, f_58858_));
            }
        }
        return result;
    }

    /**
     * Works in four steps: simulated insert into the destination, simulated extract, real extract,
     * then real insert. Any shortfall is rolled back into grid storage.
     */
    public boolean extractInto(IItemHandler destination, ItemStack requested) {
        if (requested == null || requested.m_41619_()) {
            return false;
        }

        var storage = getStorage();
        var key = AEItemKey.of(requested);
        if (storage == null || key == null) {
            return false;
        }

        int amount = requested.m_41613_();
        var stack = key.toStack(amount);
        // The destination must be able to take the whole request, or nothing is extracted.
        if (!ItemHandlerHelper.insertItemStacked(destination, stack.m_41777_(), true).m_41619_()) {
            return false;
        }

        var src = IActionSource.ofMachine(this);
        if (storage.extract(key, amount, Actionable.SIMULATE, src) < amount) {
            return false;
        }
        long extracted = storage.extract(key, amount, Actionable.MODULATE, src);
        // A short real extraction, say 40 of 64, puts the 40 back and fails.
        if (extracted != amount) {
            if (extracted > 0) {
                storage.insert(key, extracted, Actionable.MODULATE, src);
            }
            return false;
        }

        var remainder = ItemHandlerHelper.insertItemStacked(destination, stack, false);
        // Whatever the destination refuses on the real insert is returned to storage, so no items
        // are lost, but the call still reports false.
        if (!remainder.m_41619_()) {
            storage.insert(key, remainder.m_41613_(), Actionable.MODULATE, src);
            return false;
        }
        return true;
    }

    /**
     * Accepts a stack only if storage would take its full amount right now, so a later flush
     * normally succeeds. A copy is queued, so the caller's stack is not shared.
     */
    public boolean queueCraftedOutput(ItemStack output) {
        if (output == null || output.m_41619_() || pendingCraftedOutputs.size() >= MAX_PENDING_OUTPUTS) {
            return false;
        }
        var storage = getStorage();
        var key = AEItemKey.of(output);
        if (storage == null || key == null) {
            return false;
        }
        long amount = output.m_41613_();
        long simulated = storage.insert(key, amount, Actionable.SIMULATE, IActionSource.ofMachine(this));
        if (simulated < amount) {
            return false;
        }
        pendingCraftedOutputs.add(output.m_41777_());
        m_6596_();
        return true;
    }

    public boolean isCraftedOutputBacklogged() {
        return pendingCraftedOutputs.size() >= MAX_PENDING_OUTPUTS;
    }

    /**
     * Without storage, the queue is kept intact for a later tick.
     */
    private void flushCraftedOutputs() {
        if (pendingCraftedOutputs.isEmpty()) {
            return;
        }

        var storage = getStorage();
        if (storage == null) {
            return;
        }

        var src = IActionSource.ofMachine(this);
        boolean changed = false;
        var iterator = pendingCraftedOutputs.iterator();
        while (iterator.hasNext()) {
            var stack = iterator.next();
            var key = AEItemKey.of(stack);
            // Stacks that cannot form an item key are dropped from the queue, because they could
            // never be inserted.
            if (key == null) {
                iterator.remove();
                changed = true;
                continue;
            }

            long inserted = storage.insert(key, stack.m_41613_(), Actionable.MODULATE, src);
            if (inserted > 0) {
                // The inserted amount, capped at the stack's own count, goes to m_41774_. For
                // example, 16 queued with 10 inserted leaves 6 for the next tick.
                stack.m_41774_((int) Math.min(inserted, stack.m_41613_()));
                changed = true;
            }
            if (stack.m_41619_()) {
                iterator.remove();
            }
        }

        // m_6596_ is only called when the queue actually changed.
        if (changed) {
            m_6596_();
        }
    }

    /**
     * Spawns each pending stack at the block centre (+0.5 on each axis), then clears the list so
     * the same stacks are not also flushed or saved.
     */
    public void dropPendingCraftedOutputs() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        for (var stack : pendingCraftedOutputs) {
            if (!stack.m_41619_()) {
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5D, f_58858_.m_123342_() + 0.5D, f_58858_.m_123343_() + 0.5D, stack.m_41777_());
            }
        }
        pendingCraftedOutputs.clear();
    }

    /**
     * Patterns are read from the clipboard via ColonyClipboardItem.getPatternSlots. The save hook
     * and AE update only fire when setEncodedPatterns reports a change.
     */
    public void syncDomumPatternsFromClipboard(ItemStack clipboard) {
        if (f_58857_ == null || f_58857_.f_46443_ || clipboard == null || clipboard.m_41619_()) {
            return;
        }

        var patterns = ColonyClipboardItem.getPatternSlots(clipboard, f_58857_.m_9598_());
        if (domumCraftingProvider.setEncodedPatterns(patterns)) {
            m_6596_();
            requestCraftingProviderUpdate();
        }
    }

    public List<ItemStack> getMirroredDomumPatterns() {
        return domumCraftingProvider.getEncodedPatterns();
    }

    /**
     * Asks the grid to re-read this provider's patterns. It is called after node creation, after a
     * new remote link and after a pattern change, and does nothing until the node exists.
     */
    private void requestCraftingProviderUpdate() {
        if (managedNode.isReady() && managedNode.getNode() != null) {
            try {
                ICraftingProvider.requestUpdate(managedNode);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    // Lets the adjacent warehouse's colony re-check open requests against AE stock.
    private void notifyMineColoniesOfAeStock() {
        // An active node is needed because the request check below queries grid stock.
        if (f_58857_ == null || f_58857_.f_46443_ || !managedNode.isActive()) {
            return;
        }

        TileEntityWareHouse warehouse = null;
        // The first warehouse found in Direction.values() order is used, and any others are
        // ignored.
        for (var direction : Direction.values()) {
            if (f_58857_.m_7702_(f_58858_.m_121945_(direction)) instanceof TileEntityWareHouse foundWarehouse) {
                warehouse = foundWarehouse;
                break;
            }
        }
        if (warehouse == null || warehouse.getColony() == null) {
            return;
        }

        warehouse.getColony().getRequestManager().onColonyUpdate(request -> {
            var requestable = request.getRequest();
            if (requestable instanceof IDeliverable deliverable) {
                // A minimum count of 0 or less is treated as 1, so a request counts as satisfiable
                // only if at least one matching item is stored.
                int needed = Math.max(1, deliverable.getMinimumCount());
                // Passing needed as stopAt lets countMatching end the scan as soon as enough stock
                // is found.
                return countMatching(deliverable::matches, needed) >= needed;
            }
            // Requests that are not IDeliverable are never reported as satisfiable here.
            return false;
        });
    }

    @Nullable
    @Override
    public IGridNode getActionableNode() {
        return managedNode.getNode();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        managedNode.saveToNBT(tag);
        if (isLinked()) {
            tag.m_128359_(NBT_REMOTE_DIM, remoteDimension.m_135782_().toString());
            tag.m_128356_(NBT_REMOTE_POS, remotePos.m_121878_());
            tag.m_128405_(NBT_REMOTE_SIDE, remoteSide.m_122411_());
        }

        // Each non-empty pattern is encoded through the ItemStack codec after m_255036_(1). Stacks
        // whose encoding fails are silently left out of the list.
        var patternList = new ListTag();
        for (var pattern : domumCraftingProvider.getEncodedPatterns()) {
            if (pattern.m_41619_()) {
                continue;
            }
            var encoded = ItemStack.f_41582_.encodeStart(NbtOps.f_128958_, pattern.m_255036_(1)).result().orElse(null);
            if (encoded instanceof CompoundTag encodedStack) {
                var entry = new CompoundTag();
                entry.m_128365_(NBT_DOMUM_PATTERN_STACK, encodedStack.m_6426_());
                patternList.add(entry);
            }
        }
        tag.m_128365_(NBT_DOMUM_PATTERNS, patternList);

        var pendingList = new ListTag();
        for (var pending : pendingCraftedOutputs) {
            if (pending.m_41619_()) {
                continue;
            }
            var encoded = ItemStack.f_41582_
                    .encodeStart(NbtOps.f_128958_, pending.m_255036_(1))
                    .result()
                    .orElse(null);
            if (encoded instanceof CompoundTag encodedStack) {
                var entry = new CompoundTag();
                entry.m_128365_(NBT_DOMUM_PATTERN_STACK, encodedStack.m_6426_());
                // The encoded stack goes through m_255036_(1), so the real count is kept in a
                // separate count entry that m_142466_ reapplies.
                entry.m_128405_(NBT_PENDING_COUNT, pending.m_41613_());
                pendingList.add(entry);
            }
        }
        tag.m_128365_(NBT_PENDING_OUTPUTS, pendingList);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        managedNode.loadFromNBT(tag);
        // Cleared first so that loading replaces the queue rather than appending to it.
        pendingCraftedOutputs.clear();
        if (tag.m_128425_(NBT_PENDING_OUTPUTS, 9)) {
            var pendingList = tag.m_128437_(NBT_PENDING_OUTPUTS, 10);
            for (int i = 0; i < pendingList.size(); i++) {
                var entry = pendingList.m_128728_(i);
                var decoded = ItemStack.f_41582_
                        .parse(NbtOps.f_128958_, entry.m_128469_(NBT_DOMUM_PATTERN_STACK))
                        .result()
                        .orElse(ItemStack.f_41583_);
                // A missing or non-positive count becomes 1.
                int count = Math.max(1, entry.m_128451_(NBT_PENDING_COUNT));
                if (!decoded.m_41619_()) {
                    pendingCraftedOutputs.add(decoded.m_255036_(count));
                }
            }
        }

        // Cleared before reading, so a tag lacking any of the three keys, or holding an
        // unparseable dimension id, leaves the bridge unlinked.
        remoteDimension = null;
        remotePos = null;
        remoteSide = null;
        if (tag.m_128441_(NBT_REMOTE_DIM) && tag.m_128441_(NBT_REMOTE_POS) && tag.m_128441_(NBT_REMOTE_SIDE)) {
            var dimensionId = ResourceLocation.m_135820_(tag.m_128461_(NBT_REMOTE_DIM));
            if (dimensionId != null) {
                remoteDimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
                remotePos = BlockPos.m_122022_(tag.m_128454_(NBT_REMOTE_POS));
                remoteSide = Direction.m_122376_(tag.m_128451_(NBT_REMOTE_SIDE));
            }
        }

        List<ItemStack> restoredPatterns = new ArrayList<>();
        if (tag.m_128425_(NBT_DOMUM_PATTERNS, 9)) {
            var patternList = tag.m_128437_(NBT_DOMUM_PATTERNS, 10);
            for (int i = 0; i < patternList.size(); i++) {
                var entry = patternList.m_128728_(i);
                if (entry.m_128425_(NBT_DOMUM_PATTERN_STACK, 10)) {
                    var encodedStack = entry.m_128469_(NBT_DOMUM_PATTERN_STACK);
                    var decoded = ItemStack.f_41582_
                            .parse(NbtOps.f_128958_, encodedStack)
                            .result()
                            .orElse(ItemStack.f_41583_);
                    if (!decoded.m_41619_()) {
                        restoredPatterns.add(decoded);
                    }
                }
            }
        }
        // Called even with an empty list, so a tag without patterns clears the mirrored set.
        domumCraftingProvider.setEncodedPatterns(restoredPatterns);
    }
}
