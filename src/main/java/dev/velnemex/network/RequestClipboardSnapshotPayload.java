/*
 * Asks for a fresh clipboard snapshot, naming the builder tab, pattern page, citizen page and
 * citizen page size wanted. The codec writes and reads the four integers in declaration order and
 * does no range checks on them.
 */
package dev.velnemex.network;

import dev.velnemex.network.codec.StreamCodec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public record RequestClipboardSnapshotPayload(
        int selectedBuilder,
        int patternPage,
        int citizenPage,
        int citizenPageSize) implements CustomPacketPayload {
    public static final Type<RequestClipboardSnapshotPayload> TYPE =
            new Type<>(new ResourceLocation("velnemex", "request_clipboard_snapshot"));
    public static final StreamCodec<FriendlyByteBuf, RequestClipboardSnapshotPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        // This order must match the reader's four positional reads; swapping two
                        // lines would silently exchange values, since all fields share one type.
                        buf.m_130130_(payload.selectedBuilder);
                        buf.m_130130_(payload.patternPage);
                        buf.m_130130_(payload.citizenPage);
                        buf.m_130130_(payload.citizenPageSize);
                    },
                    buf -> new RequestClipboardSnapshotPayload(
                            buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
