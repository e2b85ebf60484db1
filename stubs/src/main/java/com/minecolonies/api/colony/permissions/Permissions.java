// Stand-in for MineColonies' colony permissions (the owner may do everything; others what they were granted).
package com.minecolonies.api.colony.permissions;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class Permissions {
    private final UUID owner;
    private final Map<UUID, Set<Action>> granted = new HashMap<>();

    public Permissions(UUID owner) {
        this.owner = owner;
    }

    public void grant(UUID player, Action action) {
        granted.computeIfAbsent(player, id -> EnumSet.noneOf(Action.class)).add(action);
    }

    /**
     * Owner or explicit grant only, unlike MineColonies, which decides by the player's rank.
     */
    public boolean hasPermission(Player player, Action action) {
        UUID id = player.m_20148_();
        return id.equals(owner) || granted.getOrDefault(id, Set.of()).contains(action);
    }
}
