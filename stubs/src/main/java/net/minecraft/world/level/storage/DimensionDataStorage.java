// Stand-in for Minecraft's DimensionDataStorage (SavedData by name, saved to and loaded from in-memory "files").
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files;

    public DimensionDataStorage() {
        this(new HashMap<>());
    }

    /** Starts from saved files (name to {data: ...}), e.g. those of another storage's save(). */
    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = files;
    }

    /** The loaded data, else the saved file loaded, else a new one. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = files.get(name);
            data = file != null ? load.apply(file.m_128469_("data")) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty data to its file. */
    public synchronized void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag file = new CompoundTag();
                file.m_128365_("data", data.m_7176_(new CompoundTag()));
                files.put(name, file);
                data.setDirty(false);
            }
        });
    }

    public Map<String, CompoundTag> getFiles() {
        return files;
    }
}
