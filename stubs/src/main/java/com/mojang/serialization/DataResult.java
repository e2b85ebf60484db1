// Stand-in for DataFixerUpper's DataResult (a value or an error message).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // Runs the supplier at once; DataFixerUpper defers it until read.
        return new DataResult<>(null, message.get());
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }
}
