/*
 * Tests drive the Colony Clipboard end to end. A server player uses the item and opens its menu,
 * and tests click and type into the client ClipboardScreen. Results are read from chat messages,
 * from the snapshot held in ClipboardClientState, and from AE, hut and citizen inventories. setUp
 * must run first, because it fills the ae, bridge, colony, hut and bob fields and links the
 * clipboard. open must run before any screen helper, because it sets the screen field. Screen
 * input goes out as network payloads, and the server answers with a new snapshot, so each
 * assertion after a click sees the refreshed state. Items also cover item limits, keep amounts and
 * stock rules, builder controls, the pattern service, snapshot paging, send clamping and the
 * Manage huts permission.
 */
package dev.velnemex.clipboard;

import static dev.velnemex.clipboard.ClipboardResourceService.AeStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.blockentity.networking.ControllerBlockEntity;
import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.workorders.WorkOrderBuilding;
import dev.velnemex.TestWorld;
import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.client.ClipboardScreen;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.item.DomumPatternItem;
import dev.velnemex.network.ClipboardActionPayload;
import dev.velnemex.network.ClipboardClientState;
import dev.velnemex.network.ClipboardNetwork;
import dev.velnemex.network.ClipboardSnapshotPayload;
import dev.velnemex.network.RequestClipboardSnapshotPayload;
import dev.velnemex.registry.ModRegistry;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

class ColonyClipboardTest {
    static final BlockPos BRIDGE = new BlockPos(3, 64, 0);
    /**
     * Thirteen vanilla blocks used as Domum materials; the paging test cycles through them with i
     * % 13.
     */
    static final String[] MATERIALS = {"stone", "cobblestone", "stone_bricks", "oak_log", "spruce_log", "birch_log",
            "stripped_oak_log", "stripped_spruce_log", "stripped_birch_log", "oak_planks", "spruce_planks", "white_wool", "red_wool"};
    final TestWorld w = new TestWorld();
    final ItemStack clip = new ItemStack(ModRegistry.COLONY_CLIPBOARD.get());
    ControllerBlockEntity ae;
    MEColonyBridgeBlockEntity bridge;
    IColony colony;
    AbstractBuildingStructureBuilder hut;
    ICitizenData bob;
    ClipboardScreen screen;

    static ItemStack st(String id, int n) {
        return TestWorld.stack("minecraft:" + id, n);
    }

