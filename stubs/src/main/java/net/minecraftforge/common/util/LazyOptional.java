// Stand-in for Forge's LazyOptional (a value made on first use, or none).
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<? extends T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    private synchronized T get() {
        if (supplier != null) {
            // A supplier that gives null makes orElse return other here, while Forge's
            // LazyOptional throws.
            value = supplier.get();
            supplier = null;
        }
        return value;
    }

    public T orElse(T other) {
        T v = get();
        return v != null ? v : other;
    }
}
