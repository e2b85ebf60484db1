package dev.velnemex.clipboard;

/** Helpers for spending stored stock without going below a keep floor. */
public final class StockBudget {
    private StockBudget() {}

    /** Amount stored above the keep floor, never negative. */
    public static long available(long stored, long keep) {
        long safeStored = Math.max(0L, stored);
        long safeKeep = Math.max(0L, keep);
        // Negative inputs count as zero. For example, stored 100 with keep 64 gives 36, and stored
        // 50 with keep 64 gives 0.
        return Math.max(0L, safeStored - Math.min(safeStored, safeKeep));
    }

    /** True if {@code used} is non-negative and within the available amount. */
    public static boolean allows(long stored, long keep, long used) {
        return used >= 0L && used <= available(stored, keep);
    }

    /** Needed amount capped by {@code limit}; a non-positive limit means 1,000,000. Never negative. */
    public static int target(int needed, int limit) {
        // For example, needed 500 with limit 64 gives 64, and a negative needed gives 0.
        return Math.max(0, Math.min(Math.max(0, needed), limit > 0 ? limit : 1_000_000));
    }
}
