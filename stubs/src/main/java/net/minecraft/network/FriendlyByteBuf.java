// Stand-in for Minecraft's FriendlyByteBuf (a growable byte buffer with the game's encodings: var-ints, UTF, enums, NBT, item stacks).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        data = new byte[64];
    }

    /** A buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " past writerIndex " + writerIndex);
        }
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | (readByte() & 0xFF);
        }
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift >= 28) {
                throw new IllegalStateException("VarInt too big");
            }
        }
    }

    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    public long m_130258_() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift >= 63) {
                throw new IllegalStateException("VarLong too big");
            }
        }
    }

    public FriendlyByteBuf m_130070_(String value) {
        // Minecraft rejects strings longer than 32767 characters here and on reading; this stub
        // sets no length limit.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
        return this;
    }

    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("String length " + length + " exceeds readable bytes " + readableBytes());
        }
        String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return new ResourceLocation(m_130277_());
    }

    /** A compound (or null) in binary NBT form. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        if (tag == null) {
            return writeByte(0);
        }
        writeByte(10);
        writeTag(tag);
        return this;
    }

    public CompoundTag readNbt() {
        byte type = readByte();
        // Minecraft limits how much NBT one read may take; this stub reads any amount.
        return type == 0 ? null : (CompoundTag) readTag(type);
    }

    private void writeTag(Tag tag) {
        switch (tag.getId()) {
            case 1 -> writeByte(((NumericTag) tag).getAsNumber().byteValue());
            case 3 -> writeInt(((NumericTag) tag).getAsNumber().intValue());
            case 4 -> writeLong(((NumericTag) tag).getAsNumber().longValue());
            // NBT strings get a var-int length and standard UTF-8 here, while Minecraft's NBT
            // writes a two-byte length in modified UTF-8, so these bytes differ from the game's.
            case 8 -> m_130070_(((StringTag) tag).getAsString());
            case 9 -> {
                ListTag list = (ListTag) tag;
                writeByte(list.getElementType());
                writeInt(list.size());
                list.forEach(this::writeTag);
            }
            case 10 -> {
                CompoundTag compound = (CompoundTag) tag;
                for (String key : compound.m_128431_()) {
                    Tag value = compound.get(key);
                    writeByte(value.getId());
                    m_130070_(key);
                    writeTag(value);
                }
                writeByte(0);
            }
            // Only byte, int, long, string, list and compound tags are handled; Minecraft also
            // writes short, float, double and array tags, which throw here.
            default -> throw new IllegalArgumentException("Unknown tag type " + tag.getId());
        }
    }

    private Tag readTag(byte type) {
        switch (type) {
            case 1: return ByteTag.valueOf(readByte());
            case 3: return IntTag.valueOf(readInt());
            case 4: return LongTag.valueOf(readLong());
            case 8: return StringTag.m_129297_(m_130277_());
            case 9: {
                byte elementType = readByte();
                int size = readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readTag(elementType));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte t = readByte(); t != 0; t = readByte()) {
                    String key = m_130277_();
                    compound.m_128365_(key, readTag(t));
                }
                return compound;
            }
            default: throw new IllegalStateException("Unknown tag type " + type);
        }
    }

    /** Presence flag, item id, count and tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            return writeBoolean(false);
        }
        writeBoolean(true);
        // Minecraft writes the item's numeric registry id and a one-byte count; this stub writes
        // the id as text and the count as a var-int.
        writeResourceLocation(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        m_130130_(stack.m_41613_());
        return writeNbt(stack.m_41783_());
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(readResourceLocation()), m_130242_());
        stack.m_41751_(readNbt());
        return stack;
    }
}
