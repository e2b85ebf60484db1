/*
 * Drives the clipboard's colony automation in a live server world and checks the results. Each
 * test gets a fresh AE network at the origin, a bridge linked to it, a colony and a builder hut.
 * It stocks items and encodes processing patterns, then opens the clipboard screen and clicks its
 * buttons. Finally it runs server ticks and checks player messages, inventories and AE stock.
 * Snapshots are read by clicking a tab, which asks the server and reads ClipboardClientState, and
 * run pauses around clicks and 40-tick passes so off-thread craft calculations can return.
 */
package dev.velnemex.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.blockentity.networking.ControllerBlockEntity;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;

import dev.velnemex.TestWorld;
import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.clipboard.CitizenRequestService.CitizenAction;
import dev.velnemex.clipboard.ClipboardRestockService;
import dev.velnemex.clipboard.ClipboardStockSettings;
import dev.velnemex.network.ClipboardActionPayload;
import dev.velnemex.network.ClipboardClientState;
import dev.velnemex.network.ClipboardNetwork;
import dev.velnemex.network.ClipboardSnapshotPayload;
import dev.velnemex.registry.ModRegistry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J14 citizen requests, J15 automatic supply and J16 restock, driven from the clipboard screen and server ticks. */
class ClipboardAutomationTest {
    private static final String LOG = "minecraft:oak_log", PLANKS = "minecraft:oak_planks", STICK = "minecraft:stick",
            COBBLE = "minecraft:cobblestone", STONE = "minecraft:stone";
    /**
     * Field initialisers run for each test in declaration order. The AE network must exist before
     * linkedBridge links to it, and the colony before the hut is added to it.
     */
    private final TestWorld w = new TestWorld();
    private final ControllerBlockEntity ae = w.aeNetwork(new BlockPos(0, 64, 0));
    private final MEColonyBridgeBlockEntity bridge = w.linkedBridge(new BlockPos(5, 64, 5), ae);
    private final IColony colony = w.colony(new BlockPos(20, 64, 20));
    private final AbstractBuildingStructureBuilder hut = colony.getServerBuildingManager()
            .addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(20, 64, 25)));
    private final ItemStack clipboard = new ItemStack(ModRegistry.COLONY_CLIPBOARD.get());
    private Screen screen;

    @AfterEach
    void stop() {
        // Stopping the server after each test keeps one world's ticking state out of the next
        // test.
        w.server.stopServer();
    }

    @Test
    void fulfillSendsWithinMaxAndKeepAndOverrulesTheRequest() {
        store(STICK, 20);
        ICitizenData alice = citizen("Alice");
        IToken<?> token = hut.createRequest(alice, new Stack(TestWorld.stack(STICK, 1), 16, 1));
        open();
        // Keep 5, max 12: of 20 stored sticks 15 are free and the request wants 16, so the send is
        // capped at 12, leaving 8 in AE.
        setStock(STICK, 5, 12);
        assertEquals(CitizenAction.SEND, snapshot("Citizens").citizens().get(0).action());
        click("Send");
        assertEquals("Sent 12 x " + name(STICK) + ".", w.lastMessage());
        assertEquals(12, count(alice.getInventory(), STICK));
        assertEquals(8, stored(STICK));
        // Sending overrules the colony request, so the row leaves the Citizens list.
        assertEquals(RequestState.OVERRULED, colony.getRequestManager().getRequestForToken(token).getState());
        assertTrue(snapshot("Citizens").citizens().isEmpty());
    }

    @Test
    void craftStartsAnAeCraftAndTheTrackerSendsTheOutput() throws InterruptedException {
        store(LOG, 10);
        pattern(LOG, 4, PLANKS);
        ICitizenData bob = citizen("Bob");
        // At 4 planks per log, 8 planks need 2 logs, so 8 of the 10 logs remain.
        IToken<?> token = hut.createRequest(bob, new Stack(TestWorld.stack(PLANKS, 1), 8, 8));
        open();
        assertEquals(CitizenAction.CRAFT, snapshot("Citizens").citizens().get(0).action());
        click("Craft");
        assertEquals(CitizenAction.CRAFTING, snapshot("Citizens").citizens().get(0).action());
        // Two ticks let the calculation return and the craft start; nothing is delivered yet.
        run(2);
        assertEquals("Crafting 8 x " + name(PLANKS) + "; it will be sent to Bob when AE2 finishes.", w.lastMessage());
        assertEquals(0, count(bob.getInventory(), PLANKS));
        // The next 40-tick tracker pass finds the planks in AE and sends them to Bob.
        run(40);
        assertEquals("Sent 8 x " + name(PLANKS) + " to Bob.", w.lastMessage());
        assertEquals(8, count(bob.getInventory(), PLANKS));
        assertEquals(8, stored(LOG));
        assertEquals(RequestState.OVERRULED, colony.getRequestManager().getRequestForToken(token).getState());
    }

    @Test
    void trackerDropsVanishedRequestsAndGivesUpAfterTwentyMinutes() throws InterruptedException {
        store(LOG, 10);
        store(COBBLE, 10);
        pattern(LOG, 4, PLANKS);
        pattern(COBBLE, 1, STONE);
        hut.createRequest(citizen("Carol"), new Stack(TestWorld.stack(PLANKS, 1), 8, 8));
        IToken<?> dave = hut.createRequest(citizen("Dave"), new Stack(TestWorld.stack(STONE, 1), 4, 4));
        open();
        snapshot("Citizens");
        click("Craft");
        // After the first click Carol's row shows Crafting, so the second click hits Dave's Craft
        // button.
        click("Craft");
        run(2);
        // Dave's request vanishes, so the tracker drops his entry without a timeout message.
        colony.getRequestManager().updateRequestState(dave, RequestState.CANCELLED);
        w.level.m_7471_(ae.m_58899_(), false); // AE goes offline before the tracker's next pass
        // Twenty minutes is 24,000 ticks; after 2 + 23,900 ticks the tracker is still waiting.
        w.tick(23_900);
        assertEquals(CitizenAction.CRAFTING, snapshot("Citizens").citizens().get(0).action());
        assertTrue(w.messages().stream().noneMatch(m -> m.startsWith("Stopped waiting")));
        // These 200 ticks cross 24,000, so Carol's entry times out.
        w.tick(200);
        // Exactly one timeout message appears, for the planks, because Dave's cancelled entry was
        // dropped silently.
        assertEquals(List.of("Stopped waiting to send " + name(PLANKS) + " after 20 minutes."),
                w.messages().stream().filter(m -> m.startsWith("Stopped waiting")).toList());
        assertEquals(CitizenAction.NONE, snapshot("Citizens").citizens().get(0).action());
    }

    @Test
    void trackerRecraftsAtMostThreeTimesWhenOtherJobsTakeTheOutput() throws InterruptedException {
        store(LOG, 10);
        pattern(LOG, 4, PLANKS);
        ICitizenData fay = citizen("Fay");
        hut.createRequest(fay, new Stack(TestWorld.stack(PLANKS, 1), 8, 8));
        open();
        snapshot("Citizens");
        click("Craft");
        AEItemKey planks = AEItemKey.of(TestWorld.stack(PLANKS, 1));
        // In each loop the craft completes, the planks are removed, and the tracker's pass finds
        // too few. After the third loop it stops and reports the shortage.
        for (int pass = 0; pass < 3; pass++) {
            run(2); // the craft finishes, then another job takes its planks before the tracker's pass
            // Extracting every plank plays the part of another job taking the output.
            ae.getStorage().extract(planks, Long.MAX_VALUE, appeng.api.config.Actionable.MODULATE, null);
            run(40);
        }
        assertEquals("AE2 finished, but there still isn't enough " + name(PLANKS)
                + " free to send. Check Keep on the Stock tab or other jobs using it.", w.lastMessage());
        assertEquals(4, stored(LOG)); // three crafts of two logs each
        assertEquals(0, count(fay.getInventory(), PLANKS));
    }

    @Test
    void reserveCheckRefusesACraftThatEatsIntoAKeep() throws InterruptedException {
        store(LOG, 10);
        pattern(LOG, 4, PLANKS);
        ICitizenData erin = citizen("Erin");
        // At 4 planks per log, 12 planks need 3 logs.
        hut.createRequest(erin, new Stack(TestWorld.stack(PLANKS, 1), 12, 12));
        open();
        setStock(LOG, 8, 0); // 2 logs free, the craft needs 3
        snapshot("Citizens");
        click("Craft");
        run(2);
        assertEquals("Craft not started for " + name(PLANKS)
                + ": it would use ingredients below a Stock-tab Keep amount.", w.lastMessage());
        // A refused craft takes nothing: logs stay at 10 and no planks are made.
        assertEquals(10, stored(LOG));
        assertEquals(0, stored(PLANKS));
        setStock(LOG, 7, 0); // 3 free: exactly enough
        snapshot("Citizens");
        click("Craft");
        // 41 ticks cover the calculation and the next tracker pass, which delivers the 12 planks.
        run(41);
        assertEquals(7, stored(LOG));
        assertEquals(12, count(erin.getInventory(), PLANKS));
    }

    @Test
    void autoSupplySendsAndCraftsBuilderMaterialsAndPausesOffline() throws InterruptedException {
        store(COBBLE, 100);
        store(LOG, 10);
        pattern(LOG, 4, PLANKS);
        hut.addNeededResource(TestWorld.stack(COBBLE, 1), 32);
        hut.addNeededResource(TestWorld.stack(PLANKS, 1), 8);
        open();
        click("Auto: Off");
        assertTrue(snapshot("Builders").autoSupply());
        // The first pass at tick 40 sends 32 cobblestone from stock and starts a craft for the
        // planks, which have no stock.
        run(44);
        assertEquals(32, count(hut.getItemHandler(), COBBLE));
        assertEquals(0, count(hut.getItemHandler(), PLANKS));
        ClipboardSnapshotPayload.ResourceData planks = snapshot("Builders").resources().get(0);
        assertEquals(PLANKS, id(planks.stack()));
        assertEquals("Crafting", planks.autoStatus());
        // Later passes hand the finished planks to the hut: 100 - 32 = 68 cobblestone and 10 - 2 =
        // 8 logs remain.
        run(80);
        assertEquals(8, count(hut.getItemHandler(), PLANKS));
        assertEquals(68, stored(COBBLE));
        assertEquals(8, stored(LOG));
        assertEquals("No missing materials", snapshot("Builders").autoStatus());
        // Removing the controller block takes the bridge offline, and the next pass reports the
        // pause.
        w.level.m_7471_(ae.m_58899_(), false);
        run(40);
        assertEquals("Paused: AE2 bridge offline", snapshot("Builders").autoStatus());
    }

    @Test
    void threeFailuresLockARowUntilRetry() throws InterruptedException {
        pattern(LOG, 4, PLANKS); // no logs: every craft misses its ingredients
        hut.addNeededResource(TestWorld.stack(PLANKS, 1), 8);
        open();
        click("Auto: Off");
        // 330 ticks hold eight 40-tick passes, enough for the row to reach its third failure and
        // lock.
        run(330);
        ClipboardSnapshotPayload s = snapshot("Builders");
        assertTrue(s.resources().get(0).autoStatus().startsWith("Unable to craft (3/3)"), s.resources().get(0).autoStatus());
        assertEquals("Unable to craft: " + name(PLANKS) + " (3/3)", s.autoStatus());
        // Logs are now present, yet 200 ticks still craft nothing: the locked row is skipped until
        // Retry failed is clicked.
        store(LOG, 10);
        run(200);
        assertEquals(10, stored(LOG));
        assertEquals(0, count(hut.getItemHandler(), PLANKS));
        click("Retry failed");
        run(80);
        assertEquals(8, stored(LOG));
        assertEquals(8, count(hut.getItemHandler(), PLANKS));
    }

    @Test
    void autoSupplySubmitsOneCraftPerPass() throws InterruptedException {
        store(LOG, 10);
        store(COBBLE, 10);
        pattern(LOG, 4, PLANKS);
        pattern(COBBLE, 1, STONE);
        hut.addNeededResource(TestWorld.stack(PLANKS, 1), 8);
        hut.addNeededResource(TestWorld.stack(STONE, 1), 4);
        open();
        click("Auto: Off");
        // Only the planks craft is submitted on the first pass; stone waits, so cobblestone stays
        // at 10.
        run(44);
        assertEquals(8, stored(PLANKS));
        assertEquals(10, stored(COBBLE));
        assertEquals(List.of("Crafting", "Waiting"),
                snapshot("Builders").resources().stream().map(ClipboardSnapshotPayload.ResourceData::autoStatus).toList());
        run(80);
        // The stone craft runs on a later pass: 4 stone from 4 cobblestone leaves 6.
        assertEquals(6, stored(COBBLE));
        assertEquals(8, count(hut.getItemHandler(), PLANKS));
        assertEquals(4, count(hut.getItemHandler(), STONE));
    }

    @Test
    void restockCraftsBackToKeepOneRuleAPassAndStopClearsIt() throws InterruptedException {
        store(LOG, 10);
        store(COBBLE, 10);
        pattern(LOG, 4, PLANKS);
        pattern(COBBLE, 1, STONE);
        open();
        click("Stock");
        saveRule(PLANKS, 8);
        saveRule(STICK, 5);
        saveRule(STONE, 4);
        run(44);
        // Planks are crafted first. Sticks have no pattern, and stone waits in the queue because
        // only one craft starts per pass.
        assertEquals(List.of("Crafting 8", "Low: no AE2 pattern", "Queued"), stockStatuses());
        assertEquals(8, stored(PLANKS));
        assertEquals(0, stored(STONE));
        run(80);
        assertEquals(List.of("Stocked", "Low: no AE2 pattern", "Stocked"), stockStatuses());
        assertEquals(4, stored(STONE));
        // The clipboard's identity keys the restock state held by ClipboardRestockService.
        String id = ClipboardStockSettings.identity(clipboard);
        ResourceLocation stick = new ResourceLocation(STICK);
        assertEquals("Low: no AE2 pattern", ClipboardRestockService.status(id, stick, true, 0, 5));
        w.server.stopServer();
        // Stopping the server clears the stored status, so the same query falls back to Waiting.
        assertEquals("Waiting", ClipboardRestockService.status(id, stick, true, 0, 5));
    }

    // ---- helpers ----

    private void store(String id, int count) {
        ae.getStorage().add(TestWorld.stack(id, count));
    }

    private long stored(String id) {
        // Reads AE stock through the bridge, so it also depends on the bridge being online.
        return bridge.getStoredAmount(TestWorld.stack(id, 1));
    }

    /** An AE processing pattern: one input item makes outCount of the output. */
    private void pattern(String in, int outCount, String out) {
        ae.addPattern(PatternDetailsHelper.encodeProcessingPattern(
                new GenericStack[] {new GenericStack(AEItemKey.of(TestWorld.stack(in, 1)), 1)},
                new GenericStack[] {new GenericStack(AEItemKey.of(TestWorld.stack(out, 1)), outCount)}));
    }

    private ICitizenData citizen(String name) {
        // Assigning the citizen to the hut lets hut.createRequest file requests for it.
        ICitizenData citizen = colony.addCitizen(name);
        hut.assignCitizen(citizen);
        return citizen;
    }

    /** Links the clipboard to the bridge and the hut (it stays in the hotbar), then right-clicks it open. */
    private void open() {
        w.useOn(clipboard, bridge.m_58899_());
        w.useOn(clipboard, hut.getPosition());
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(w.player, InteractionHand.MAIN_HAND));
        screen = Minecraft.getInstance().screen;
    }

    /** As the Stock tab's Save rule sends it: limit in the index, keep in the value. */
    private void setStock(String id, int keep, int limit) {
        ClipboardNetwork.sendToServer(new ClipboardActionPayload(0, limit,
                ClipboardActionPayload.Action.SET_STOCK, keep, 0, TestWorld.stack(id, 1)));
    }

    /** Stock tab: item ID and Keep typed in, Restock left On, Save rule. */
    private void saveRule(String id, int keep) {
        box("Item ID").m_94144_(id);
        box("Keep in AE2").m_94144_(Integer.toString(keep));
        click("Save rule");
    }

    private List<String> stockStatuses() {
        return snapshot("Stock").stockPolicies().stream().map(ClipboardSnapshotPayload.StockData::status).toList();
    }

    private EditBox box(String label) {
        // Finds the first edit box whose message is the label; orElseThrow fails the test when
        // none matches.
        return (EditBox) screen.children().stream()
                .filter(b -> b instanceof EditBox && b.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /** Draws a frame (the screen refreshes its widgets), then clicks the first shown, active button with that label. */
    private void click(String label) {
        // Drawing at -1,-1 refreshes the widgets without hovering any of them.
        screen.m_88315_(new GuiGraphics(), -1, -1, 0);
        for (AbstractWidget widget : screen.children()) {
            // isMouseOver on an inner point is true only for a visible, active button, so hidden
            // or disabled ones are skipped.
            if (widget instanceof Button && widget.getMessage().getString().equals(label)
                    && widget.isMouseOver(widget.getX() + 1, widget.getY() + 1)) {
                // Mouse button 0 is a left click at the same inner point.
                screen.m_6375_(widget.getX() + 1, widget.getY() + 1, 0);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    /** Selecting a tab asks the server for a fresh snapshot. */
    private ClipboardSnapshotPayload snapshot(String tab) {
        click(tab);
        // The request and reply complete within the click, so the client state is read straight
        // after it.
        return ClipboardClientState.getSnapshot();
    }

    /** Server ticks; crafts are calculated off-thread, so a longer pause follows a click and each 40-tick pass. */
    private void run(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            // The first tick follows a click, and ticks where m_129921_ % 40 is 1 follow a pass.
            // Those get 150 ms so the calculation thread can hand back; other ticks wait 1 ms.
            Thread.sleep(i == 0 || w.server.m_129921_() % 40 == 1 ? 150 : 1); // lets the mod's calculation thread hand back
            w.tick(1);
        }
    }

    private static String name(String id) {
        // The stack's display name, as the server's messages spell it.
        return TestWorld.stack(id, 1).m_41786_().getString();
    }

    private static String id(ItemStack stack) {
        return net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    private static int count(IItemHandler inventory, String id) {
        int total = 0;
        // Adds up the item over every slot, so split stacks are counted together.
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.m_41720_() == TestWorld.item(id)) total += stack.m_41613_();
        }
        return total;
    }
}
