// Stand-in for Minecraft's Screen: keeps its widgets and focus, routes clicks, keys and chars, renders widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int f_96543_; // width
    public int f_96544_; // height
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Opens (or re-opens) the screen at a GUI size: widgets and focus are dropped, then init runs. */
    public final void init(int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = Minecraft.getInstance().font;
        children.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    /** The widgets in the order they were added. */
    public List<AbstractWidget> children() {
        return children;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** The dimmed background leaves nothing to read. */
    public void m_280273_(GuiGraphics graphics) {
    }

    public boolean m_7043_() {
        return true;
    }

    /** The first widget that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : children) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                m_7522_(widget);
                return true;
            }
        }
        return false;
    }

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) {
        return focused != null && focused.charTyped(c, modifiers);
    }

    public AbstractWidget m_7222_() {
        return focused;
    }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null) {
            focused.m_93692_(false);
        }
        focused = widget;
        if (widget != null) {
            widget.m_93692_(true);
        }
    }

    public Optional<AbstractWidget> m_94729_(double mouseX, double mouseY) {
        return children.stream().filter(widget -> widget.isMouseOver(mouseX, mouseY)).findFirst();
    }
}
