/*
 * Marks a network message with a Type whose ResourceLocation identifies it; each payload here
 * returns its own static TYPE.
 */
package dev.velnemex.network;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
