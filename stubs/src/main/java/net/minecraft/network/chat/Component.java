// Stand-in for Minecraft's Component (chat text: literal or translated, with appended parts).
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** The literal text or the translated text (the key when untranslated), followed by the siblings. */
    @Override
    String getString();
}
