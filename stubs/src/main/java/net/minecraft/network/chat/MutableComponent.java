// Stand-in for Minecraft's MutableComponent (a component that takes styles and appended parts).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    /** Styles change no text, and nothing here reads them. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : Language.getInstance().getOrDefault(key));
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }
}
