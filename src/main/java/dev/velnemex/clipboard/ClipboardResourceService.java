/*
 * Builds a snapshot of what a colony builder still lacks and how the linked AE2 bridge can supply
 * each item. scanBuilder finds the builder, recounts its available materials with
 * refreshAvailability, then turns each outstanding material and each open deliverable request into
 * a ResourceLine via makeLine. makeLine applies the clipboard's per-item limit and keep reserve to
 * the bridge's stored amount, then picks an AeStatus. The result is an immutable BuilderSnapshot;
 * an invalid one is returned when no builder is found at the position.
 */
package dev.velnemex.clipboard;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.api.colony.jobs.IJobWithExternalWorkStations;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.BuildingItems;
import dev.velnemex.item.ColonyClipboardItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class ClipboardResourceService {
    private ClipboardResourceService() {
    }

    /**
     * Returns null when the building at the position is missing or is not a structure builder, so
     * callers must check before use.
     */
    public static @Nullable AbstractBuildingStructureBuilder findBuilder(ServerLevel colonyLevel, BlockPos builderPos) {
        IBuilding building = IColonyManager.getInstance().getBuilding(colonyLevel, builderPos);
        return building instanceof AbstractBuildingStructureBuilder builder ? builder : null;
    }

    public static BuilderSnapshot scanBuilder(ServerLevel colonyLevel, BlockPos builderPos, MEColonyBridgeBlockEntity bridge, ItemStack clipboard) {
        AbstractBuildingStructureBuilder builder = findBuilder(colonyLevel, builderPos);
        if (builder == null) {
            // An invalid snapshot has level 0 and no lines, so callers can tell a missing builder
            // from one that needs nothing.
            return new BuilderSnapshot(builderPos, 0, false, List.of());
        }

        // Recounts availability first so the remaining amounts below reflect the current
        // inventories rather than stale values.
        refreshAvailability(builder);

        List<ResourceLine> lines = new ArrayList<>();
        Map<String, BuildingBuilderResource> needed = builder.getNeededResources();
        if (needed != null) {
            for (BuildingBuilderResource resource : needed.values()) {
                // Remaining is required minus available, e.g. 64 needed with 20 on hand gives 44;
                // fully supplied resources are skipped.
                int remaining = resource.getAmount() - resource.getAvailable();
                if (remaining <= 0) {
                    continue;
                }
                ItemStack stack = resource.getItemStack().m_41777_();
                if (stack.m_41619_()) {
                    continue;
                }
                // The displayed count is at least 1 and at most the stack's own cap, while the
                // line still records the full remaining amount as missing.
                stack.m_41764_(Math.min(stack.m_41741_(), Math.max(1, remaining)));
                lines.add(makeLine(clipboard, bridge, stack, remaining, ResourceKind.BUILD_MATERIAL));
            }
        }

        // Collects requests for id -1 and for every assigned citizen; the LinkedHashSet drops a
        // request seen twice and keeps first-seen order.
        Set<IRequest<?>> builderRequests = new LinkedHashSet<>(builder.getOpenRequests(-1));
        for (ICitizenData citizen : builder.getAllAssignedCitizen()) {
            builderRequests.addAll(builder.getOpenRequests(citizen.getId()));
        }
        if (builderRequests != null) {
            for (IRequest<?> request : builderRequests) {
                // Only open requests that ask for a deliverable item can become lines; the rest
                // are ignored.
                if (!CitizenRequestService.open(request) || !(request.getRequest() instanceof IDeliverable deliverable)) {
                    continue;
                }
                ItemStack choice = CitizenRequestService.choose(request, bridge);
                if (choice.m_41619_()) {
                    continue;
                }
                int requested = Math.max(1, deliverable.getCount());
                choice.m_41764_(Math.min(choice.m_41741_(), requested));
                // Only earlier priority-request lines are checked, so an item already listed as a
                // build material can still appear again as a request.
                if (containsMatchingLine(lines, choice, ResourceKind.PRIORITY_REQUEST)) {
                    continue;
                }
                lines.add(makeLine(clipboard, bridge, choice, requested, ResourceKind.PRIORITY_REQUEST));
            }
        }

        // The list is copied so the snapshot cannot be changed through the working list.
        return new BuilderSnapshot(builderPos, builder.getBuildingLevel(), true, List.copyOf(lines));
    }

    /**
     * Overwrites each needed resource's available count with a fresh total from the builder, the
     * external work stations of its citizens' jobs, and the citizens' own inventories.
     */
    public static void refreshAvailability(AbstractBuildingStructureBuilder builder) {
        // A set so a building reached both as the builder and as a work station is counted only
        // once.
        Set<IBuilding> workStationUnion = new LinkedHashSet<>();
        workStationUnion.add(builder);
        for (ICitizenData citizen : builder.getAllAssignedCitizen()) {
            if (citizen.getJob() instanceof IJobWithExternalWorkStations job) {
                workStationUnion.addAll(job.getWorkStations());
            }
        }

        for (BuildingBuilderResource resource : builder.getNeededResources().values()) {
            int available = 0;
            for (IBuilding building : workStationUnion) {
                IItemHandler inventory = BuildingItems.itemHandler(building);
                available += countInventory(inventory, resource.getItemStack());
            }
            for (ICitizenData citizen : builder.getAllAssignedCitizen()) {
                available += countInventory(citizen.getInventory(), resource.getItemStack());
            }
            // The stored value is replaced, not added to, so repeated calls do not inflate
            // availability.
            resource.setAvailable(available);
        }
    }

    /**
     * Sums the sizes of every slot whose stack matches the target; a null inventory counts as 0.
     */
    private static int countInventory(IItemHandler inventory, ItemStack target) {
        if (inventory == null) {
            return 0;
        }
        int total = 0;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (ItemStack.m_150942_(stack, target)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Produces one line for an item: bounded is the amount the clipboard allows, and usable is
     * what the bridge holds beyond the clipboard's keep reserve.
     */
    public static ResourceLine makeLine(
        ItemStack clipboard,
        MEColonyBridgeBlockEntity bridge,
        ItemStack stack,
        int missing,
        ResourceKind kind
    ) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        int limit = ColonyClipboardItem.getItemLimit(clipboard, itemId);
        // A limit of 0 or less means no limit; e.g. missing 44 with limit 16 gives bounded 16,
        // with limit 0 gives 44.
        int bounded = limit <= 0 ? missing : Math.min(missing, limit);
        long stored = bridge == null ? 0L : bridge.getStoredAmount(stack);
        long usable = ClipboardStockSettings.available(clipboard, stack, stored);

        // Without an online bridge no stock checks are made; Domum items are marked invalid and
        // all others as lacking a pattern.
        if (bridge == null || !bridge.isAeOnline()) {
            AeStatus offlineStatus = DomumRecipeService.isDomumItem(stack) ? AeStatus.INVALID_DOMUM : AeStatus.NO_PATTERN;
            return new ResourceLine(stack.m_41777_(), missing, stored, limit, bounded, offlineStatus, kind);
        }

        if (DomumRecipeService.isDomumItem(stack)) {
            if (usable >= bounded && bounded > 0) {
                return new ResourceLine(stack.m_41777_(), missing, stored, limit, bounded, AeStatus.AVAILABLE, kind);
            }
            // Only the shortfall is analyzed, e.g. bounded 16 and usable 10 gives 6; usable is
            // capped to int range first, and the result is at least 1.
            int componentAmount = Math.max(1, bounded - (int) Math.min(usable, Integer.MAX_VALUE));
            DomumRecipeService.DomumRecipe recipe = DomumRecipeService.analyze(bridge, stack, componentAmount);
            AeStatus status = switch (recipe.status()) {
                case READY -> AeStatus.DOMUM_READY;
                case COMPONENTS_CRAFTABLE -> AeStatus.DOMUM_COMPONENTS_CRAFTABLE;
                case CRAFTING_COMPONENTS -> AeStatus.CRAFTING;
                case NO_COMPONENT_PATTERN -> AeStatus.NO_PATTERN;
                case INVALID -> AeStatus.INVALID_DOMUM;
            };
            return new ResourceLine(stack.m_41777_(), missing, stored, limit, bounded, status, kind);
        }

        AeStatus status;
        // Order matters: full availability wins, then an active craft, then a pattern, then
        // partial stock; bounded 0 never counts as available.
        if (usable >= bounded && bounded > 0) {
            status = AeStatus.AVAILABLE;
        } else if (bridge.isCrafting(stack)) {
            status = AeStatus.CRAFTING;
        } else if (bridge.isCraftable(stack)) {
            status = AeStatus.CRAFTABLE;
        } else if (usable > 0) {
            status = AeStatus.PARTIAL;
        } else {
            status = AeStatus.NO_PATTERN;
        }
        return new ResourceLine(stack.m_41777_(), missing, stored, limit, bounded, status, kind);
    }

    private static boolean containsMatchingLine(List<ResourceLine> lines, ItemStack stack, ResourceKind kind) {
        for (ResourceLine line : lines) {
            if (line.kind() == kind && ItemStack.m_150942_(line.stack(), stack)) {
                return true;
            }
        }
        return false;
    }

    public enum AeStatus {
        AVAILABLE,
        PARTIAL,
        CRAFTABLE,
        CRAFTING,
        DOMUM_READY,
        DOMUM_COMPONENTS_CRAFTABLE,
        NO_PATTERN,
        INVALID_DOMUM,
        CAN_ENCODE
    }

    public enum ResourceKind {
        BUILD_MATERIAL,
        PRIORITY_REQUEST
    }

    public record ResourceLine(
        ItemStack stack,
        int missing,
        long storedInAe,
        int configuredLimit,
        int permittedAmount,
        AeStatus status,
        ResourceKind kind
    ) {
        /**
         * True either when the status came from the Domum branch or when the item itself is a
         * Domum item, so offline lines still count.
         */
        public boolean isDomum() {
            return status == AeStatus.DOMUM_READY
                || status == AeStatus.DOMUM_COMPONENTS_CRAFTABLE
                || status == AeStatus.INVALID_DOMUM
                || DomumRecipeService.isDomumItem(stack);
        }
    }

    public record BuilderSnapshot(BlockPos builderPos, int buildingLevel, boolean valid, List<ResourceLine> resources) {
    }
}
