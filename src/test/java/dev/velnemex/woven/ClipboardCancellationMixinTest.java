/*
 * Builds a colony with a structure-builder hut and makes two identical requests. Each request has
 * one real planks child and one child token with no request behind it. Overruling the first
 * request directly must throw IllegalArgumentException. Overruling the second inside
 * ClipboardRequestCancellation.run must mark it OVERRULED and cancel its real child.
 */
package dev.velnemex.woven;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.Stack;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;

import dev.velnemex.TestWorld;
import dev.velnemex.clipboard.ClipboardRequestCancellation;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J27: overruling a request cancels its children; a vanished child is skipped only for the clipboard. */
class ClipboardCancellationMixinTest {
    @Test
    void vanishedChildIsSkippedOnlyWhileTheClipboardOverrules() {
        TestWorld world = new TestWorld();
        IColony colony = world.colony(new BlockPos(8, 64, 8));
        AbstractBuildingStructureBuilder hut = colony.getServerBuildingManager()
                .addBuilding(new AbstractBuildingStructureBuilder(colony, new BlockPos(12, 64, 12)));
        IRequestManager manager = colony.getRequestManager();
        IRequest<?> plain = request(manager, hut);
        assertThrows(IllegalArgumentException.class,
                () -> manager.overruleRequest(plain.getId(), TestWorld.stack("minecraft:stick", 1)));

        IRequest<?> overruled = request(manager, hut);
        // Index 0 is the live child, because request() adds it before the random token.
        IToken<?> child = overruled.getChildren().get(0);
        // Only the overrule inside this lambda runs under ClipboardRequestCancellation.run; the
        // earlier plain call had no such wrapper and threw.
        ClipboardRequestCancellation.run(manager,
                () -> manager.overruleRequest(overruled.getId(), TestWorld.stack("minecraft:stick", 1)));
        assertEquals(RequestState.OVERRULED, overruled.getState());
        assertEquals(RequestState.CANCELLED, manager.getRequestForToken(child).getState());
    }

    /** A request with a live child and a child token whose request is gone. */
    private static IRequest<?> request(IRequestManager manager, AbstractBuildingStructureBuilder hut) {
        IRequest<?> request = manager.getRequestForToken(
                hut.createRequest(null, new Stack(TestWorld.stack("minecraft:stick", 1), 4, 1)));
        request.addChild(manager.createRequest(hut, new Stack(TestWorld.stack("minecraft:oak_planks", 1), 2, 1)));
        request.addChild(IToken.random());
        return request;
    }
}