    /** A Domum block item textured with a vanilla block: the wall's one component, or a shingle's roof. */
    static ItemStack domum(boolean wall, String material) {
        // Walls are textured through their "material" component, shingles through "roof", with the
        // one material given.
        var component = new ResourceLocation("domum_ornamentum", wall ? "material" : "roof");
        var block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(material));
        return new MaterialTextureData(Map.of(component, block))
                .writeToItemStack(new ItemStack(wall ? ModBlocks.FRAMED_WALL_ITEM : ModBlocks.SHINGLE_ITEM));
    }

    void addPattern(ItemStack target) {
        var provider = w.level.m_9598_();
        ColonyClipboardItem.addPattern(clip, DomumPatternItem.encode(ModRegistry.DOMUM_PATTERN.get(), target, provider), provider);
    }

    void aePattern(String from, int in, String to, int out) {
        // Encodes a one-input, one-output processing pattern with the given counts and hands it to
        // AE, so that item becomes craftable.
        ae.addPattern(PatternDetailsHelper.encodeProcessingPattern(
                new GenericStack[] {new GenericStack(AEItemKey.of(st(from, 1)), in)},
                new GenericStack[] {new GenericStack(AEItemKey.of(st(to, 1)), out)}));
    }

    AbstractBuildingStructureBuilder hut(int x) {
        // Huts differ only in x, so each call with a new x adds another builder's hut on the same
        // row.
        return colony.getServerBuildingManager().addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(x, 64, 20)));
    }

    static void use(ServerPlayer player, ItemStack held, BlockPos pos) {
        // Puts the held item into the player's selected slot (f_35977_) before using it on the top
        // face of pos, as the item code reads from the main hand.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, held);
        held.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, pos, Direction.UP));
    }

    /** AE holding the stacks, a linked bridge, a colony with a builder's hut worked by Bob, the clipboard linked to both. */
    void setUp(ItemStack... stored) {
        ae = w.aeNetwork(new BlockPos(0, 64, 0), stored);
        bridge = w.linkedBridge(BRIDGE, ae);
        colony = w.colony(new BlockPos(0, 64, 0));
        // Bob's hut sits at x 10, so his recall position below is one block above it.
        hut = hut(10);
        bob = colony.addCitizen("Bob");
        hut.assignCitizen(bob);
        bob.updateEntityIfNecessary();
        use(w.player, clip, BRIDGE);
        use(w.player, clip, hut.getPosition());
    }

    void need(String id, int amount) {
        hut.addNeededResource(st(id, 1), amount);
    }

    void open(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        // The cast assumes the right-click opened the clipboard screen on the client side.
        screen = (ClipboardScreen) Minecraft.getInstance().screen;
    }

    static ClipboardSnapshotPayload snap() {
        return ClipboardClientState.getSnapshot();
    }

    List<ClipboardResourceService.AeStatus> statuses() {
        // Statuses come in the snapshot's row order, so list comparisons check both the values and
        // the order.
        return snap().resources().stream().map(ClipboardSnapshotPayload.ResourceData::status).toList();
    }

    List<String> render() {
        GuiGraphics g = new GuiGraphics();
        // Draws one frame; this GuiGraphics records each string drawn, and the helper returns
        // their texts.
        screen.m_88315_(g, 0, 0, 0);
        return g.strings().stream().map(GuiGraphics.DrawnString::text).toList();
    }

    List<AbstractWidget> shown() {
        render();
        // Renders first, so the f_93624_ flag is read after a full frame has updated what is
        // shown.
        return screen.children().stream().filter(c -> c.f_93624_).toList();
    }

    AbstractWidget widget(String label) {
        // Matches the exact label and throws if no shown widget has it, which fails the test
        // early.
        return shown().stream().filter(c -> c.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    EditBox box(int n) {
        // n counts only the edit boxes currently shown, in the screen's child order.
        return shown().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList().get(n);
    }

    void click(AbstractWidget widget) {
        // Clicks one pixel inside the widget's top-left corner with button 0.
        screen.m_6375_(widget.getX() + 1, widget.getY() + 1, 0);
    }

    void click(String label) {
        click(widget(label));
    }

    void key(int key) {
        screen.m_7933_(key, 0, 0);
    }

    /** Clicks the box, clears it with End and Backspace, types the text and presses Enter. */
    void enter(EditBox box, String text) {
        click(box);
        key(269);
        while (!box.m_94155_().isEmpty()) key(259);
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
        key(257);
    }

    void tickUntil(String message) throws InterruptedException {
        // Waits up to 400 ticks, sleeping 2 ms each, so work that finishes off the tick thread can
        // post its message; the assertion then names the messages seen if it never came.
        for (int i = 0; i < 400 && !w.messages().contains(message); i++) {
            w.tick(1);
            Thread.sleep(2);
        }
        assertTrue(w.messages().contains(message), () -> message + " not in " + w.messages());
    }

    long inAe(String id) {
        // Reads AE stock through the bridge, so the count is what the bridge itself sees.
        return bridge.getStoredAmount(st(id, 1));
    }

    static int count(IItemHandler handler, String id) {
        int total = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            // Sums every slot holding the exact vanilla item.
            if (handler.getStackInSlot(i).m_41720_() == TestWorld.item("minecraft:" + id)) total += handler.getStackInSlot(i).m_41613_();
        }
        return total;
    }

    @Test
    void j6LinksTheBridgeAndUpToTenBuilders() {
        setUp();
        // Messages 2 and 3 are the clipboard's two links, made in setUp.
        assertEquals(List.of("Clipboard linked to ME Colony Bridge.", "Builder linked! 1/10"), w.messages().subList(2, 4));
        use(w.player, clip, hut.getPosition());
        assertEquals("That Builder's Hut is already linked.", w.lastMessage());
        // Nine more huts at x 12 to 28 fill the clipboard to its limit of 10 builders.
        for (int i = 1; i < 10; i++) use(w.player, clip, hut(10 + 2 * i).getPosition());
        assertEquals("Builder linked! 10/10", w.lastMessage());
        use(w.player, clip, hut(40).getPosition());
        // An eleventh hut is refused and the count stays at 10.
        assertEquals("Clipboard already has the maximum of 10 builders.", w.lastMessage());
        open(w.player);
        assertTrue(snap().builders().stream().allMatch(ClipboardSnapshotPayload.BuilderTabData::linked));
    }

    @Test
    void j7RightClickOpensMenuAndScreenThatKeepTheClipboardInPlace() {
        var inv = w.player.m_150109_();
        inv.f_35977_ = 3;
        setUp();
        inv.m_6836_(11, st("oak_log", 9));
        open(w.player);
        var server = (ClipboardMenu) w.player.f_36096_;
        // The screen works on the client menu from NetworkHooks, a separate object from the server
        // menu it mirrors.
        assertSame(NetworkHooks.getClientMenu(), screen.getMenu());
        assertNotSame(server, screen.getMenu());
        assertEquals(3, screen.getMenu().getClipboardSlot());
        // The clipboard's own slot (menu slot 31) refuses pickup and placing; the logs in main slot 11 (menu slot 3) can be taken.
        assertFalse(server.f_38839_.get(31).m_8010_(w.player));
        assertFalse(server.f_38839_.get(31).m_5857_(st("stick", 1)));
        // Pickup, shift-click and a swap with hotbar slot 3 are each tried on the clipboard's
        // slot; it stays in inventory slot 3 and nothing is left on the cursor.
        server.m_150399_(31, 0, ClickType.PICKUP, w.player);
        server.m_150399_(31, 0, ClickType.QUICK_MOVE, w.player);
        server.m_150399_(1, 3, ClickType.SWAP, w.player);
        assertSame(clip, inv.m_8020_(3));
        assertTrue(server.getCarried().m_41619_());
        // The first pickup takes all 9 logs from menu slot 3; the second puts them back.
        server.m_150399_(3, 0, ClickType.PICKUP, w.player);
        assertEquals(9, server.getCarried().m_41613_());
        server.m_150399_(3, 0, ClickType.PICKUP, w.player);
        // Shift-click: blank patterns into the pattern slot (written to the clipboard), others main <-> hotbar.
        inv.m_6836_(9, TestWorld.stack("ae2:blank_pattern", 5));
        inv.m_6836_(10, st("stick", 3));
        // In this menu, slot 0 is the clipboard's blank-pattern slot, slots 1 and 2 show main
        // slots 9 and 10, and slot 28 shows hotbar slot 0.
        server.m_150399_(1, 0, ClickType.QUICK_MOVE, w.player);
        server.m_150399_(2, 0, ClickType.QUICK_MOVE, w.player);
        assertEquals(5, ColonyClipboardItem.getBlankPatterns(clip, w.level.m_9598_()).m_41613_());
        assertEquals(3, inv.m_8020_(0).m_41613_());
        // Moving the sticks back from the hotbar lands them in main slot 9, emptied when the
        // blanks went into the clipboard.
        server.m_150399_(28, 0, ClickType.QUICK_MOVE, w.player);
        assertEquals(3, inv.m_8020_(9).m_41613_());
        // Shift-clicking the pattern slot clears it from the clipboard data and puts the 5 blanks
        // in inventory slot 8.
        server.m_150399_(0, 0, ClickType.QUICK_MOVE, w.player);
        assertTrue(ColonyClipboardItem.getBlankPatterns(clip, w.level.m_9598_()).m_41619_());
        assertEquals(5, inv.m_8020_(8).m_41613_());
    }

    @Test
    void j8SnapshotShowsTabsResourcesPatternsRequestsAndStock() {
        setUp(st("oak_planks", 100), st("cobblestone", 10));
        aePattern("oak_planks", 1, "stick", 1);
        // A smelting recipe from cobblestone lets the stone need be encoded as a pattern.
        w.server.getRecipeManager().add(new SmeltingRecipe(new ResourceLocation("stone"), "",
                Ingredient.m_43929_(Items.COBBLESTONE), st("stone", 1), 0.1f, 200));
        need("oak_planks", 40);
        need("cobblestone", 30);
        need("stick", 8);
        need("red_wool", 5);
        need("stone", 6);
        hut.addNeededResource(domum(true, "minecraft:oak_planks"), 2);
        hut.createRequest(bob, new Stack(st("iron_ingot", 1), 4, 1));
        hut.setWorkOrder(new WorkOrderBuilding("Town Hall", 2, new BlockPos(30, 64, 30)));
        addPattern(domum(false, "minecraft:red_wool"));
        ClipboardStockSettings.setKeep(clip, new ResourceLocation("stone"), 3);
        open(w.player);
        var s = snap();
        // The snapshot always carries ten builder tabs; only the first is linked here.
        assertEquals(10, s.builders().size());
        assertTrue(s.builders().get(0).valid() && !s.builders().get(1).linked());
        // The seven rows come from the six needed resources plus Bob's iron request.
        assertEquals(List.of(AVAILABLE, PARTIAL, CRAFTABLE, NO_PATTERN, CAN_ENCODE, DOMUM_READY, NO_PATTERN), statuses());
        assertEquals("Bob: 0, 64, 0 / minecraft:overworld", s.builderLocation());
        assertEquals("Town Hall / Level 2 / 30, 64, 30 / queued", s.builderProject());
        assertEquals(ModBlocks.SHINGLE_ITEM, s.patterns().get(0).target().m_41720_());
        assertEquals("Bob", s.citizens().get(0).citizen());
        // Only the keep of 3 set above appears in the stone rule; its other fields are zero, false
        // or empty.
        assertEquals(List.of(new ClipboardSnapshotPayload.StockData("minecraft:stone", 3, 0, false, 0, "")), s.stockPolicies());
        // The screen pages the seven rows five at a time.
        assertTrue(render().containsAll(List.of("AE: Online", "Send", "Craft", "Pattern", "Page 1/2")));
        click(">");
        assertTrue(render().contains("Page 2/2"));
        // Until a snapshot arrives only the tabs take clicks.
        ClipboardClientState.clear();
        assertEquals(List.of("Builders", "Citizens", "Patterns", "Stock"),
                shown().stream().filter(b -> b.f_93623_).map(b -> b.getMessage().getString()).toList());
    }

    @Test
    void j9SendMovesItemsFromAeToTheBuilderAndFulfilsItsRequest() {
        setUp(st("oak_planks", 100), st("iron_ingot", 10));
        need("oak_planks", 40);
        IToken<?> token = hut.createRequest(bob, new Stack(st("iron_ingot", 1), 4, 1));
        open(w.player);
        click("Send");
        // The first row's Send moves the full need of 40 planks: AE keeps 60 and the hut reports
        // 40 available.
        assertTrue(w.lastMessage().startsWith("Sent 40 x "), w.lastMessage());
        assertEquals(40, count(hut.getItemHandler(), "oak_planks"));
        assertEquals(60, inAe("oak_planks"));
        assertEquals(40, hut.getNeededResources().values().iterator().next().getAvailable());
        // With the planks covered, the first row is Bob's iron request.
        assertEquals(ClipboardResourceService.ResourceKind.PRIORITY_REQUEST, snap().resources().get(0).kind());
        click("Send");
        assertTrue(w.lastMessage().startsWith("Sent 4 x "), w.lastMessage());
        assertEquals(4, count(bob.getInventory(), "iron_ingot"));
        // Delivering the 4 iron into Bob's inventory marks his request OVERRULED in the colony's
        // request manager.
        assertEquals(RequestState.OVERRULED, colony.getRequestManager().getRequestForToken(token).getState());
    }

    @Test
    void j10CraftStartsAnAeCraftForKeepPlusPermittedMinusStored() throws InterruptedException {
        // AE starts with 2 sticks, which are subtracted from the amount to craft.
        setUp(st("stick", 2));
        aePattern("oak_planks", 1, "stick", 1);
        aePattern("oak_log", 1, "oak_planks", 4);
        need("stick", 8);
        ClipboardStockSettings.setKeep(clip, new ResourceLocation("stick"), 5);
        open(w.player);
        click("Craft");
        // With no oak logs in AE, the planks step cannot run and the craft reports missing
        // ingredients.
        tickUntil("Craft: MISSING_INGREDIENTS");
        ae.getStorage().add(st("oak_log", 10));
        click("Craft");
        // The craft does not start within the click itself, so the STARTED message is waited for
        // over later ticks.
        assertFalse(w.messages().contains("Craft: STARTED"));
        tickUntil("Craft: STARTED");
        click("Builders");
        assertEquals(List.of(CRAFTING), statuses());
        w.tick(3);
        // The amount crafted is keep 5 plus permitted 8 minus stored 2, so 11, giving 2 + 11
        // sticks in all.
        assertEquals(2 + 5 + 8 - 2, inAe("stick"));
        // Eleven sticks need 11 planks, so 3 logs are used at 4 planks each, leaving 7 of 10.
        assertEquals(7, inAe("oak_log"));
    }

    @Test
    void j12LimitsKeepsAndStockRulesAreStoredAndShown() {
        setUp(st("oak_planks", 100));
        need("oak_planks", 40);
        need("cobblestone", 10);
        open(w.player);
        enter(box(0), "16");
        assertEquals("Item limit set to 16", w.lastMessage());
        enter(box(1), "30");
        var row = snap().resources().get(0);
        // The row shows limit 16, and since 16 is below the need of 40, the permitted amount is
        // also 16, with the keep of 30 beside it.
        assertEquals(List.of(16, 16, 30), List.of(row.configuredLimit(), row.permittedAmount(), row.keepInAe()));
        click("Stock");
        // On the Stock tab, box 0 holds the item id, box 1 the keep and box 2 the limit.
        enter(box(1), "50");
        enter(box(2), "8");
        click("Save rule");
        // Saving writes a cobblestone rule with keep 50, limit 8 and restock on, shown as Waiting.
        // The planks rule is built from the row's keep and limit with its stored 100, and rules
        // are listed by item id.
        assertEquals(List.of(new ClipboardSnapshotPayload.StockData("minecraft:cobblestone", 50, 8, true, 0, "Waiting"),
                new ClipboardSnapshotPayload.StockData("minecraft:oak_planks", 30, 16, false, 100, "")), snap().stockPolicies());
        click("On");
        assertFalse(snap().stockPolicies().get(0).restock());
        // The second Edit button loads the planks rule back into the three boxes.
        click(shown().stream().filter(b -> b.getMessage().getString().equals("Edit")).toList().get(1));
        assertEquals(List.of("minecraft:oak_planks", "30", "16"), List.of(box(0).m_94155_(), box(1).m_94155_(), box(2).m_94155_()));
        // Stale row: the planks arrive while the limit box of their row is being edited; Enter then acts on nothing.
        click("Builders");
        click(box(0));
        // Delivering the planks covers the need, so the row being edited disappears before Enter
        // is pressed.
        hut.getItemHandler().insertItem(0, st("oak_planks", 40), false);
        screen.charTyped('9', 0);
        key(257);
        // The cobblestone limit of 8 comes from its stock rule, and the planks limit stays 16, so
        // the stale edit changed neither item.
        assertEquals(8, ColonyClipboardItem.getItemLimit(clip, new ResourceLocation("cobblestone")));
        assertEquals(16, ColonyClipboardItem.getItemLimit(clip, new ResourceLocation("oak_planks")));
    }

    @Test
    void j13BuilderControlsActOnTheHutsCitizen() {
        setUp();
        open(w.player);
        click("Restart");
        assertEquals("Builder restart scheduled.", w.lastMessage());
        assertTrue(bob.isRestartScheduled());
        click("Recall");
        assertEquals("Builder recalled to the hut.", w.lastMessage());
        // Recall places Bob one block above his hut at 10, 64, 20.
        assertEquals(new BlockPos(10, 65, 20), bob.getEntity().orElseThrow().m_20183_());
        click("Locate");
        assertEquals(List.of("Bob: 10, 65, 20", "Builder highlighted for 30 seconds."), w.messages().subList(w.messages().size() - 2, w.messages().size()));
        // The effect lasts 600 ticks, the 30 seconds of the message at 20 ticks per second.
        assertEquals(600, bob.getEntity().orElseThrow().getEffect(MobEffects.f_19619_).getDuration());
        click("Unlink");
        assertFalse(snap().builders().get(0).linked());
    }

    @Test
    void j29PatternServiceListsRemovesAndFinds() {
        setUp();
        var walls = List.of(domum(true, "minecraft:oak_planks"), domum(true, "minecraft:stone"), domum(false, "minecraft:red_wool"));
        walls.forEach(this::addPattern);
        // Synchronizing mirrors all three clipboard patterns onto the bridge, so the stone wall
        // becomes craftable.
        ClipboardPatternService.synchronize(bridge, clip);
        assertEquals(3, ClipboardPatternService.getPatterns(w.level, clip).size());
        assertTrue(bridge.isCraftable(walls.get(1)));
        // Removing slot 1 hands back the stone wall pattern and also drops it from the bridge's
        // mirror.
        var removed = ClipboardPatternService.removePattern(w.level, bridge, clip, 1);
        assertTrue(removed.success());
        assertTrue(ItemStack.m_41728_(walls.get(1), DomumPatternItem.decodeTarget(removed.removedPattern(), w.level.m_9598_())));
        assertEquals(2, bridge.getMirroredDomumPatterns().size());
        assertFalse(bridge.isCraftable(walls.get(1)));
        assertFalse(ClipboardPatternService.hasPatternFor(w.level, clip, walls.get(1)));
        assertTrue(ClipboardPatternService.hasPatternFor(w.level, clip, walls.get(2)));
        // After the removal only slots 0 and 1 remain, so slot 2 is refused.
        assertEquals(ClipboardPatternService.RemovePatternStatus.INVALID_SLOT, ClipboardPatternService.removePattern(w.level, bridge, clip, 2).status());
        // The clipboard reports no limit on pattern slots.
        assertEquals(Integer.MAX_VALUE, ClipboardPatternService.getFreeSlots(w.level, clip));
    }

    @Test
    void snapshotRequestsAreClampedAndPaged() {
        setUp();
        // Thirteen walls, one per material, then seven shingles using the first seven materials,
        // for 20 patterns.
        for (int i = 0; i < 20; i++) addPattern(domum(i < 13, "minecraft:" + MATERIALS[i % 13]));
        for (int i = 0; i < 3; i++) hut.createRequest(bob, new Stack(st(MATERIALS[i], 1), 1, 1));
        open(w.player);
        // The requested builder, pattern page and citizen page are 99, 5 and 9; each comes back
        // clamped to its last valid value.
        ClipboardNetwork.sendToServer(new RequestClipboardSnapshotPayload(99, 5, 9, 0));
        var s = snap();
        // Builder 9 is the last of ten tabs. Pattern page 1 is the last of two pages of 18,
        // holding 2 patterns. Citizen page 2 is the last of three requests shown one per page.
        assertEquals(List.of(9, 1, 20, 2, 2, 3), List.of(s.selectedBuilder(), s.patternPage(), s.totalPatternCount(),
                s.patterns().size(), s.citizenPage(), s.totalCitizenRequests()));
        assertEquals(1, s.citizens().size());
        // The second page starts at slot 18, so slot numbers stay absolute rather than
        // page-relative.
        assertEquals(18, s.patterns().get(0).slot());
        click("Patterns");
        // Switching to the Patterns tab shows page 0 with a full 18 patterns.
        assertEquals(18, snap().patterns().size());
        assertTrue(render().contains("Page 1/2"));
        click(">");
        assertEquals(1, snap().patternPage());
        // On the last page the forward button is disabled.
        assertFalse(widget(">").f_93623_);
        click("Citizens");
        assertEquals(3, snap().citizens().size());
    }

    @Test
    void sendIsClampedByLimitKeepAndBuilderSpace() {
        setUp(st("oak_planks", 200));
        need("oak_planks", 100);
        // Twenty-six full stacks of cobblestone leave room for only 64 planks in the hut.
        for (int i = 0; i < 26; i++) hut.getItemHandler().insertItem(i, st("cobblestone", 64), false);
        open(w.player);
        enter(box(0), "16");
        click("Send");
        enter(box(1), "180");
        click("Send");
        enter(box(1), "0");
        enter(box(0), "0");
        click("Send");
        click("Send");
        // The four sends give 16 capped by the limit, then 4 because the keep of 180 leaves only
        // 184 − 180 movable. Zero in both boxes lifts the keep and the limit, so free space caps
        // the third send at 64 − 20 = 44, and the fourth finds the hut full.
        assertEquals(List.of("Sent 16 x ", "Sent 4 x ", "Sent 44 x ", "Send failed: BUILDER_FULL"), w.messages().stream()
                .filter(m -> m.startsWith("Sen")).map(m -> m.replaceAll("x .*", "x ")).toList());
        assertEquals(64, count(hut.getItemHandler(), "oak_planks"));
        // 200 minus the 64 sent leaves 136 in AE.
        assertEquals(136, inAe("oak_planks"));
    }

    @Test
    void buildersActionsNeedManageHutsPermission() {
        setUp();
        // Alex has no permissions in the colony yet.
        ServerPlayer alex = net.minecraftforge.fml.loading.StandInHost.addPlayer(w.server, "Alex");
        ItemStack own = new ItemStack(ModRegistry.COLONY_CLIPBOARD.get());
        use(alex, own, hut.getPosition());
        // Payloads and screen state now come from Alex's side rather than the test player's.
        SimpleChannel.setClientPlayer(alex);
        open(alex);
        // Without Manage huts, the builder control buttons are shown disabled.
        assertFalse(widget("Restart").f_93623_ || widget("Locate").f_93623_);
        // Sending RESTART directly bypasses the disabled button; the server still refuses and
        // schedules nothing.
        ClipboardNetwork.sendToServer(new ClipboardActionPayload(0, -1, ClipboardActionPayload.Action.RESTART, 0, 0, ItemStack.f_41583_));
        assertEquals("You need Manage huts permission for this colony.", alex.getMessages().get(alex.getMessages().size() - 1).getString());
        assertFalse(bob.isRestartScheduled());
        colony.getPermissions().grant(alex.m_20148_(), Action.MANAGE_HUTS);
        // Clicking the tab fetches a fresh snapshot, which enables Restart now that the permission
        // is granted.
        click("Builders");
        click("Restart");
        assertTrue(bob.isRestartScheduled());
    }
}
