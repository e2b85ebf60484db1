// Stand-in for Minecraft's Level (block states, block entities and entities by position; ticks block entities).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final RecipeManager recipes = new RecipeManager();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("minecraft", name));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Positions inside the build height count as loaded. */
    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= -64 && pos.m_123342_() < 320;
    }

    /**
     * Sets the state. When the block changes: the old block's onRemove runs, a block entity left at
     * the position is removed, and a new EntityBlock gets its entity (level set, clearRemoved called).
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (old.m_60734_() != state.m_60734_()) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
            removeBlockEntity(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity entity = entityBlock.m_142194_(pos, state);
                if (entity != null) {
                    setBlockEntity(entity);
                }
            }
        } else if (m_7702_(pos) != null) {
            m_7702_(pos).setBlockState(state);
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moved) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Puts the entity at its position (replacing and removing any other), sets its level and clears its removed flag. */
    public void setBlockEntity(BlockEntity entity) {
        BlockEntity previous = blockEntities.put(entity.m_58899_(), entity);
        if (previous != null && previous != entity) {
            previous.m_7651_();
        }
        entity.setLevel(this);
        entity.m_6339_();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        if (entity != null) {
            entity.m_7651_();
        }
    }

    /** Runs the ticker of every block entity whose block gives one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity entity : List.copyOf(blockEntities.values())) {
            if (entity.m_58901_() || blockEntities.get(entity.m_58899_()) != entity) {
                continue;
            }
            BlockState state = m_8055_(entity.m_58899_());
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntityTicker ticker = block.m_142354_(this, state, entity.getType());
                if (ticker != null) {
                    ticker.tick(this, entity.m_58899_(), state, entity);
                }
            }
        }
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** The entities added to this level that are not removed. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::m_213877_);
        return List.copyOf(entities);
    }

    public RecipeManager m_7465_() {
        return recipes;
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    public RandomSource m_213780_() {
        return random;
    }
}
