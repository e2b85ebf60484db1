/*
 * Starts the mod through the test host and checks its wiring end to end. It checks that registry
 * IDs resolve to the mod's entries and that AE accepts the Domum pattern item as an encoded
 * pattern. It also checks that a right-click event opens the clipboard menu, that a snapshot
 * request comes back through the network channel, and that server ticks drive the automatic supply
 * status. Separate tests check the creative tab contents and that the stripping accessor mixin was
 * applied.
 */
package dev.velnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.PatternDetailsHelper;

import dev.velnemex.clipboard.ClipboardAutoSupply;
import dev.velnemex.clipboard.ClipboardMenu;
import dev.velnemex.clipboard.ClipboardStockSettings;
import dev.velnemex.mixin.AxeStrippingAccessor;
import dev.velnemex.network.ClipboardClientState;
import dev.velnemex.network.ClipboardNetwork;
import dev.velnemex.network.RequestClipboardSnapshotPayload;
import dev.velnemex.registry.ModRegistry;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** J1 and J2: the mod as the host starts it, and the mixin launcher weaving it. */
class StartTest {
    /**
     * IDs in the velnemex namespace, the same mod ID the client subscriber uses.
     */
    static ResourceLocation id(String path) {
        return new ResourceLocation("velnemex", path);
    }

    @Test
    void bootFillsRegistriesAndJoinsTheChannelDecoderAndTickHandlers() {
        TestWorld world = new TestWorld();
        // Compares the registry lookup with the registered holder, proving the bridge block sits
        // under this ID.
        assertSame(ModRegistry.ME_COLONY_BRIDGE.get(), BuiltInRegistries.f_256975_.m_7745_(id("me_colony_bridge")));
        // Each ID must round-trip, ID to item and back to the same ID, so all four items are
        // registered under their own names.
        for (String item : List.of("me_colony_bridge", "me_linker", "colony_clipboard", "domum_pattern")) {
            assertEquals(id(item), BuiltInRegistries.f_257033_.m_7981_(BuiltInRegistries.f_257033_.m_7745_(id(item))));
        }
        assertSame(ModRegistry.ME_COLONY_BRIDGE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7745_(id("me_colony_bridge")));
        assertSame(ModRegistry.COLONY_CLIPBOARD_MENU.get(), BuiltInRegistries.MENU.m_7745_(id("colony_clipboard")));
        assertSame(ModRegistry.LOG_STRIPPING.get(), BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(id("log_stripping")));
        // A blank Domum pattern stack must count as an encoded pattern, so AE can decode this
        // item.
        assertTrue(PatternDetailsHelper.isEncodedPattern(new ItemStack(ModRegistry.DOMUM_PATTERN.get())));

        // The right-click subscriber opens the menu; the channel carries the snapshot request and reply.
        ItemStack clipboard = new ItemStack(ModRegistry.COLONY_CLIPBOARD.get());
        // The clipboard goes into the selected hotbar slot, so the MAIN_HAND right-click event
        // finds it.
        world.player.m_150109_().m_6836_(world.player.m_150109_().f_35977_, clipboard);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(world.player, InteractionHand.MAIN_HAND));
        // The event post runs its subscribers at once, so the menu is open as soon as it returns.
        assertInstanceOf(ClipboardMenu.class, world.player.f_36096_);
        // Clearing first proves the snapshot checked below came from this request.
        ClipboardClientState.clear();
        ClipboardNetwork.sendToServer(new RequestClipboardSnapshotPayload(0, 0, 0, 6));
        assertNotNull(ClipboardClientState.getSnapshot());

        // The server tick reaches the automatic supply handler every 40 ticks.
        ClipboardStockSettings.toggle(clipboard, true);
        assertEquals("Waiting for builders", ClipboardAutoSupply.status(clipboard));
        // No bridge exists in this world, so the first 40-tick pass turns the status into the
        // offline pause.
        world.tick(40);
        assertEquals("Paused: AE2 bridge offline", ClipboardAutoSupply.status(clipboard));
    }

    @Test
    void creativeTabGetsTheFourItemsInOrderAndOtherTabsNone() {
        StandInHost.boot();
        // Order is checked too: bridge first, Domum pattern last.
        assertEquals(List.of("velnemex:me_colony_bridge", "velnemex:me_linker", "velnemex:colony_clipboard",
                        "velnemex:domum_pattern"),
                StandInHost.tabContents(CreativeModeTabs.f_256869_).stream()
                        .map(stack -> BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString()).toList());
        // INGREDIENTS stands for the other tabs, which must stay empty.
        assertTrue(StandInHost.tabContents(CreativeModeTabs.INGREDIENTS).isEmpty());
    }

    @Test
    void launcherWeavesTheAccessorMixin() {
        // oak_log maps to stripped_oak_log through the accessor only if the launcher applied the
        // mixin.
        Block oakLog = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("oak_log"));
        assertEquals("minecraft:stripped_oak_log",
                BuiltInRegistries.f_256975_.m_7981_(AxeStrippingAccessor.velnemex$getStrippables().get(oakLog)).toString());
    }
}
