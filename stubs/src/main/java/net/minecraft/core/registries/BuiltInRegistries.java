// Stand-in for Minecraft's BuiltInRegistries (the game's registries; vanilla entries are added at class init).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    private static final ResourceLocation AIR = new ResourceLocation("minecraft", "air");
    /**
     * Unlike Minecraft, which freezes its built-in registries after bootstrap, these take new or
     * replacing entries at any time.
     */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.ITEM, AIR);
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.BLOCK, AIR);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = new Registry<>(Registries.RECIPE_TYPE, null);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT, null);

    static {
        // Touching the holders registers the vanilla entries.
        Blocks.bootstrap();
        MobEffects.bootstrap();
        RecipeType.bootstrap();
        RecipeSerializer.bootstrap();
    }

}
