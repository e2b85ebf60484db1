// Stand-in for MineColonies' AbstractEntityCitizen (the living entity of a citizen, reaching its data, job and inventory).
package com.minecolonies.api.entity.citizen;

import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;

public class AbstractEntityCitizen extends LivingEntity {
    private final ICitizenData data;

    public AbstractEntityCitizen(Level level, ICitizenData data) {
        super(level);
        this.data = data;
    }

    public IItemHandler getInventoryCitizen() {
        return data.getInventory();
    }

    public JobHandler getCitizenJobHandler() {
        return new JobHandler();
    }

    public ColonyHandler getCitizenColonyHandler() {
        return new ColonyHandler();
    }

    /** Reaches the citizen's job. */
    public final class JobHandler {
        /** The citizen's job if it is of the type, else null. */
        public <J> J getColonyJob(Class<J> type) {
            return type.isInstance(data.getJob()) ? type.cast(data.getJob()) : null;
        }
    }

    /** Reaches the citizen's colony. */
    public final class ColonyHandler {
        public IColony getColony() {
            return data.getColony();
        }
    }
}
