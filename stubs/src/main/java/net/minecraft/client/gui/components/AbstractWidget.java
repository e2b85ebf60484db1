// Stand-in for Minecraft's AbstractWidget: position, size, message, visibility, active state and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x;
    private int y;
    protected final int width;
    protected final int height;
    private Component message;
    private boolean focused;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public Component getMessage() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /** Tooltips are not drawn here. */
    public void m_257544_(Tooltip tooltip) {
    }

    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean m_93696_() {
        return focused;
    }

    /** Under the mouse and able to take it: visible, active and inside the bounds. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** A left click over the widget is taken (returns true). */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // No click sound plays here, unlike Minecraft, which plays one before onClick.
        onClick(mouseX, mouseY);
        return true;
    }

    protected abstract void onClick(double mouseX, double mouseY);

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            // Hover state and tooltip are not updated here, unlike Minecraft's render.
            renderWidget(graphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
