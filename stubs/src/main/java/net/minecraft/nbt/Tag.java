// Stand-in for Minecraft's NBT Tag (a typed NBT value; equality by value).
package net.minecraft.nbt;

public interface Tag {
    /** The NBT type id: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound. */
    byte getId();

    Tag m_6426_();
}
