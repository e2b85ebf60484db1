// Stand-in for MineColonies' block registrations (builder's, sawmill and warehouse hut blocks, their items, the warehouse block entity type).
package com.minecolonies.api.blocks;

import com.minecolonies.core.blocks.huts.BlockHutBuilder;
import com.minecolonies.core.blocks.huts.BlockHutWareHouse;
import com.minecolonies.core.tileentities.TileEntityWareHouse;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlocks {
    private static BlockHutBuilder hutBuilder;
    private static BlockHutWareHouse hutWareHouse;
    private static Block hutSawmill;
    private static BlockEntityType<TileEntityWareHouse> wareHouseType;

    private ModBlocks() {}

    /** Registers the huts once: blocks, their items, then the block entity type. */
    public static synchronized void register() {
        if (hutBuilder != null) {
            return;
        }
        hutBuilder = block("blockhutbuilder", new BlockHutBuilder());
        hutWareHouse = block("blockhutwarehouse", new BlockHutWareHouse());
        // The sawmill hut is a plain Block with default properties here, unlike MineColonies,
        // which gives the sawmill its own hut block class.
        hutSawmill = block("blockhutsawmill", new Block(BlockBehaviour.Properties.m_284310_()));
        wareHouseType = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(new ResourceLocation("minecolonies", "warehouse"),
                BlockEntityType.Builder.m_155273_(TileEntityWareHouse::new, hutWareHouse).m_58966_(null));
    }

    private static <B extends Block> B block(String path, B block) {
        ResourceLocation id = new ResourceLocation("minecolonies", path);
        BuiltInRegistries.f_256975_.register(id, block);
        BuiltInRegistries.f_257033_.register(id, new BlockItem(block, new Item.Properties()));
        return block;
    }

    public static BlockHutBuilder hutBuilder() {
        register();
        return hutBuilder;
    }

    public static Block hutSawmill() {
        register();
        return hutSawmill;
    }

    public static BlockHutWareHouse hutWareHouse() {
        register();
        return hutWareHouse;
    }

    public static BlockEntityType<TileEntityWareHouse> wareHouseType() {
        register();
        return wareHouseType;
    }
}
