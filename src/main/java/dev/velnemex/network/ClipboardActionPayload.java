/*
 * Carries one clipboard action: which builder tab and resource row it targets, the requested
 * Action, an integer argument, the current pattern page and an expected item stack. STREAM_CODEC
 * writes the integer fields and the action in declaration order and reads them back in that same
 * order, so the two lambdas must change together.
 */
package dev.velnemex.network;

import dev.velnemex.network.codec.NetCodecs;
import dev.velnemex.network.codec.StreamCodec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ClipboardActionPayload(
        int selectedBuilder,
        int resourceIndex,
        Action action,
        int value,
        int patternPage,
        ItemStack expectedStack) implements CustomPacketPayload {
    public static final Type<ClipboardActionPayload> TYPE =
            new Type<>(new ResourceLocation("velnemex", "clipboard_action"));
    public static final StreamCodec<FriendlyByteBuf, ClipboardActionPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> {
                buf.m_130130_(payload.selectedBuilder);
                buf.m_130130_(payload.resourceIndex);
                // Action is written here and read back by passing Action.class, so sender and
                // receiver must share the same Action constants.
                buf.m_130068_(payload.action);
                buf.m_130130_(payload.value);
                buf.m_130130_(payload.patternPage);
                // The stack goes last on both sides; the decoder reads it only after the four
                // integers and the action.
                NetCodecs.OPTIONAL_ITEM_STACK.encode(buf, payload.expectedStack);
            }, buf -> new ClipboardActionPayload(
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130066_(Action.class),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    NetCodecs.OPTIONAL_ITEM_STACK.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The constants carry no data of their own; any number an action needs travels in the value
     * field.
     */
    public enum Action {
        SEND,
        CRAFT,
        CREATE_PATTERN,
        SET_LIMIT,
        UNLINK,
        RESTART,
        RECALL,
        LOCATE,
        FULFILL_CITIZEN,
        TOGGLE_AUTO,
        RETRY_AUTO,
        SET_KEEP,
        SET_STOCK,
        CRAFT_CITIZEN,
        SET_RESTOCK
    }
}
