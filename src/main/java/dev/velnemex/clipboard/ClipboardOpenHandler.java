/*
 * Opens the clipboard menu on the server when a player right-clicks while holding a clipboard
 * item. It records which player inventory slot holds the clipboard, either the selected hotbar
 * slot or the offhand. That index is passed to the server menu and written into the open packet,
 * so the client builds its menu for the same slot.
 */
package dev.velnemex.clipboard;

import dev.velnemex.item.ColonyClipboardItem;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

@Mod.EventBusSubscriber(modid = "velnemex")
public final class ClipboardOpenHandler {
    private ClipboardOpenHandler() {
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        InteractionHand hand = event.getHand();
        ItemStack held = serverPlayer.m_21120_(hand);
        if (!(held.m_41720_() instanceof ColonyClipboardItem)) {
            return;
        }
        // 40 is the offhand slot index of the player inventory.
        int clipboardSlot = hand == InteractionHand.OFF_HAND ? 40 : serverPlayer.m_150109_().f_35977_;
        // The varint written to the buffer is the one the client-side ClipboardMenu constructor
        // reads back as its clipboard slot.
        NetworkHooks.openScreen(
                serverPlayer,
                new SimpleMenuProvider(
                        (containerId, playerInventory, player) -> new ClipboardMenu(containerId, playerInventory, clipboardSlot),
                        Component.m_237113_("Colony ME Access")
                ),
                buffer -> buffer.m_130130_(clipboardSlot)
        );
    }
}
