/*
 * Lets a player link an MEColonyBridgeBlockEntity to an AE2 endpoint in two steps, using the item
 * stack as the carrier. Using the item on a block that exposes an AE2 grid node on the clicked
 * face writes that endpoint's dimension, position and face into the stack's data. Using it
 * afterwards on a bridge reads those values back and passes them to the bridge's setRemoteTarget.
 * The bridge check runs before the node check, so a bridge that also exposes a node is always
 * treated as a bridge. The stored endpoint stays on the stack, so one linker can set up several
 * bridges.
 */
package dev.velnemex.item;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.ItemData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class MELinkerItem extends Item {
    private static final String ROOT = "velnemex_link";
    private static final String DIM = "dimension";
    private static final String POS = "pos";
    private static final String SIDE = "side";

    public MELinkerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Direction side = context.m_43719_();
        ItemStack linker = context.m_43722_();

        if (level.m_7702_(pos) instanceof MEColonyBridgeBlockEntity bridge) {
            // When this flag is set, the method returns SUCCESS at once and neither reads the
            // stack, writes the bridge nor sends a message.
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }

            LinkTarget target = readTarget(linker);
            // readTarget returns null for a stack that was never used on a node and for incomplete
            // or unparsable data. Either way the result is FAIL with instructions.
            if (target == null) {
                message(context, "First use the ME Linker on an AE2 controller, drive, interface, or other exposed ME node.");
                return InteractionResult.FAIL;
            }

            bridge.setRemoteTarget(target.dimension(), target.pos(), target.side());
            message(context, "ME Colony Bridge linked to AE2 endpoint at " + target.pos().m_123344_() + ".");
            return InteractionResult.SUCCESS;
        }

        // Uses the clicked face, so the same block can be accepted from one side and passed over
        // from another.
        IGridNode aeNode = GridHelper.getExposedNode(level, pos, side);
        if (aeNode != null) {
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }

            // The write replaces any previously stored endpoint, because it puts a fresh compound
            // under ROOT.
            writeTarget(linker, level.m_46472_(), pos, side);
            message(context, "AE2 endpoint stored. Now use this linker on the ME Colony Bridge.");
            return InteractionResult.SUCCESS;
        }

        // PASS on any other block leaves the normal use handling to other code.
        return InteractionResult.PASS;
    }

    private static void message(UseOnContext context, String text) {
        // The context player can be null, and then no message is shown.
        if (context.m_43723_() != null) {
            context.m_43723_().m_5661_(Component.m_237113_(text), true);
        }
    }

    private static void writeTarget(ItemStack stack,
                                    ResourceKey<Level> dimension,
                                    BlockPos pos,
                                    Direction side) {
        ItemData.update(stack, root -> {
            CompoundTag link = new CompoundTag();
            // The dimension is stored as text and the position as a packed long. The side is
            // stored as an int that readTarget turns back into a Direction.
            link.m_128359_(DIM, dimension.m_135782_().toString());
            link.m_128356_(POS, pos.m_121878_());
            link.m_128405_(SIDE, side.m_122411_());
            root.m_128365_(ROOT, link);
        });
    }

    @Nullable
    private static LinkTarget readTarget(ItemStack stack) {
        CompoundTag root = ItemData.get(stack);
        if (root == null) {
            return null;
        }

        if (!root.m_128441_(ROOT)) {
            return null;
        }

        CompoundTag link = root.m_128469_(ROOT);
        // All three keys must be present. A partial compound yields null instead of a target built
        // from defaults.
        if (!link.m_128441_(DIM) || !link.m_128441_(POS) || !link.m_128441_(SIDE)) {
            return null;
        }

        ResourceLocation dimensionId = ResourceLocation.m_135820_(link.m_128461_(DIM));
        // An unparsable dimension string gives null here, and that is treated like a missing link.
        if (dimensionId == null) {
            return null;
        }

        return new LinkTarget(
                ResourceKey.m_135785_(Registries.f_256858_, dimensionId),
                BlockPos.m_122022_(link.m_128454_(POS)),
                Direction.m_122376_(link.m_128451_(SIDE))
        );
    }

    /**
     * Groups the three values that readTarget decodes into one return value.
     */
    private record LinkTarget(
            ResourceKey<Level> dimension,
            BlockPos pos,
            Direction side
    ) {
    }
}
