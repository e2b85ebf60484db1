// Stand-in for Forge's NetworkEvent (its Context: the sending player of a message).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The sending player on the server side; null on the client side. */
        public ServerPlayer getSender() { return sender; }
    }
}
