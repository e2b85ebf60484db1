/*
 * Runs the clipboard screen's client–server traffic on a single SimpleChannel with three messages:
 * a snapshot request and an action message go to the server, and a snapshot goes back to the
 * client. On the server, both handlers first check that the player's f_36096_ is a ClipboardMenu
 * holding a clipboard stack. They then store paging state on that menu or apply one action to the
 * clipboard, bridge or linked builder. Unless an action returns early, the reply is a fresh
 * snapshot built by createSnapshot. On the client, the received snapshot is handed to
 * ClipboardClientState.
 */
package dev.velnemex.network;

import appeng.api.stacks.AEItemKey;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.workorders.IBuilderWorkOrder;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.clipboard.BuilderControlService;
import dev.velnemex.clipboard.CitizenCraftTracker;
import dev.velnemex.clipboard.CitizenRequestService;
import dev.velnemex.clipboard.ClipboardAutoSupply;
import dev.velnemex.clipboard.ClipboardCraftingService;
import dev.velnemex.clipboard.ClipboardFulfillmentService;
import dev.velnemex.clipboard.ClipboardMenu;
import dev.velnemex.clipboard.ClipboardResourceService;
import dev.velnemex.clipboard.ClipboardRestockService;
import dev.velnemex.clipboard.ClipboardStockSettings;
import dev.velnemex.clipboard.DomumRecipeService;
import dev.velnemex.clipboard.MissingDomumPatternService;
import dev.velnemex.clipboard.RecipePatternService;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.item.DomumPatternItem;
import dev.velnemex.network.codec.StreamCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ClipboardNetwork {
    /**
     * Both sides must report exactly this string; the acceptance lambdas below reject any other
     * value, so it has to change whenever a message layout changes.
     */
    public static final String PROTOCOL_VERSION = "8";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("velnemex", "main"), () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version), version -> PROTOCOL_VERSION.equals(version));
    /**
     * Message ids are handed out in registration order, so both sides must run register with the
     * same calls in the same order for the ids to match.
     */
    private static int nextId;
    /**
     * Set on the first call, so repeated calls do not register the messages again with new ids.
     */
    private static boolean registered;

    private ClipboardNetwork() {
    }

    /**
     * Registration order fixes the ids: the snapshot request gets 0, the snapshot reply 1 and the
     * action 2.
     */
    public static void register() {
        if (registered) return;
        registered = true;
        toServer(RequestClipboardSnapshotPayload.class, RequestClipboardSnapshotPayload.STREAM_CODEC,
                ClipboardNetwork::handleSnapshotRequest);
        toClient(ClipboardSnapshotPayload.class, ClipboardSnapshotPayload.STREAM_CODEC,
                ClipboardNetwork::handleSnapshotResponse);
        toServer(ClipboardActionPayload.class, ClipboardActionPayload.STREAM_CODEC, ClipboardNetwork::handleAction);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        CHANNEL.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    /**
     * Wires a client-to-server message whose handler runs on the main thread, so handlers can
     * touch menus and levels directly.
     */
    private static <T extends CustomPacketPayload> void toServer(Class<T> type,
            StreamCodec<FriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler) {
        CHANNEL.messageBuilder(type, nextId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder((payload, buf) -> codec.encode(buf, payload)).decoder(codec::decode)
                .consumerMainThread((payload, ctx) -> {
                    // A packet with no sender player is dropped without reaching the handler.
                    ServerPlayer player = ctx.get().getSender();
                    if (player != null) handler.accept(payload, player);
                }).add();
    }

    /**
     * Client-bound messages carry no player; the handler only receives the decoded payload.
     */
    private static <T extends CustomPacketPayload> void toClient(Class<T> type,
            StreamCodec<FriendlyByteBuf, T> codec, Consumer<T> handler) {
        CHANNEL.messageBuilder(type, nextId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((payload, buf) -> codec.encode(buf, payload)).decoder(codec::decode)
                .consumerMainThread((payload, ctx) -> handler.accept(payload)).add();
    }

    /**
     * Stores the client's citizen paging on the open menu and answers with a snapshot;
     * createSnapshot reads that paging back from the menu.
     */
    private static void handleSnapshotRequest(RequestClipboardSnapshotPayload payload, ServerPlayer player) {
        if (!(player.f_36096_ instanceof ClipboardMenu menu)) return;
        ItemStack clipboard = menu.getClipboardStack(player);
        if (clipboard.m_41619_()) return;
        // Clamped to 0..9 here, whereas handleAction rejects an out-of-range index outright
        // instead of clamping it.
        int selectedBuilder = Math.max(0, Math.min(9, payload.selectedBuilder()));
        menu.citizenPage = Math.max(0, payload.citizenPage());
        // The page size is kept at least 1 because createSnapshot divides by it; a requested size
        // of 0 becomes 1.
        menu.citizenPageSize = Math.max(1, Math.min(ClipboardMenu.MAX_CITIZEN_PAGE_SIZE, payload.citizenPageSize()));
        sendSnapshot(player, clipboard, selectedBuilder, payload.patternPage());
    }

    /**
     * Applies one clipboard action and then resends the snapshot. Each early return also skips
     * that resend, so the client keeps its old view.
     */
    private static void handleAction(ClipboardActionPayload payload, ServerPlayer player) {
        if (!(player.f_36096_ instanceof ClipboardMenu menu)) return;
        ItemStack clipboard = menu.getClipboardStack(player);
        if (clipboard.m_41619_()) return;
        int selectedBuilder = payload.selectedBuilder();
        // Rejected before any branch, including actions that do not use the builder index.
        if (selectedBuilder < 0 || selectedBuilder >= ColonyClipboardItem.MAX_BUILDERS) return;
        List<ColonyClipboardItem.BuilderLink> links = ColonyClipboardItem.getBuilders(clipboard);
        // Can be null; only the SEND, CRAFT and CREATE_PATTERN branches require it to be present
        // and online.
        MEColonyBridgeBlockEntity bridge = resolveBridge(player, clipboard);
        if (payload.action() == ClipboardActionPayload.Action.TOGGLE_AUTO) {
            ClipboardStockSettings.toggle(clipboard, payload.value() != 0);
        } else if (payload.action() == ClipboardActionPayload.Action.RETRY_AUTO) {
            ClipboardAutoSupply.retry(clipboard);
        } else if (payload.action() == ClipboardActionPayload.Action.SET_STOCK) {
            // Stock actions name their item through expectedStack rather than through a resource
            // line.
            if (payload.expectedStack().m_41619_()) return;
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(payload.expectedStack().m_41720_());
            List<ClipboardStockSettings.Policy> policies = ClipboardStockSettings.policies(clipboard);
            // Caps the policy list at 4096 entries: once it is full, a new item is refused, but an
            // item that already has a policy can still be edited.
            if (policies.size() >= 4096
                    && policies.stream().noneMatch(p -> p.item().equals(id.toString()))) return;
            // For SET_STOCK, value is the keep amount. The limit taken from resourceIndex is
            // clamped to 0..1000000, so 2000000 becomes 1000000 and -5 becomes 0.
            ClipboardStockSettings.setKeep(clipboard, id, payload.value());
            // For stock actions the resource index field carries the item limit
            ColonyClipboardItem.setItemLimit(clipboard, id, Math.max(0, Math.min(1000000, payload.resourceIndex())));
        } else if (payload.action() == ClipboardActionPayload.Action.SET_RESTOCK) {
            if (payload.expectedStack().m_41619_()) return;
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(payload.expectedStack().m_41720_());
            ClipboardStockSettings.setRestock(clipboard, id, payload.value() != 0);
        } else if (payload.action() == ClipboardActionPayload.Action.FULFILL_CITIZEN) {
            // Here resourceIndex is a handle given out by menu.rememberRequest when the last
            // snapshot was built, and getRequest turns it back into a request reference.
            player.m_213846_(Component.m_237113_(CitizenRequestService.fulfill(player, clipboard,
                    bridge, menu.getRequest(payload.resourceIndex()))));
        } else if (payload.action() == ClipboardActionPayload.Action.CRAFT_CITIZEN) {
            CitizenCraftTracker.start(player, clipboard, bridge, menu.getRequest(payload.resourceIndex()));
        } else if (payload.action() == ClipboardActionPayload.Action.UNLINK) {
            // Unlinking an empty slot does nothing but still refreshes the snapshot.
            if (selectedBuilder < links.size()) ColonyClipboardItem.removeBuilder(clipboard, selectedBuilder);
        } else {
            // Every remaining action works on a linked builder, so the link must exist, its
            // dimension must resolve and a builder must be found at its position.
            if (selectedBuilder >= links.size()) return;
            ColonyClipboardItem.BuilderLink link = links.get(selectedBuilder);
            ServerLevel builderLevel = resolveLevel(player, link.dimension());
            if (builderLevel == null) return;
            AbstractBuildingStructureBuilder builder = ClipboardResourceService.findBuilder(builderLevel, link.pos());
            if (builder == null) return;
            // Checked before any builder action; a player without permission gets only the chat
            // message and no snapshot.
            if (!BuilderControlService.canManage(player, builder.getColony())) {
                player.m_213846_(Component.m_237113_("You need Manage huts permission for this colony."));
                return;
            }
            switch (payload.action()) {
                // The action name in lower case ("restart", "recall" or "locate") is the command
                // passed to BuilderControlService.run, and its returned text goes to chat.
                case RESTART, RECALL, LOCATE -> player.m_213846_(Component
                        .m_237113_(BuilderControlService.run(player, builder, payload.action().name().toLowerCase(Locale.ROOT))));
                default -> {
                    // Rescans the builder instead of trusting the client's list, because the list
                    // may have changed since the client's last snapshot.
                    ClipboardResourceService.BuilderSnapshot snapshot = ClipboardResourceService.scanBuilder(
                            builderLevel, link.pos(), bridge, clipboard);
                    int index = payload.resourceIndex();
                    if (index >= 0 && index < snapshot.resources().size()) {
                        ClipboardResourceService.ResourceLine resource = snapshot.resources().get(index);
                        // The index is acted on only if the line at that index still holds the
                        // stack the client saw, so a stale index cannot hit a different resource.
                        if (ItemStack.m_150942_(resource.stack(), payload.expectedStack())) {
                            if (payload.action() == ClipboardActionPayload.Action.SET_LIMIT) {
                                handleSetLimit(player, clipboard, resource, payload.value());
                            } else if (payload.action() == ClipboardActionPayload.Action.SET_KEEP) {
                                ClipboardStockSettings.setKeep(clipboard,
                                        BuiltInRegistries.f_257033_.m_7981_(resource.stack().m_41720_()), payload.value());
                            } else if (bridge != null && bridge.isAeOnline()) {
                                switch (payload.action()) {
                                    case SEND -> handleSend(player, builderLevel, link, bridge, clipboard, resource);
                                    case CRAFT -> handleCraft(player, link, bridge, clipboard, resource);
                                    case CREATE_PATTERN -> handleCreatePattern(player,
                                            builderLevel, bridge, clipboard, resource);
                                    default -> {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs after every action that did not return early, so the menu's pattern slots and the
        // client snapshot reflect the change.
        menu.refreshBlankPatterns();
        menu.m_38946_();
        sendSnapshot(player, clipboard, selectedBuilder, payload.patternPage());
    }

    /**
     * Delivers one resource line to the builder. A priority request is routed through the citizen
     * request service; any other line goes through ClipboardFulfillmentService.
     */
    private static void handleSend(ServerPlayer player, ServerLevel builderLevel,
            ColonyClipboardItem.BuilderLink builderLink, MEColonyBridgeBlockEntity bridge,
            ItemStack clipboard, ClipboardResourceService.ResourceLine resource) {
        // A priority request is matched by building position, dimension and stack against a fresh
        // scan, and the first match is fulfilled.
        if (resource.kind() == ClipboardResourceService.ResourceKind.PRIORITY_REQUEST) {
            for (CitizenRequestService.Entry entry : CitizenRequestService.scan(player, clipboard, bridge)) {
                if (entry.ref().building().equals(builderLink.pos())
                        && entry.ref().dimension().equals(builderLink.dimension())
                        && ItemStack.m_150942_(entry.stack(), resource.stack())) {
                    player.m_213846_(Component.m_237113_(CitizenRequestService.fulfill(player, clipboard,
                            bridge, entry.ref())));
                    return;
                }
            }
            player.m_213846_(Component.m_237113_(
                    "This request has changed. Refresh and try again."));
            return;
        }
        // Always sends at least one item; a permittedAmount of 0 or less becomes 1.
        int amount = Math.max(1, resource.permittedAmount());
        ClipboardFulfillmentService.FulfillResult result = ClipboardFulfillmentService.fulfill(
                builderLevel, builderLink.pos(), bridge, clipboard, resource.stack(), amount);
        if (result.success()) {
            player.m_5661_(Component.m_237113_("Sent " + result.amountSent()
                    + " x " + resource.stack().m_41786_().getString()).m_130940_(net.minecraft.ChatFormatting.GREEN), false);
        } else {
            player.m_5661_(Component.m_237113_("Send failed: "
                    + result.status().name()).m_130940_(net.minecraft.ChatFormatting.RED), false);
        }
    }

    /**
     * Starts an AE craft for a resource line, or tracks a citizen craft when the line is a
     * matching priority request.
     */
    private static void handleCraft(ServerPlayer player, ColonyClipboardItem.BuilderLink builderLink,
            MEColonyBridgeBlockEntity bridge, ItemStack clipboard,
            ClipboardResourceService.ResourceLine resource) {
        // Unlike handleSend, when no matching request is found this falls through to a normal
        // craft of the line's stack.
        if (resource.kind() == ClipboardResourceService.ResourceKind.PRIORITY_REQUEST) {
            for (CitizenRequestService.Entry entry : CitizenRequestService.scan(player, clipboard, bridge)) {
                if (entry.ref().building().equals(builderLink.pos())
                        && entry.ref().dimension().equals(builderLink.dimension())
                        && ItemStack.m_150942_(entry.stack(), resource.stack())) {
                    CitizenCraftTracker.start(player, clipboard, bridge, entry.ref());
                    return;
                }
            }
        }
        int permitted = Math.max(1, resource.permittedAmount());
        // The target is the keep amount plus the permitted amount, minus what AE holds, and never
        // less than 1. For example, keep 64, permitted 32 and stored 40 gives 56, while stored 200
        // gives 1. Long arithmetic keeps a large keep value from overflowing int.
        long deficit = Math.max(1L, (long) ClipboardStockSettings.keep(clipboard, resource.stack())
                + permitted - bridge.getStoredAmount(resource.stack()));
        // The deficit is capped at MAX_CRAFT_AMOUNT before the cast to int. The lambda tests that
        // the player still has a ClipboardMenu on the same clipboard stack instance (compared by
        // reference) linked to the same bridge. The chat reply is green only for STARTED.
        ClipboardCraftingService.craft(player, bridge, resource.stack(), (int) Math.min(ClipboardCraftingService.MAX_CRAFT_AMOUNT, deficit),
                clipboard, () -> player.f_36096_ instanceof ClipboardMenu currentMenu
                        && currentMenu.getClipboardStack(player) == clipboard
                        && resolveBridge(player, clipboard) == bridge)
                .thenAccept(result -> player.m_5661_(
                        Component.m_237113_("Craft: " + result.name())
                                .m_130940_(result == ClipboardCraftingService.CraftResult.STARTED
                                        ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.YELLOW), false));
    }

    /**
     * Creates a pattern for a resource line. Non-Domum items go through recipe encoding; Domum
     * items go through the missing Domum pattern service.
     */
    private static void handleCreatePattern(ServerPlayer player, ServerLevel level,
            MEColonyBridgeBlockEntity bridge, ItemStack clipboard,
            ClipboardResourceService.ResourceLine resource) {
        // The message colour depends on the text: green only when the message starts with
        // "Encoded", yellow for anything else.
        if (!DomumRecipeService.isDomumItem(resource.stack())) {
            String message = RecipePatternService.encodeForPlayer(player, bridge, clipboard, resource.stack());
            player.m_5661_(Component.m_237113_(message).m_130940_(message.startsWith("Encoded")
                    ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.YELLOW), false);
            return;
        }
        MissingDomumPatternService.CreatePatternResult result =
                MissingDomumPatternService.createMissingPattern(level, bridge, clipboard, resource.stack());
        if (result.success()) {
            player.m_5661_(Component.m_237113_("Created Domum pattern for "
                    + resource.stack().m_41786_().getString()).m_130940_(net.minecraft.ChatFormatting.GREEN), false);
        } else {
            player.m_5661_(Component.m_237113_("Pattern creation failed: "
                    + result.status().name()).m_130940_(net.minecraft.ChatFormatting.RED), false);
        }
    }

    /**
     * Stores the item limit for the line's item; 0 is reported as unlimited.
     */
    private static void handleSetLimit(ServerPlayer player, ItemStack clipboard,
            ClipboardResourceService.ResourceLine resource, int requestedValue) {
        // Clamped to 0..1000000, the same range the SET_STOCK branch uses.
        int safeValue = Math.max(0, Math.min(1000000, requestedValue));
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(resource.stack().m_41720_());
        ColonyClipboardItem.setItemLimit(clipboard, itemId, safeValue);
        player.m_5661_(Component.m_237113_(safeValue == 0
                ? "Item limit set to unlimited." : "Item limit set to " + safeValue)
                .m_130940_(net.minecraft.ChatFormatting.AQUA), false);
    }

    private static void sendSnapshot(ServerPlayer player, ItemStack clipboard, int selectedBuilder, int requestedPatternPage) {
        sendToPlayer(player, createSnapshot(player, clipboard, selectedBuilder, requestedPatternPage));
    }

    /**
     * Client side: the received payload replaces the state that ClipboardClientState holds.
     */
    private static void handleSnapshotResponse(ClipboardSnapshotPayload payload) {
        ClipboardClientState.setSnapshot(payload);
    }

    /**
     * Builds the full screen state: builder tabs, one page of decoded patterns, the selected
     * builder's resources, builder and project text, one page of citizen requests and stock
     * policies.
     */
    private static ClipboardSnapshotPayload createSnapshot(ServerPlayer player, ItemStack clipboard, int selectedBuilder, int requestedPatternPage) {
        List<ColonyClipboardItem.BuilderLink> links = ColonyClipboardItem.getBuilders(clipboard);
        MEColonyBridgeBlockEntity bridge = resolveBridge(player, clipboard);
        boolean bridgeLinked = ColonyClipboardItem.getBridge(clipboard) != null;
        boolean aeOnline = bridge != null && bridge.isAeOnline();
        // Called before any pattern or resource lookup, so the bridge works from the clipboard's
        // current Domum patterns.
        if (bridge != null) {
            bridge.syncDomumPatternsFromClipboard(clipboard);
        }
        List<ClipboardSnapshotPayload.BuilderTabData> builderTabs = new ArrayList<>();
        // Always produces MAX_BUILDERS tabs; slots without a link are filled with an unlinked,
        // invalid placeholder, so the client can index tabs by slot.
        for (int i = 0; i < ColonyClipboardItem.MAX_BUILDERS; i++) {
            if (i >= links.size()) {
                builderTabs.add(new ClipboardSnapshotPayload.BuilderTabData(false, false, 0, 0L));
                continue;
            }
            ColonyClipboardItem.BuilderLink link = links.get(i);
            ServerLevel builderLevel = resolveLevel(player, link.dimension());
            boolean valid = false;
            int level = 0;
            if (builderLevel != null) {
                AbstractBuildingStructureBuilder builder = ClipboardResourceService.findBuilder(builderLevel, link.pos());
                if (builder != null) {
                    valid = true;
                    level = builder.getBuildingLevel();
                }
            }
            // A linked tab is marked valid only when a builder is found at its position; the
            // position is sent as the value m_121878_ gives.
            builderTabs.add(new ClipboardSnapshotPayload.BuilderTabData(true, valid, level, link.pos().m_121878_()));
        }
        List<ItemStack> patterns = ColonyClipboardItem.getPatternSlots(clipboard, player.m_9236_().m_9598_());
        List<ClipboardSnapshotPayload.PatternData> allPatternData = new ArrayList<>();
        Set<AEItemKey> patternTargets = new HashSet<>();
        // Keeps the clipboard slot number with each decoded pattern, so skipped slots do not shift
        // the numbers. Undecodable entries, and those whose target is m_41619_, are left out.
        for (int slot = 0; slot < patterns.size(); slot++) {
            DomumPatternItem.DecodedPattern decoded = DomumPatternItem.decode(patterns.get(slot), player.m_9236_().m_9598_());
            if (decoded == null || decoded.target().m_41619_()) continue;
            allPatternData.add(new ClipboardSnapshotPayload.PatternData(slot, decoded.target().m_41777_(), decoded.outputCount()));
            AEItemKey key = AEItemKey.of(decoded.target());
            if (key != null) patternTargets.add(key);
        }
        int totalPatternCount = allPatternData.size();
        // The requested page is clamped to the last page. If PATTERNS_PER_PAGE were 9, 20 patterns
        // would give a last page of 2, a request for page 5 would become page 2, and that page
        // would hold entries 18–19. No patterns gives page 0 with an empty list.
        int maxPatternPage = totalPatternCount == 0 ? 0 : (totalPatternCount - 1) / ColonyClipboardItem.PATTERNS_PER_PAGE;
        int patternPage = Math.max(0, Math.min(maxPatternPage, requestedPatternPage));
        int patternStart = patternPage * ColonyClipboardItem.PATTERNS_PER_PAGE;
        // subList is only a view over allPatternData; List.copyOf in the payload constructor call
        // copies it.
        List<ClipboardSnapshotPayload.PatternData> patternData = allPatternData.subList(
                patternStart, (int) Math.min(totalPatternCount, patternStart + (long) ColonyClipboardItem.PATTERNS_PER_PAGE));
        int selectedLevel = 0;
        boolean selectedValid = false;
        List<ClipboardSnapshotPayload.ResourceData> resourceData = new ArrayList<>();
        // Resources are listed only for a linked builder whose dimension resolves. Otherwise the
        // level stays 0, valid stays false and the list stays empty.
        if (selectedBuilder < links.size()) {
            ColonyClipboardItem.BuilderLink selectedLink = links.get(selectedBuilder);
            ServerLevel selectedLevelWorld = resolveLevel(player, selectedLink.dimension());
            if (selectedLevelWorld != null) {
                ClipboardResourceService.BuilderSnapshot builderSnapshot = ClipboardResourceService.scanBuilder(
                        selectedLevelWorld, selectedLink.pos(), bridge, clipboard);
                selectedLevel = builderSnapshot.buildingLevel();
                selectedValid = builderSnapshot.valid();
                for (ClipboardResourceService.ResourceLine line : builderSnapshot.resources()) {
                    boolean hasPattern = patternTargets.contains(AEItemKey.of(line.stack()));
                    ClipboardResourceService.AeStatus status = line.status();
                    boolean domum = DomumRecipeService.isDomumItem(line.stack());
                    // The display status is adjusted using the clipboard's own patterns. A Domum
                    // item with no clipboard pattern that AE reports as NO_PATTERN or CRAFTING
                    // shows DOMUM_COMPONENTS_CRAFTABLE. A non-Domum NO_PATTERN item that
                    // RecipePatternService can encode shows CAN_ENCODE.
                    if (domum && !hasPattern && (status == ClipboardResourceService.AeStatus.NO_PATTERN
                            || status == ClipboardResourceService.AeStatus.CRAFTING)) {
                        status = ClipboardResourceService.AeStatus.DOMUM_COMPONENTS_CRAFTABLE;
                    } else if (!domum && status == ClipboardResourceService.AeStatus.NO_PATTERN
                            && RecipePatternService.canEncode(player.m_9236_(), line.stack())) {
                        status = ClipboardResourceService.AeStatus.CAN_ENCODE;
                    }
                    resourceData.add(new ClipboardSnapshotPayload.ResourceData(line.stack().m_41777_(),
                            line.missing(), line.storedInAe(), line.configuredLimit(), line.permittedAmount(),
                            status, line.kind(), hasPattern,
                            ClipboardStockSettings.keep(clipboard, line.stack()),
                            ClipboardAutoSupply.status(player, clipboard, selectedLink, line)));
                }
            }
        }
        // These placeholder texts remain when no builder is linked, or when no builder is found at
        // the link.
        String builderLocation = "No assigned builder";
        String builderProject = "No active project";
        boolean canManageBuilder = false;
        if (selectedBuilder >= 0 && selectedBuilder < links.size()) {
            ColonyClipboardItem.BuilderLink link = links.get(selectedBuilder);
            ServerLevel level = resolveLevel(player, link.dimension());
            AbstractBuildingStructureBuilder builder = level == null ? null
                    : ClipboardResourceService.findBuilder(level, link.pos());
            canManageBuilder = builder != null && BuilderControlService.canManage(player, builder.getColony());
            if (builder != null) {
                if (!builder.getAllAssignedCitizen().isEmpty()) {
                    // Only the first citizen returned by the iterator is shown; its position reads
                    // "unloaded" when getEntity is empty.
                    ICitizenData citizen = builder.getAllAssignedCitizen().iterator().next();
                    builderLocation = citizen.getName() + ": " + citizen.getEntity().map(entity ->
                            entity.m_20183_().m_123344_()).orElse("unloaded") + " / " + link.dimension();
                }
                // The project text joins name, target level, location and stage. The stage is
                // shown in lower case with underscores turned into spaces, or as "queued" when it
                // is null.
                IBuilderWorkOrder order = builder.getWorkOrder();
                if (order != null) {
                    builderProject = order.getDisplayName().getString() + " / Level "
                            + order.getTargetLevel() + " / " + order.getLocation().m_123344_()
                            + " / " + (order.getStage() == null ? "queued"
                                    : order.getStage().name().toLowerCase(Locale.ROOT).replace('_', ' '));
                }
            }
        }
        // Both callers return early unless f_36096_ is a ClipboardMenu, so the cast holds here.
        ClipboardMenu menu = (ClipboardMenu) player.f_36096_;
        List<CitizenRequestService.Entry> requests = CitizenRequestService.scan(player, clipboard, bridge);
        int pageSize = menu.citizenPageSize;
        // Clamps the stored page to the last page. With 25 requests and a page size of 10, the
        // last page is 2, so a stored page of 5 becomes 2 and shows entries 20–24. An empty list
        // gives (-1)/10, which is 0 in integer division.
        int citizenPage = Math.min(menu.citizenPage, Math.max(0, (requests.size() - 1) / pageSize));
        menu.citizenPage = citizenPage;
        List<ClipboardSnapshotPayload.CitizenData> citizens = new ArrayList<>();
        // The loop end is capped at the list size, so the last page may be short.
        for (int i = citizenPage * pageSize; i < Math.min(requests.size(), citizenPage * pageSize + pageSize); i++) {
            CitizenRequestService.Entry entry = requests.get(i);
            // rememberRequest returns the handle that FULFILL_CITIZEN and CRAFT_CITIZEN later pass
            // back through resourceIndex.
            citizens.add(new ClipboardSnapshotPayload.CitizenData(menu.rememberRequest(entry.ref()),
                    entry.citizen(), entry.description(), entry.stack(), entry.needed(), entry.stored(), entry.action()));
        }
        List<ClipboardSnapshotPayload.StockData> stock = new ArrayList<>();
        String clipboardId = ClipboardStockSettings.peekIdentity(clipboard);
        // Lists each stock policy with the AE amount and a restock status; an item id that does
        // not parse or resolve becomes ItemStack.f_41583_.
        for (ClipboardStockSettings.Policy policy : ClipboardStockSettings.policies(clipboard)) {
            ResourceLocation id = ResourceLocation.m_135820_(policy.item());
            ItemStack item = id == null ? ItemStack.f_41583_
                    : BuiltInRegistries.f_257033_.m_6612_(id).map(ItemStack::new).orElse(ItemStack.f_41583_);
            // The stored amount is reported as 0 when AE is offline or the item is m_41619_; only
            // then is the bridge skipped.
            long stored = aeOnline && !item.m_41619_() ? bridge.getStoredAmount(item) : 0L;
            // An unparseable id gets an empty status; otherwise the status comes from
            // ClipboardRestockService, keyed by the clipboard's identity.
            String status = id == null ? ""
                    : ClipboardRestockService.status(clipboardId, id, policy.restock(), stored, policy.keep());
            stock.add(new ClipboardSnapshotPayload.StockData(policy.item(), policy.keep(), policy.limit(),
                    policy.restock(), stored, status));
        }
        // The returned page numbers are the clamped ones, and the counts are totals, not page
        // sizes, so the client can draw its own page controls.
        return new ClipboardSnapshotPayload(selectedBuilder,
                bridgeLinked,
                aeOnline,
                List.copyOf(builderTabs),
                selectedLevel,
                selectedValid,
                List.copyOf(resourceData),
                List.copyOf(patternData),
                canManageBuilder,
                patternPage, totalPatternCount, citizenPage, requests.size(),
                List.copyOf(citizens),
                builderLocation, builderProject, ClipboardStockSettings.enabled(clipboard),
                ClipboardAutoSupply.status(clipboard), List.copyOf(stock));
    }

    /**
     * Returns null when the clipboard has no bridge link, the dimension does not resolve, m_46805_
     * is false at the position, or the block entity there is not a bridge.
     */
    public static MEColonyBridgeBlockEntity resolveBridge(ServerPlayer player, ItemStack clipboard) {
        ColonyClipboardItem.BridgeLink bridgeLink = ColonyClipboardItem.getBridge(clipboard);
        if (bridgeLink == null) return null;
        ServerLevel bridgeLevel = resolveLevel(player, bridgeLink.dimension());
        // Checks m_46805_ before m_7702_, so a position failing that check is never queried for
        // its block entity.
        if (bridgeLevel == null || !bridgeLevel.m_46805_(bridgeLink.pos())) return null;
        return bridgeLevel.m_7702_(bridgeLink.pos()) instanceof MEColonyBridgeBlockEntity bridge ? bridge : null;
    }

    /**
     * Turns the stored dimension text into a server level. Text that does not parse gives null,
     * and so does an unknown dimension.
     */
    public static ServerLevel resolveLevel(ServerPlayer player, String dimensionString) {
        ResourceLocation location = ResourceLocation.m_135820_(dimensionString);
        if (location == null) return null;
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, location);
        return player.f_8924_.m_129880_(key);
    }
}
