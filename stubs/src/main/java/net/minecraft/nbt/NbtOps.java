// Stand-in for Minecraft's NbtOps (the NBT format for codecs).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag createString(String value) {
        return StringTag.m_129297_(value);
    }

    @Override
    public Tag createNumeric(Number value) {
        if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        }
        if (value instanceof Integer || value instanceof Short) {
            return IntTag.valueOf(value.intValue());
        }
        if (value instanceof Long l) {
            return LongTag.valueOf(l);
        }
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::m_128365_);
        return tag;
    }

    @Override
    public Tag createList(List<Tag> elements) {
        ListTag list = new ListTag();
        list.addAll(elements);
        return list;
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        Map<String, Tag> map = new java.util.LinkedHashMap<>();
        compound.m_128431_().forEach(k -> map.put(k, compound.get(k)));
        return DataResult.success(map);
    }

    @Override
    public DataResult<List<Tag>> getListValues(Tag input) {
        return input instanceof ListTag list ? DataResult.success(new ArrayList<>(list)) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        return out == this ? (U) input.m_6426_() : DynamicOps.super.convertTo(out, input);
    }
}
