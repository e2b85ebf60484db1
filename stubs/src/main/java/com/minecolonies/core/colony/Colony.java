// Stand-in for MineColonies' Colony (a colony in a world: centre, owner permissions, buildings, citizens, requests).
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.permissions.Permissions;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.core.colony.managers.BuildingManager;
import com.minecolonies.core.colony.requestsystem.management.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Colony implements IColony {
    private final int id;
    private final Level world;
    private final BlockPos center;
    private final Permissions permissions;
    private final BuildingManager buildings = new BuildingManager(this);
    private final RequestManager requests = new RequestManager();
    private final List<ICitizenData> citizens = new ArrayList<>();

    public Colony(int id, Level world, BlockPos center, UUID owner) {
        this.id = id;
        this.world = world;
        this.center = center;
        this.permissions = new Permissions(owner);
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public boolean isRemote() {
        // This gives the world's client-side flag, while MineColonies' server-side Colony always
        // answers false here and only its client view answers true.
        return world.f_46443_;
    }

    @Override
    public Level getWorld() {
        return world;
    }

    @Override
    public ResourceKey<Level> getDimension() {
        return world.m_46472_();
    }

    @Override
    public BlockPos getCenter() {
        return center;
    }

    @Override
    public Permissions getPermissions() {
        return permissions;
    }

    @Override
    public BuildingManager getServerBuildingManager() {
        return buildings;
    }

    @Override
    public IRequestManager getRequestManager() {
        return requests;
    }

    @Override
    public List<ICitizenData> getCitizens() {
        return Collections.unmodifiableList(citizens);
    }

    @Override
    public ICitizenData addCitizen(String name) {
        ICitizenData citizen = new CitizenData(this, citizens.size() + 1, name);
        citizens.add(citizen);
        return citizen;
    }
}
