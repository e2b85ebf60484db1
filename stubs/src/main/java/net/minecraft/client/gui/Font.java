// Stand-in for Minecraft's Font: every character is 6 pixels wide; cuts and word-wraps text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** The longest prefix of text that fits in maxWidth pixels. */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH)));
    }

    /** Wraps at spaces and line breaks; a word longer than a line is cut. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > perLine) {
                    if (line.length() > 0) {
                        lines.add(FormattedCharSequence.of(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(FormattedCharSequence.of(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(FormattedCharSequence.of(line.toString()));
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.of(line.toString()));
        }
        return lines;
    }
}
