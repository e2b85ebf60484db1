/*
 * Places a warehouse at HUT, fills its inventory slots, and links a bridge one block east to an AE
 * network holding further stacks. Requests are created with the warehouse as requester and passed
 * to getWarehouseInternalCount of the two warehouse resolvers. Those counts must add bridge stock
 * only up to what the request still lacks. A last test checks that
 * getMatchingItemStacksInWarehouse lists bridge stacks after the warehouse's own, positioned at
 * the bridge.
 */
package dev.velnemex.woven;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.colony.requestsystem.requestable.StackList;
import com.minecolonies.api.colony.requestsystem.requestable.Tag;
import com.minecolonies.api.util.Tuple;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingWareHouse;
import com.minecolonies.core.colony.requestsystem.resolvers.WarehouseConcreteRequestResolver;
import com.minecolonies.core.colony.requestsystem.resolvers.WarehouseRequestResolver;
import com.minecolonies.core.tileentities.TileEntityWareHouse;

import dev.velnemex.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J24 and J25: the warehouse's resolvers and block entity see the stock of the bridge next to it. */
class WarehouseMixinTest {
    /**
     * The bridge goes at this position's x + 1 neighbour, (11, 64, 10).
     */
    private static final BlockPos HUT = new BlockPos(10, 64, 10);

    private final TestWorld world = new TestWorld();
    private final IColony colony = world.colony(new BlockPos(8, 64, 8));
    private final BuildingWareHouse warehouse =
            colony.getServerBuildingManager().addBuilding(new BuildingWareHouse(colony, HUT));

    /** A tag request (not concrete) for any item of a tag holding just this item. */
    private static Tag anyOf(Item item, int count) {
        // The tag is created with this item added, and count is the amount the request asks for.
        return new Tag(ItemTags.create(new ResourceLocation("test", "only_" + BuiltInRegistries.f_257033_.m_7981_(item).m_135815_())).add(item), count);
    }

    private TileEntityWareHouse stock(ItemStack... stacks) {
        // The block entity at HUT is cast to the warehouse type, and its slots 0 onward are
        // overwritten in argument order. Slots past the given stacks keep whatever they held.
        TileEntityWareHouse tile = (TileEntityWareHouse) world.level.m_7702_(HUT);
        for (int i = 0; i < stacks.length; i++) {
            tile.getInventory().setStackInSlot(i, stacks[i]);
        }
        return tile;
    }

    private void bridgeWith(ItemStack... aeStock) {
        // The AE network block sits at (4, 64, 4) with aeStock.
        world.linkedBridge(HUT.offset(1, 0, 0), world.aeNetwork(new BlockPos(4, 64, 4), aeStock));
    }

    private IRequest<? extends IDeliverable> request(IDeliverable deliverable) {
        // getRequestForToken gives IRequest<?>, and the cast relies on every caller passing an
        // IDeliverable.
        @SuppressWarnings("unchecked")
        IRequest<? extends IDeliverable> request = (IRequest<? extends IDeliverable>) colony.getRequestManager()
                .getRequestForToken(colony.getRequestManager().createRequest(warehouse, deliverable));
        return request;
    }

    private static ItemStack log(int count) {
        return TestWorld.stack("minecraft:oak_log", count);
    }

    @Test
    void requestResolverAsksTheBridgeOnlyForTheShortfall() {
        stock(log(5));
        IRequest<? extends IDeliverable> eight = request(anyOf(TestWorld.item("minecraft:oak_log"), 8));
        WarehouseRequestResolver resolver = new WarehouseRequestResolver();
        // Without a bridge, the tag request for 8 sees only the 5 stored logs.
        assertEquals(5, resolver.getWarehouseInternalCount(warehouse, eight));

        bridgeWith(log(20), TestWorld.stack("minecraft:spruce_log", 30));
        // Five stored plus 20 in AE yields 8, not 25, because the count stops at the request's
        // amount. Spruce, with none stored, gets all 5 from AE. The oak request for 3 is covered
        // by stock alone and yields 3.
        assertEquals(8, resolver.getWarehouseInternalCount(warehouse, eight));
        assertEquals(5, resolver.getWarehouseInternalCount(warehouse,
                request(anyOf(TestWorld.item("minecraft:spruce_log"), 5))));
        assertEquals(3, resolver.getWarehouseInternalCount(warehouse,
                request(anyOf(TestWorld.item("minecraft:oak_log"), 3))));
    }

    @Test
    void concreteResolverCountsBridgeStockForTheShortfallWithItsMatchRules() {
        stock(log(6));
        bridgeWith(log(20), damaged(3));
        WarehouseConcreteRequestResolver resolver = new WarehouseConcreteRequestResolver();
        // Limit 10, 6 in the warehouse: the bridge adds 4 of its 20.
        assertEquals(10, resolver.getWarehouseInternalCount(warehouse, request(new Stack(log(1), 10, 1))));
        // Left-over 2 searches 12: 6 + 6 from the bridge, less 2.
        assertEquals(10, resolver.getWarehouseInternalCount(warehouse,
                request(new Stack(log(1), true, true, 10, 1, 2))));
        // The stored axes are damaged: they count only when damage and NBT are not matched.
        ItemStack axe = TestWorld.stack("minecraft:iron_axe", 1);
        assertEquals(0, resolver.getWarehouseInternalCount(warehouse, request(new Stack(axe, true, true, 2, 1, 0))));
        // With damage and NBT matching off, 2 of the bridge's 3 axes count, which reaches the
        // request's limit of 2.
        assertEquals(2, resolver.getWarehouseInternalCount(warehouse, request(new Stack(axe, false, false, 2, 1, 0))));
    }

    /**
     * Iron axes with m_41721_ given 7. Under strict matching they do not count as the fresh axe
     * the request names.
     */
    private static ItemStack damaged(int count) {
        ItemStack axe = TestWorld.stack("minecraft:iron_axe", count);
        axe.m_41721_(7);
        return axe;
    }

    @Test
    void concreteResolverSubtractsTheLeftOverPerCandidate() {
        stock(log(3));
        bridgeWith(log(1), TestWorld.stack("minecraft:spruce_log", 5));
        // Oak: 3 + 1 - 2 = 2; spruce: 0 + 5 - 2 = 3. Once over the whole it would be 9 - 2 = 7.
        List<ItemStack> logs = List.of(log(10), TestWorld.stack("minecraft:spruce_log", 10));
        assertEquals(5, new WarehouseConcreteRequestResolver().getWarehouseInternalCount(warehouse,
                request(new StackList(logs, 10, 2))));
    }

    @Test
    void warehouseListsTheBridgeStacksAfterItsOwn() {
        TileEntityWareHouse tile = stock(log(4), TestWorld.stack("minecraft:stone", 2));
        bridgeWith(TestWorld.stack("minecraft:cobblestone", 9), log(12));
        List<Tuple<ItemStack, BlockPos>> found =
                tile.getMatchingItemStacksInWarehouse(s -> s.m_41720_() == TestWorld.item("minecraft:oak_log"));
        // The warehouse's 4 logs come first at the hut's position, then the bridge's 12 logs at
        // (11, 64, 10). The item check filters out stone and cobblestone.
        assertEquals(List.of("4 minecraft:oak_log@" + HUT.m_123344_(), "12 minecraft:oak_log@11, 64, 10"),
                found.stream().map(t -> t.getA() + "@" + t.getB().m_123344_()).toList());
    }
}
