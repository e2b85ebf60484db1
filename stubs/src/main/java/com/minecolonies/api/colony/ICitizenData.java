// Stand-in for MineColonies' ICitizenData (a citizen: name, inventory, job and its entity when spawned).
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.jobs.IJob;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.items.IItemHandler;

public interface ICitizenData {
    int getId();

    String getName();

    IColony getColony();

    IItemHandler getInventory();

    IJob getJob();

    void setJob(IJob job);

    /** The living entity of the citizen, empty when not spawned or removed. */
    Optional<AbstractEntityCitizen> getEntity();

    void setNextRespawnPosition(BlockPos pos);

    /** Spawns the citizen's entity when it has none alive. */
    void updateEntityIfNecessary();

    void scheduleRestart(ServerPlayer player);

    boolean isRestartScheduled();
}
