/*
 * Runs hut-level builder commands on a player's behalf. It checks Manage huts permission first,
 * then applies restart, recall or locate to each citizen assigned to a builder hut. It returns one
 * chat-ready status line. A citizen counts only when its action actually took effect, so a zero
 * count always produces the single "unavailable" reply, whichever action was asked for.
 */
package dev.velnemex.clipboard;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.util.EntityUtils;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.minecolonies.core.util.TeleportHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class BuilderControlService {
    private BuilderControlService() {}

    public static boolean canManage(ServerPlayer player, IColony colony) {
        // Fails for a null colony or one that reports isRemote, so the permission check only runs
        // against a server-side colony.
        return colony != null && !colony.isRemote() && colony.getPermissions().hasPermission(player, Action.MANAGE_HUTS);
    }

    public static String run(ServerPlayer player, AbstractBuildingStructureBuilder building, String action) {
        if (!canManage(player, building.getColony())) return "You need Manage huts permission for this colony.";
        if (building.getAllAssignedCitizen().isEmpty()) return "This hut has no assigned builder.";
        int affected = 0;
        for (ICitizenData citizen : building.getAllAssignedCitizen()) {
            if (action.equals("restart")) {
                citizen.scheduleRestart(player);
                affected++;
            } else if (action.equals("recall")) {
                // A citizen with no entity gets a respawn position at the hut's spawn point and an
                // entity update first. That gives the teleport below an entity to move when the
                // update produces one.
                if (citizen.getEntity().isEmpty()) {
                    citizen.setNextRespawnPosition(EntityUtils.getSpawnPoint(building.getColony().getWorld(), building.getPosition()));
                    citizen.updateEntityIfNecessary();
                }
                // Recall counts a citizen only when an entity exists and the teleport reports
                // success.
                if (citizen.getEntity().isPresent()
                        && TeleportHelper.teleportCitizen(citizen.getEntity().get(), building.getColony().getWorld(), building.getPosition())) affected++;
            } else if (action.equals("locate") && citizen.getEntity().isPresent()) {
                // The 600-tick duration is the 30 seconds promised in the reply at 20 ticks per
                // second.
                citizen.getEntity().get().m_7292_(new MobEffectInstance(MobEffects.f_19619_, 600, 0, false, false));
                player.m_213846_(Component.m_237113_(citizen.getName() + ": " + citizen.getEntity().get().m_20183_().m_123344_()));
                affected++;
            }
        }
        // An unrecognised action string never increments the count, so it gets the "unavailable"
        // reply rather than falling to the default case, which therefore only serves "locate".
        return affected == 0 ? "Builder unavailable. Try Recall to bring them to the hut."
                : switch (action) {
                    case "restart" -> "Builder restart scheduled.";
                    case "recall" -> "Builder recalled to the hut.";
                    default -> "Builder highlighted for 30 seconds.";
                };
    }
}
