// Stand-in for Minecraft's Blocks (the vanilla blocks the jobs and tests use, registered at class init).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air");

    static {
        register("stone");
        register("cobblestone");
        register("stone_bricks");
    }

    public static final Block OAK_LOG = register("oak_log");
    public static final Block SPRUCE_LOG = register("spruce_log");
    public static final Block BIRCH_LOG = register("birch_log");
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log");
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log");
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log");

    static {
        register("oak_planks");
        register("spruce_planks");
        register("white_wool");
        register("red_wool");
        // Items are made once every block exists, whichever class loads first.
        net.minecraft.world.item.Items.bootstrap();
    }

    /** Runs the class init. */
    public static void bootstrap() {
    }

    private static Block register(String name) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", name),
                new Block(BlockBehaviour.Properties.m_284310_()));
    }
}
