// Stand-in for Domum Ornamentum's block registration (two textured blocks, their items, the skins tag, cutter recipes).
package com.ldtteam.domumornamentum.block;

import com.ldtteam.domumornamentum.recipe.ModRecipeTypes;
import com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModBlocks {
    /** Valid skins: every vanilla block but air registered when this class loads. */
    private static final TagKey<Block> MATERIALS = TagKey.m_203882_(Registries.BLOCK, id("materials"));
    /** One required component. */
    private static final MateriallyTexturedBlock FRAMED_WALL = new MateriallyTexturedBlock(List.of(
            new TexturedComponent(id("material"), MATERIALS, false)));
    /** A required main component and an optional one. */
    private static final ShingleBlock SHINGLE = new ShingleBlock(List.of(
            new TexturedComponent(id("roof"), MATERIALS, false),
            new TexturedComponent(id("support"), MATERIALS, true)));
    public static final BlockItem FRAMED_WALL_ITEM = new BlockItem(FRAMED_WALL, new Item.Properties());
    public static final BlockItem SHINGLE_ITEM = new BlockItem(SHINGLE, new Item.Properties());

    static {
        for (Block block : BuiltInRegistries.f_256975_.m_123024_().toList()) {
            ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(block);
            if ("minecraft".equals(key.m_135827_()) && !"air".equals(key.m_135815_())) {
                MATERIALS.add(block);
            }
        }
        BuiltInRegistries.f_256975_.register(id("framed_wall"), FRAMED_WALL);
        BuiltInRegistries.f_256975_.register(id("shingle"), SHINGLE);
        BuiltInRegistries.f_257033_.register(id("framed_wall"), FRAMED_WALL_ITEM);
        BuiltInRegistries.f_257033_.register(id("shingle"), SHINGLE_ITEM);
    }

    private ModBlocks() {}

    private static ResourceLocation id(String path) {
        return new ResourceLocation("domum_ornamentum", path);
    }

    /** Registers the blocks, items, tag members, recipe type and serializer (once, on first call). */
    public static void bootstrap() {
        ModRecipeTypes.ARCHITECTS_CUTTER.get();
    }

    /** The cutter recipes DO ships for its blocks, for the host to load: a wall makes 1, shingles 4. */
    public static List<ArchitectsCutterRecipe> cutterRecipes() {
        return List.of(new ArchitectsCutterRecipe(id("architects_cutter/framed_wall"), id("framed_wall"), 1),
                new ArchitectsCutterRecipe(id("architects_cutter/shingle"), id("shingle"), 4));
    }
}
