/*
 * Works out the clipboard screen's pixel geometry from the GUI size. It clamps the panel size
 * first, then places the stock columns left to right, each starting where the previous one ends.
 * Row counts, the pager position and pattern slot positions all derive from that clamped size.
 */
package dev.velnemex.client;

import dev.velnemex.clipboard.ClipboardMenu;

public record ClipboardLayout(int width, int height) {
    public static final int MAX_WIDTH = 432;
    public static final int MIN_HEIGHT = 228;
    public static final int MAX_HEIGHT = 330;

    /**
     * The width leaves a 12-pixel margin, and the height is clamped into 228..330. A 400x300 GUI
     * gives min(432, 388) = 388 wide and 284 high.
     */
    public static ClipboardLayout forScreen(int guiWidth, int guiHeight) {
        return new ClipboardLayout(Math.min(MAX_WIDTH, guiWidth - 12),
                Math.max(MIN_HEIGHT, Math.min(MAX_HEIGHT, guiHeight - 16)));
    }

    public int resourceX() { return 82; }
    public int resourceWidth() { return width - resourceX() - 8; }
    public int needWidth() { return width < 360 ? 28 : 34; }
    public int aeWidth() { return width < 360 ? 30 : 40; }
    public int actionWidth() { return 52; }
    public int limitWidth() { return 38; }
    public int keepWidth() { return 38; }
    /**
     * The name column gets whatever the fixed columns leave. At width 388 the resource width is
     * 298, and the other columns take 34+40+52+38+38 = 202, leaving 96.
     */
    public int nameWidth() { return resourceWidth() - needWidth() - aeWidth() - actionWidth() - limitWidth() - keepWidth(); }
    public int needX() { return resourceX() + nameWidth(); }
    public int aeX() { return needX() + needWidth(); }
    public int actionX() { return aeX() + aeWidth(); }
    public int limitX() { return actionX() + actionWidth(); }
    public int keepX() { return limitX() + limitWidth(); }
    public int rowTop() { return 126; }
    /**
     * At height 284 this gives (284-126-30)/18 = 7 rows. The result never drops below 4 rows, even
     * on short panels.
     */
    public int visibleRows() { return Math.max(4, (height - rowTop() - 30) / 18); }
    public int stockRows() { return visibleRows(); }
    public int citizenRows() { return Math.max(7, Math.min(ClipboardMenu.MAX_CITIZEN_PAGE_SIZE, (height - 68 - 30) / 19)); }
    public int pagerY() { return height - 19; }

    /**
     * Nine slots per row on a 20-pixel pitch, so slot 10 lands at (29, 86).
     */
    public int patternSlotX(int slot) { return 9 + (slot % 9) * 20; }
    public int patternSlotY(int slot) { return 66 + (slot / 9) * 20; }
}
