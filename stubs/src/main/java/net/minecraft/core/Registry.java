// Stand-in for Minecraft's Registry (ids to entries and back, with a default entry for missing ids).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /** defaultId names the entry returned for unknown ids (null: none). */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Adds an entry; registering an id again replaces its entry. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        T old = byId.put(id, value);
        if (old != null) {
            byValue.remove(old);
        }
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    public Stream<T> m_123024_() {
        return byId.values().stream();
    }
}
