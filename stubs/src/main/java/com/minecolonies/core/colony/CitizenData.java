// Stand-in for MineColonies' CitizenData (a citizen's name, 27-slot inventory, job and entity).
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.jobs.IJob;
import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class CitizenData implements ICitizenData {
    private final IColony colony;
    private final int id;
    private final String name;
    private final ItemStackHandler inventory = new ItemStackHandler(27);
    private IJob job;
    private AbstractEntityCitizen entity;
    private BlockPos respawnPos;
    private boolean restartScheduled;

    public CitizenData(IColony colony, int id, String name) {
        this.colony = colony;
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IColony getColony() {
        return colony;
    }

    @Override
    public IItemHandler getInventory() {
        return inventory;
    }

    @Override
    public IJob getJob() {
        return job;
    }

    @Override
    public void setJob(IJob job) {
        this.job = job;
    }

    @Override
    public Optional<AbstractEntityCitizen> getEntity() {
        return Optional.ofNullable(entity).filter(e -> !e.m_213877_());
    }

    @Override
    public void setNextRespawnPosition(BlockPos pos) {
        respawnPos = pos;
    }

    /** Spawns into the colony's world at the respawn position, else at the colony centre. */
    @Override
    public void updateEntityIfNecessary() {
        if (getEntity().isEmpty()) {
            entity = new AbstractEntityCitizen(colony.getWorld(), this);
            entity.setPos(respawnPos != null ? respawnPos : colony.getCenter());
            colony.getWorld().addFreshEntity(entity);
        }
    }

    /**
     * The player argument is ignored in this stub, while MineColonies keeps it as the player who
     * asked for the restart.
     */
    @Override
    public void scheduleRestart(ServerPlayer player) {
        restartScheduled = true;
    }

    @Override
    public boolean isRestartScheduled() {
        return restartScheduled;
    }
}
