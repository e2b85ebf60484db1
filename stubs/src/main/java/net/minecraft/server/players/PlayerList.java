// Stand-in for Minecraft's PlayerList (the players on the server, in joining order).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public void addPlayer(ServerPlayer player) { players.add(player); }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    /**
     * Returns a copy, where Minecraft's PlayerList returns its live list.
     */
    public List<ServerPlayer> m_11314_() { return new ArrayList<>(players); }
}
