// Stand-in for Minecraft's EditBox: a text field with filter, max length and responder that takes typed keys and chars.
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
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Ignored when the filter refuses it; cut to the max length; the cursor goes to the end. */
    public void m_94144_(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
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
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            changed();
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

    /** Inserts at the cursor, as far as the max length allows, if the filter accepts the result. */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0 || text.isEmpty()) {
            return;
        }
        String added = text.length() > room ? text.substring(0, room) : text;
        String next = value.substring(0, cursor) + added + value.substring(cursor);
        if (filter.test(next)) {
            value = next;
            cursor += added.length();
            changed();
        }
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!m_94204_() || c < 32 || c == 127) {
            return false;
        }
        insertText(String.valueOf(c));
        return true;
    }

    /** Backspace 259, Delete 261, Right 262, Left 263, Home 268, End 269. */
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_94204_()) {
            return false;
        }
        switch (key) {
            case 259 -> delete(cursor - 1);
            case 261 -> delete(cursor);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    private void delete(int index) {
        if (index < 0 || index >= value.length()) {
            return;
        }
        String next = value.substring(0, index) + value.substring(index + 1);
        if (filter.test(next)) {
            value = next;
            cursor = index;
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    // A click puts the cursor at the clicked character.
    @Override
    protected void onClick(double mouseX, double mouseY) {
        cursor = font.m_92834_(value, (int) mouseX - textX()).length();
    }

    private int textX() {
        return bordered ? getX() + 4 : getX();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.m_280509_(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1,
                    m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        String shown = font.m_92834_(value, bordered ? width - 8 : width);
        int y = bordered ? getY() + (height - 8) / 2 : getY();
        graphics.m_280056_(font, shown, textX(), y, editable ? 0xFFE0E0E0 : 0xFF707070, true);
    }
}
