package dev.velnemex.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.blockentity.networking.ControllerBlockEntity;

import dev.velnemex.TestWorld;
import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class BridgeTest {
    @Test
    void linkerJoinsTheBridgeToTheAeGrid() {
        TestWorld world = new TestWorld();
        ControllerBlockEntity ae = world.aeNetwork(new BlockPos(0, 64, 0), TestWorld.stack("minecraft:oak_log", 20));
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(new BlockPos(5, 64, 5), ae);
        assertEquals("ME Colony Bridge linked to AE2 endpoint at 0, 64, 0.", world.lastMessage());
        assertTrue(bridge.isAeOnline());
        assertEquals(20, bridge.getStoredAmount(TestWorld.stack("minecraft:oak_log", 1)));
    }
}
