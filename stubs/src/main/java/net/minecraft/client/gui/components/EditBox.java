// Stand-in for Minecraft's EditBox: a text field with filter, max length and responder; typed chars go at the end, Backspace takes the last.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean editable = true;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Ignored when the filter refuses it; cut to the max length. */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            set(text.length() > maxLength ? text.substring(0, maxLength) : text);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            set(value.substring(0, maxLength));
        }
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public boolean m_94213_() {
        return f_93624_;
    }

    public boolean m_94204_() {
        return f_93624_ && m_93696_() && editable;
    }

    /** Appended while the max length allows and the filter accepts the result. */
    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!m_94204_() || c < 32 || c == 127) {
            return false;
        }
        if (value.length() < maxLength && filter.test(value + c)) {
            set(value + c);
        }
        return true;
    }

    /** Backspace (259) deletes the last character if the filter accepts what is left. */
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_94204_() || key != 259) {
            return false;
        }
        String next = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        if (!next.equals(value) && filter.test(next)) {
            set(next);
        }
        return true;
    }

    private void set(String text) {
        value = text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** The screen gives the clicked box the focus; there is no cursor to place. */
    @Override
    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = font.m_92834_(value, bordered ? width - 8 : width);
        graphics.m_280056_(font, shown, bordered ? getX() + 4 : getX(), bordered ? getY() + (height - 8) / 2 : getY(),
                editable ? 0xFFE0E0E0 : 0xFF707070, true);
    }
}
