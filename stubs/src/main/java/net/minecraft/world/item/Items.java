// Stand-in for Minecraft's Items (the vanilla items the jobs and tests use, registered at class init).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    static {
        // Every vanilla block has its item; Blocks has registered them all before this runs.
        BuiltInRegistries.f_256975_.m_123024_().filter(block -> block != Blocks.AIR).toList().forEach(block -> register(
                BuiltInRegistries.f_256975_.m_7981_(block).m_135815_(), new BlockItem(block, new Item.Properties())));
        for (String name : new String[] {"stick", "iron_ingot", "white_dye", "red_dye", "blue_dye"}) {
            register(name, new Item(new Item.Properties()));
        }
        ItemTags.f_271207_.add(register("wooden_axe", new AxeItem(new Item.Properties().durability(59))))
                .add(register("iron_axe", new AxeItem(new Item.Properties().durability(250))));
    }

    public static final Item COBBLESTONE = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("cobblestone"));

    /** Runs the class init. */
    public static void bootstrap() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
    }
}
