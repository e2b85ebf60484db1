package dev.velnemex.recipes;

/** Small, pure crafting-grid offset helpers. */
public final class CraftingGridOrigin {
    private CraftingGridOrigin() {}

    /**
     * Finds the index of the 3x3 grid's center slot in a trimmed pattern.
     *
     * <p>Only a 3x3 grid whose trimmed origin ({@code left}, {@code top}) lies within the
     * top-left 2x2 area is handled; otherwise, or when the center falls outside the trimmed
     * width, {@code -1} is returned.</p>
     */
    static int centerIndex(int width, int height,
            int left, int top, int trimmedWidth) {
        // Origins outside 0..1 would leave the center outside the trimmed pattern.
        if (width != 3 || height != 3 || left > 1
                || top > 1 || left < 0 || top < 0
                || trimmedWidth <= 0) {
            return -1;
        }
        int column = 1 - left;
        if (column >= trimmedWidth) {
            return -1;
        }
        // Example: left 1, top 0, trimmedWidth 2 gives column 0 and index 1 * 2 + 0 = 2.
        return (1 - top) * trimmedWidth + column;
    }

    /** Center index for an untrimmed pattern. */
    public static int centerIndex(int width, int height) {
        // An untrimmed 3x3 grid yields 1 * 3 + 1 = 4.
        return centerIndex(width, height, 0, 0, width);
    }
}
