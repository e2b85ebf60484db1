/*
 * Tests drive the ME Colony Bridge block entity through a TestWorld. They cover node creation on
 * the first tick, the owner saved in its NBT, and linking to an AE2 endpoint with the ME Linker.
 * They also cover all-or-nothing extraction, queued crafted outputs being flushed into AE or
 * dropped when the block is broken, the link surviving a save and reload, and the link being
 * rebuilt after the AE side is destroyed. Each test builds its own world, so no state carries
 * between tests; calls to tick are what let the bridge create its node, flush its queue and retry
 * links.
 */
package dev.velnemex.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.GridHelper;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.me.ItemStorage;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingWareHouse;

import dev.velnemex.TestWorld;
import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.registry.ModRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class BridgeTest {
    /**
     * AE is the spot for the AE2 controller; the link message checked below prints these same
     * coordinates back as "0, 64, 0".
     */
    static final BlockPos AE = new BlockPos(0, 64, 0);
    static final BlockPos BRIDGE = new BlockPos(5, 64, 5);

    /**
     * Prefixes the vanilla namespace, so callers pass bare ids such as "stone".
     */
    static ItemStack stack(String id, int count) {
        return TestWorld.stack("minecraft:" + id, count);
    }

    @Test
    void placedBridgeIsOwnedTicksAndDropsQueuedOutputsWhenBroken() {
        TestWorld world = new TestWorld();
        ControllerBlockEntity ae = world.aeNetwork(AE);
        MEColonyBridgeBlockEntity bridge = world.placeBridge(BRIDGE);
        // The bridge has no grid node until the world ticks, so the assertion only holds before
        // the first tick.
        assertNull(bridge.getActionableNode());
        world.tick(1);
        assertNotNull(bridge.getActionableNode());
        // The owner is saved as the placing player's m_20148_() in text form, inside the "ae_node"
        // compound of the bridge's saved data.
        assertEquals(world.player.m_20148_().toString(),
                bridge.saveWithoutMetadata().m_128469_("ae_node").m_128461_("owner"));

        ItemStack linker = new ItemStack(ModRegistry.ME_LINKER.get());
        world.useOn(linker, AE);
        world.useOn(linker, BRIDGE);
        // Queued outputs are not inserted at once; only after the next tick do the 3 stone show up
        // in the linked AE storage.
        assertTrue(bridge.queueCraftedOutput(stack("stone", 3)));
        world.tick(1);
        assertEquals(3, bridge.getStoredAmount(stack("stone", 1)));

        assertTrue(bridge.queueCraftedOutput(stack("cobblestone", 5)));
        // The cobblestone is queued but the block is removed before any tick, so the queue is
        // never flushed into AE.
        world.level.m_7471_(BRIDGE, false);
        List<ItemStack> dropped = world.level.getEntities().stream()
                .filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
        // Exactly one item entity should exist, holding all 5 queued cobblestone, while AE still
        // reports 0 of them.
        assertEquals(1, dropped.size());
        assertTrue(ItemStack.m_41728_(stack("cobblestone", 5), dropped.get(0)));
        assertEquals(0, ae.getStorage().getItems().get(appeng.api.stacks.AEItemKey.of(stack("cobblestone", 1))));
    }

    @Test
    void linkerJoinsTheBridgeToTheAeGrid() {
        TestWorld world = new TestWorld();
        MEColonyBridgeBlockEntity bridge = world.placeBridge(BRIDGE);
        ItemStack linker = new ItemStack(ModRegistry.ME_LINKER.get());
        world.useOn(linker, BRIDGE);
        // The linker has no stored endpoint yet, so using it on the bridge only prints this hint
        // and links nothing.
        assertEquals("First use the ME Linker on an AE2 controller, drive, interface, or other exposed ME node.",
                world.lastMessage());
        world.aeNetwork(AE, stack("oak_log", 20));
        world.useOn(linker, AE);
        assertEquals("AE2 endpoint stored. Now use this linker on the ME Colony Bridge.", world.lastMessage());
        world.useOn(linker, BRIDGE);
        // The link message and the online state only appear after a tick.
        world.tick(1);
        assertEquals("ME Colony Bridge linked to AE2 endpoint at 0, 64, 0.", world.lastMessage());
        assertTrue(bridge.isAeOnline());
        assertEquals(20, bridge.getStoredAmount(stack("oak_log", 1)));

        // All or nothing: too many asked, too many for the destination, then a fitting amount.
        ItemStackHandler dest = new ItemStackHandler(1);
        // Asking for 21 when AE holds 20 fails, and the empty slot proves nothing was moved on
        // failure.
        assertFalse(bridge.extractInto(dest, stack("oak_log", 21)));
        assertTrue(dest.getStackInSlot(0).m_41619_());
        assertTrue(bridge.extractInto(dest, stack("oak_log", 8)));
        assertFalse(bridge.extractInto(dest, stack("oak_log", 60)));
        assertEquals(8, dest.getStackInSlot(0).m_41613_());
        // 20 logs minus the 8 moved leaves 12 in AE, and the failed request for 60 took none.
        assertEquals(12, bridge.getExtractableAmount(stack("oak_log", 1)));

        // The link and the queued outputs survive a save and load into a new block entity.
        assertTrue(bridge.queueCraftedOutput(stack("stone", 4)));
        // A fresh block entity loads the saved data and replaces the old one, so only the loaded
        // copy ticks: the 4 stone show up once, not twice.
        MEColonyBridgeBlockEntity loaded = new MEColonyBridgeBlockEntity(BRIDGE, bridge.m_58900_());
        loaded.m_142466_(bridge.saveWithoutMetadata());
        world.level.setBlockEntity(loaded);
        world.tick(1);
        assertTrue(loaded.isAeOnline());
        assertEquals(4, loaded.getStoredAmount(stack("stone", 1)));

        // A link destroyed from the AE side is rebuilt by the 10-tick retry.
        world.level.m_7471_(AE, false);
        assertFalse(loaded.isAeOnline());
        world.aeNetwork(AE, stack("cobblestone", 7));
        // A new network at the same spot is only found by the retry that runs within 10 ticks.
        world.tick(10);
        assertTrue(loaded.isAeOnline());
        assertEquals(7, loaded.getStoredAmount(stack("cobblestone", 1)));
    }

    @Test
    void warehouseColonyRechecksTheRequestsAeCanSatisfy() {
        TestWorld world = new TestWorld();
        // linkedBridge returns a bridge already joined to a network holding 20 oak logs.
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(BRIDGE, world.aeNetwork(AE, stack("oak_log", 20)));
        IColony colony = world.colony(AE);
        colony.getServerBuildingManager().addBuilding(new BuildingWareHouse(colony, BRIDGE.m_121945_(Direction.UP)));
        AbstractBuildingStructureBuilder hut = colony.getServerBuildingManager()
                .addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(20, 64, 20)));
        // The third Stack argument is the lowest count that still satisfies: 20 matches the 20
        // logs in AE and counts, while the next request's 21 does not.
        IToken<?> enough = hut.createRequest(null, new Stack(stack("oak_log", 1), 64, 20));
        hut.createRequest(null, new Stack(stack("oak_log", 1), 64, 21));
        IToken<?> any = hut.createRequest(null, new Stack(stack("oak_log", 1), 5, 0));
        hut.createRequest(null, new Stack(stack("stone", 1), 1, 0));
        // No request is marked as updated before the bridge's 10-tick check runs.
        assertTrue(colony.getRequestManager().getLastUpdatedRequests().isEmpty());
        world.tick(10);
        // Only the requests AE can cover are rechecked, in creation order: the one with a minimum
        // of 20 and the one with a minimum of 0, but not 21 logs or the stone AE lacks.
        assertEquals(List.of(enough, any), colony.getRequestManager().getLastUpdatedRequests());
        assertTrue(bridge.isAeOnline());
    }

    @Test
    void extractIntoPutsBackAShortExtract() {
        TestWorld world = new TestWorld();
        ControllerBlockEntity ae = world.aeNetwork(AE);
        // A storage (e.g. a bus on an outside inventory) whose real extract gives less than it simulated.
        ItemStorage leaky = new ItemStorage() {
            @Override
            public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
                // Simulated extracts report the full amount, but a real extract gives at most 6,
                // so a check that passes is followed by a short result.
                return super.extract(what, mode == Actionable.MODULATE ? Math.min(amount, 6) : amount, mode, source);
            }
        };
        leaky.add(stack("oak_log", 10));
        // The managed node sits next to the controller and offers the storage as an ItemStorage
        // service, so the 10 logs become part of the grid.
        GridHelper.createManagedNode(leaky, (owner, node) -> { }).addService(ItemStorage.class, leaky)
                .create(world.level, AE.m_121945_(Direction.EAST));
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(BRIDGE, ae);
        ItemStackHandler dest = new ItemStackHandler(1);
        // When the real extract returns only 6 of 10, the bridge must fail. The destination stays
        // empty, and AE still lists all 10, so the 6 were put back.
        assertFalse(bridge.extractInto(dest, stack("oak_log", 10)));
        assertTrue(dest.getStackInSlot(0).m_41619_());
        assertEquals(10, bridge.getStoredAmount(stack("oak_log", 1)));
    }
}
