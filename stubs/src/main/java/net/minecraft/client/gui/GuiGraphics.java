// Stand-in for Minecraft's GuiGraphics: records the fills, strings, items and tooltips drawn, for tests to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record DrawnString(String text, int x, int y, int color) {}
    public record DrawnItem(ItemStack stack, int x, int y) {}
    public record DrawnTooltip(List<String> lines, int x, int y) {}

    private final List<Fill> fills = new ArrayList<>();
    private final List<DrawnString> strings = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<DrawnTooltip> tooltips = new ArrayList<>();

    public List<Fill> fills() {
        return fills;
    }

    public List<DrawnString> strings() {
        return strings;
    }

    public List<DrawnItem> items() {
        return items;
    }

    public List<DrawnTooltip> tooltips() {
        return tooltips;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /** Returns the x just after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(new DrawnString(text, x, y, color));
        return x + font.m_92895_(text);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            items.add(new DrawnItem(stack.m_41777_(), x, y));
        }
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        tooltips.add(new DrawnTooltip(List.of(stack.m_41786_().getString()), x, y));
    }

    public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltips.add(new DrawnTooltip(lines.stream().map(FormattedCharSequence::getString).toList(), x, y));
    }
}
