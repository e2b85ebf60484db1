/*
 * Sets up a colony, a bridge linked to an AE network holding 20 oak logs, a hut requesting 5 logs,
 * and a deliveryman job with its AI. Each call to deliver queues a bridge-to-hut delivery on the
 * job. The test then calls gatherIfInTileEntity on the bridge twice. The first call, while the
 * hut's request is open, moves 5 logs into the citizen's inventory. The second call, after that
 * request is marked COMPLETED, leaves the bridge and inventory unchanged, resolves the new
 * delivery and empties the job's queue.
 */
package dev.velnemex.woven;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.colony.jobs.JobDeliveryman;
import com.minecolonies.core.entity.ai.workers.service.EntityAIWorkDeliveryman;

import dev.velnemex.TestWorld;
import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J26: a deliveryman sent to the bridge takes the items out of AE, unless the hut no longer wants them. */
class DeliverymanMixinTest {
    @Test
    void deliverymanPicksUpFromTheBridgeOnlyWhatIsStillWanted() {
        TestWorld world = new TestWorld();
        IColony colony = world.colony(new BlockPos(8, 64, 8));
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(new BlockPos(6, 64, 6),
                world.aeNetwork(new BlockPos(4, 64, 4), TestWorld.stack("minecraft:oak_log", 20)));
        AbstractBuildingStructureBuilder hut = colony.getServerBuildingManager()
                .addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(12, 64, 12)));
        // This is the hut's open request for oak logs, with counts 5 and 5. Its state decides
        // whether the second pickup takes anything.
        IToken<?> wanted = hut.createRequest(null, new Stack(TestWorld.stack("minecraft:oak_log", 1), 5, 5));
        ICitizenData citizen = colony.addCitizen("Dora");
        JobDeliveryman job = new JobDeliveryman(citizen);
        citizen.setJob(job);
        citizen.updateEntityIfNecessary();
        EntityAIWorkDeliveryman ai = new EntityAIWorkDeliveryman(job);
        ItemStack logs = TestWorld.stack("minecraft:oak_log", 5);

        IToken<?> first = deliver(world, colony, job, bridge, hut, logs);
        assertTrue(ai.gatherIfInTileEntity(bridge, logs.m_41777_()));
        assertEquals("5 minecraft:oak_log", citizen.getInventory().getStackInSlot(0).toString());
        // 20 logs in the network, less the 5 picked up, leaves 15.
        assertEquals(15, bridge.getStoredAmount(logs));

        // The hut got its logs elsewhere: the next pickup resolves its task and takes nothing.
        job.onTaskDeletion(first);
        colony.getRequestManager().updateRequestState(wanted, RequestState.COMPLETED);
        IToken<?> second = deliver(world, colony, job, bridge, hut, logs);
        assertTrue(ai.gatherIfInTileEntity(bridge, logs.m_41777_()));
        assertEquals(15, bridge.getStoredAmount(logs));
        // Slot 0 still holds the 5 logs from the first pickup, so the second pickup added nothing.
        assertEquals(5, citizen.getInventory().getStackInSlot(0).m_41613_());
        assertEquals(RequestState.RESOLVED, colony.getRequestManager().getRequestForToken(second).getState());
        assertEquals(List.of(), job.getTaskQueue());
    }

    /**
     * Creates a Delivery request with a null requester, running from the bridge's position to the
     * hut's position in the level's dimension. The token goes to the job both as a queued request
     * and as a concurrent delivery.
     */
    private static IToken<?> deliver(TestWorld world, IColony colony, JobDeliveryman job,
            MEColonyBridgeBlockEntity bridge, AbstractBuildingStructureBuilder hut, ItemStack stack) {
        var dimension = world.level.m_46472_();
        IToken<?> token = colony.getRequestManager().createRequest(null, new Delivery(
                new Delivery.Location(dimension, bridge.m_58899_()), new Delivery.Location(dimension, hut.getPosition()),
                stack));
        job.addRequest(token);
        job.addConcurrentDelivery(token);
        return token;
    }
}
