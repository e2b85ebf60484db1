package dev.velnemex.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Writes a value to a buffer and reads it back in the same order. */
public interface StreamCodec<B, T> {
    void encode(B buffer, T value);

    T decode(B buffer);

    static <B, T> StreamCodec<B, T> of(BiConsumer<B, T> encoder, Function<B, T> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buffer, T value) {
                encoder.accept(buffer, value);
            }

            @Override
            public T decode(B buffer) {
                return decoder.apply(buffer);
            }
        };
    }
}
