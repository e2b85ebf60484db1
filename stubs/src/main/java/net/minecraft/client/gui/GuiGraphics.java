// Stand-in for Minecraft's GuiGraphics: keeps the strings and items drawn, for tests to read; fills and tooltips leave no trace.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record DrawnString(String text) {}

    public record DrawnItem(ItemStack stack, int x, int y) {}

    private final List<DrawnString> strings = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public List<DrawnString> strings() {
        return strings;
    }

    public List<DrawnItem> items() {
        return items;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** Returns the x just after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(new DrawnString(text));
        return x + font.m_92895_(text);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        items.add(new DrawnItem(stack.m_41777_(), x, y));
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) {
    }
}
