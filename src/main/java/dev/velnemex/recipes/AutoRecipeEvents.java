/*
 * Drives periodic recipe work on the server. Every 40 ticks it visits each colony of each level
 * that either has automatic recipes on or holds Domum rules, and runs DomumTeachingService.apply
 * on it. Every UPDATE_INTERVAL_TICKS it also runs AutoRecipeService.applyToColony for enabled
 * colonies. The AutoRecipeService cache is cleared on a datapack sync with no single target player
 * and when the server stops.
 */
package dev.velnemex.recipes;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "velnemex")
public final class AutoRecipeEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * 600 ticks, a multiple of the 40-tick gate, so recipe application happens on every fifteenth
     * visit to an enabled colony.
     */
    private static final int UPDATE_INTERVAL_TICKS = 20 * 30;

    private AutoRecipeEvents() {
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) {
            AutoRecipeService.clearCache();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        AutoRecipeService.clearCache();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        if (server.m_129921_() % 40 != 0) {
            return;
        }
        AutoRecipeSavedData settings = AutoRecipeSavedData.get(server);
        for (ServerLevel level : server.m_129785_()) {
            // Iterates over a copy of the colony list, so changes to the manager's list during the
            // updates cannot disturb the loop.
            for (IColony colony : new ArrayList<>(IColonyManager.getInstance().getColonies(level))) {
                if (colony == null || colony.isRemote() || colony.getWorld() != level
                    || (!settings.isEnabled(colony) && !settings.hasDomumRules(colony))) {
                    continue;
                }
                // Failures are caught per colony and logged, so one broken colony does not stop
                // the others or the rest of the tick.
                try {
                    if (settings.isEnabled(colony) && server.m_129921_() % UPDATE_INTERVAL_TICKS == 0) {
                        AutoRecipeService.applyToColony(server, colony);
                    }
                    DomumTeachingService.apply(colony);
                } catch (RuntimeException exception) {
                    LOGGER.error("Automatic recipe update failed for colony {} in {}",
                        colony.getID(), level.m_46472_().m_135782_(), exception);
                }
            }
        }
    }
}
