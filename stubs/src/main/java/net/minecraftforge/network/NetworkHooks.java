// Stand-in for Forge's NetworkHooks: opens a menu on the server and, for the client's player, its menu and screen on the client.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHooks {
    private static AbstractContainerMenu clientMenu;

    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.f_36096_ != player.f_36095_) player.closeContainer();
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf data = new FriendlyByteBuf();
        extraData.accept(data);
        player.f_36096_ = menu;
        if (player == SimpleChannel.getClientPlayer()) {
            openOnClient(menu.getType(), id, provider.m_5446_(), data.toByteArray(), player.m_150109_());
        }
    }

    /** The client half: what the open-menu message carries, turned into the client menu and its screen. */
    private static void openOnClient(MenuType<?> type, int id, Component title, byte[] data, Inventory inventory) {
        clientMenu = type.supplier() instanceof IContainerFactory<?> factory
                ? factory.create(id, inventory, new FriendlyByteBuf(data))
                : type.create(id, inventory);
        MenuScreens.create(type, clientMenu, inventory, title);
    }

    /** The menu last opened on the client side; its screen is Minecraft.getInstance().screen. */
    public static AbstractContainerMenu getClientMenu() { return clientMenu; }
}
