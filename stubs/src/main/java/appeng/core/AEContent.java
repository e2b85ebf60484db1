// Stand-in for Applied Energistics 2's registered content: pattern items and one network block (controller, drive and pattern provider in one).
package appeng.core;

import appeng.block.networking.ControllerBlock;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.crafting.pattern.EncodedPatternItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class AEContent {
    private static final Item BLANK_PATTERN = new Item(new Item.Properties());
    /**
     * One EncodedPatternItem class, told apart by its Kind, serves every pattern here, whereas
     * Applied Energistics 2 gives each pattern kind its own subclass of EncodedPatternItem.
     */
    public static final EncodedPatternItem CRAFTING_PATTERN =
            new EncodedPatternItem(new Item.Properties(), EncodedPatternItem.Kind.CRAFTING);
    public static final EncodedPatternItem PROCESSING_PATTERN =
            new EncodedPatternItem(new Item.Properties(), EncodedPatternItem.Kind.PROCESSING);
    public static final EncodedPatternItem STONECUTTING_PATTERN =
            new EncodedPatternItem(new Item.Properties(), EncodedPatternItem.Kind.STONECUTTING);
    public static final ControllerBlock CONTROLLER = new ControllerBlock(BlockBehaviour.Properties.m_284310_().m_60978_(6.0F));
    private static final BlockItem CONTROLLER_ITEM = new BlockItem(CONTROLLER, new Item.Properties());
    public static final BlockEntityType<ControllerBlockEntity> CONTROLLER_BE =
            BlockEntityType.Builder.m_155273_(ControllerBlockEntity::new, CONTROLLER).m_58966_(null);

    private static boolean registered;

    private AEContent() {
    }

    /** Registers everything under the ae2 namespace once; the host calls it while filling the registries. */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        BuiltInRegistries.f_256975_.register(id("controller"), CONTROLLER);
        BuiltInRegistries.f_257033_.register(id("blank_pattern"), BLANK_PATTERN);
        BuiltInRegistries.f_257033_.register(id("crafting_pattern"), CRAFTING_PATTERN);
        BuiltInRegistries.f_257033_.register(id("processing_pattern"), PROCESSING_PATTERN);
        BuiltInRegistries.f_257033_.register(id("stonecutting_pattern"), STONECUTTING_PATTERN);
        BuiltInRegistries.f_257033_.register(id("controller"), CONTROLLER_ITEM);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(id("controller"), CONTROLLER_BE);
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("ae2", path);
    }
}
