// Stand-in for Minecraft's ServerPlayer (a player on a server, keeping the messages sent to it in order).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private final List<Component> messages = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** Player.m_5661_ (chat and action bar) comes here too. */
    @Override
    public void m_213846_(Component message) { messages.add(message); }

    /** The messages sent to this player, oldest first. */
    public List<Component> getMessages() { return messages; }

    /** The id for the next menu opened for this player (1..100, as the game cycles them). */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }
}
