// Stand-in for Minecraft's CompoundTag (named NBT values, with the game's defaults when a key is absent).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public Tag m_128365_(String key, Tag tag) {
        // A null tag throws NullPointerException here; Minecraft throws IllegalArgumentException.
        return tags.put(key, java.util.Objects.requireNonNull(tag));
    }

    /** The tag under the key, or null. */
    public Tag get(String key) {
        return tags.get(key);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber().intValue() : 0;
    }

    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber().longValue() : 0L;
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public boolean m_128471_(String key) {
        return tags.get(key) instanceof NumericTag n && n.getAsNumber().byteValue() != 0;
    }

    /** The compound under the key, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under the key when its elements have the type (or it is empty); else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        // Minecraft treats type 99 as any numeric tag; here only an exact id matches.
        return tag != null && tag.getId() == type;
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag c && tags.equals(c.tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys come in insertion order; Minecraft sorts them.
        StringBuilder out = new StringBuilder("{");
        tags.forEach((k, v) -> out.append(out.length() > 1 ? "," : "")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(v));
        return out.append('}').toString();
    }
}
