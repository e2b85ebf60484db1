// Stand-in for Minecraft's ListTag (an NBT list whose elements share one type).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    /** The element type id (0 while empty). */
    public byte getElementType() {
        return type;
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            type = 0;
        }
        return removed;
    }

    private void checkType(Tag tag) {
        if (tag.getId() == 0) {
            throw new UnsupportedOperationException("Cannot add an end tag");
        }
        if (type != 0 && type != tag.getId() && !list.isEmpty()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int index) {
        // Minecraft returns a non-string element's text form; this stub returns an empty string.
        return index >= 0 && index < size() && get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public String toString() {
        return list.toString().replace(", ", ",");
    }
}
