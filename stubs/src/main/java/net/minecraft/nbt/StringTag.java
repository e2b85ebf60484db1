// Stand-in for Minecraft's StringTag (an NBT string).
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        return new StringTag(java.util.Objects.requireNonNull(value));
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    public String getAsString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && s.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return quote(value);
    }

    static String quote(String s) {
        // Minecraft picks single quotes when a double quote comes first; this always uses double.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
