// Stand-in for Minecraft's FormattedCharSequence (one laid-out line of text; here it keeps the plain string).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String getString();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
