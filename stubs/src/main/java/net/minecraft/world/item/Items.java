// Stand-in for Minecraft's Items (the vanilla items the jobs and tests use, registered at class init).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item SPRUCE_LOG = block(Blocks.SPRUCE_LOG);
    public static final Item BIRCH_LOG = block(Blocks.BIRCH_LOG);
    public static final Item STRIPPED_OAK_LOG = block(Blocks.STRIPPED_OAK_LOG);
    public static final Item STRIPPED_SPRUCE_LOG = block(Blocks.STRIPPED_SPRUCE_LOG);
    public static final Item STRIPPED_BIRCH_LOG = block(Blocks.STRIPPED_BIRCH_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item SPRUCE_PLANKS = block(Blocks.SPRUCE_PLANKS);
    public static final Item WHITE_WOOL = block(Blocks.WHITE_WOOL);
    public static final Item RED_WOOL = block(Blocks.RED_WOOL);
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item WHITE_DYE = register("white_dye", new Item(new Item.Properties()));
    public static final Item RED_DYE = register("red_dye", new Item(new Item.Properties()));
    public static final Item BLUE_DYE = register("blue_dye", new Item(new Item.Properties()));
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(new Item.Properties().durability(59)));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(new Item.Properties().durability(250)));

    static {
        ItemTags.f_271207_.add(WOODEN_AXE).add(IRON_AXE);
    }

    /** Runs the class init. */
    public static void bootstrap() {
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.f_256975_.m_7981_(block).m_135815_(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
    }
}
