/*
 * Declares Forge deferred registries under the velnemex namespace for blocks, items, block entity
 * types, menus and recipe serializers, with the entries each one holds. Each entry is a supplier,
 * so its object is only built when Forge fires registration on the mod bus that register()
 * attaches every registry to. Several suppliers call get() on the bridge block, which works
 * because Forge registers blocks before items and block entity types.
 */
package dev.velnemex.registry;

import dev.velnemex.block.MEColonyBridgeBlock;
import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.clipboard.ClipboardMenu;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.item.DomumPatternItem;
import dev.velnemex.item.MELinkerItem;
import dev.velnemex.recipes.LogStrippingRecipe;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRegistry {
    private ModRegistry() {}

    /**
     * Every registry here uses the velnemex namespace, so an id such as me_colony_bridge becomes
     * velnemex:me_colony_bridge.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "velnemex");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "velnemex");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "velnemex");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "velnemex");

    public static final RegistryObject<MEColonyBridgeBlock> ME_COLONY_BRIDGE =
            BLOCKS.register("me_colony_bridge", () ->
                    new MEColonyBridgeBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(2.5f)
                                    .m_60999_()
                    ));

    /**
     * The item and the block share the id me_colony_bridge, which is allowed because they sit in
     * separate registries; the block is looked up inside the supplier, after blocks exist.
     */
    public static final RegistryObject<BlockItem> ME_COLONY_BRIDGE_ITEM =
            ITEMS.register("me_colony_bridge", () ->
                    new BlockItem(ME_COLONY_BRIDGE.get(), new Item.Properties()));

    public static final RegistryObject<Item> ME_LINKER =
            ITEMS.register("me_linker", () ->
                    new MELinkerItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> COLONY_CLIPBOARD =
            ITEMS.register("colony_clipboard", () ->
                    new ColonyClipboardItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> DOMUM_PATTERN =
            ITEMS.register("domum_pattern", () ->
                    new DomumPatternItem(new Item.Properties().m_41487_(1)));

    /**
     * The builder is given only the bridge block, so this type serves that block alone; m_58966_
     * receives null.
     */
    public static final RegistryObject<BlockEntityType<MEColonyBridgeBlockEntity>> ME_COLONY_BRIDGE_BE =
            BLOCK_ENTITY_TYPES.register("me_colony_bridge", () ->
                    BlockEntityType.Builder.m_155273_(MEColonyBridgeBlockEntity::new, ME_COLONY_BRIDGE.get()).m_58966_(null));

    /**
     * IForgeMenuType.create takes a factory that also gets the buffer a server sends when opening
     * the menu, so ClipboardMenu's constructor can read extra data on the client.
     */
    public static final RegistryObject<MenuType<ClipboardMenu>> COLONY_CLIPBOARD_MENU =
            MENUS.register("colony_clipboard", () ->
                    IForgeMenuType.create(ClipboardMenu::new));

    /** Crafting recipe serializers. */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "velnemex");

    /**
     * The serializer only needs the constructor reference, so what LogStrippingRecipe does is set
     * by its class rather than by per-recipe data.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<LogStrippingRecipe>> LOG_STRIPPING =
            RECIPE_SERIALIZERS.register("log_stripping", () ->
                    new SimpleCraftingRecipeSerializer<>(LogStrippingRecipe::new));

    /** Registers all deferred registries with the given event bus. */
    public static void register(IEventBus modEventBus) {
        // These calls must run while the mod is being constructed, before the bus fires
        // registration; a registry left out would leave its RegistryObjects empty and their get()
        // would fail.
        RECIPE_SERIALIZERS.register(modEventBus);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        MENUS.register(modEventBus);
    }
}
