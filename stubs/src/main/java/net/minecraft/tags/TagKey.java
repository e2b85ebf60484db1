// Stand-in for Minecraft's TagKey (a named tag of a registry, holding its member entries).
package net.minecraft.tags;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> KEYS = new ConcurrentHashMap<>();
    private final Set<T> members = Collections.synchronizedSet(new LinkedHashSet<>());

    /** The same key object for the same registry and id. */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) KEYS.computeIfAbsent(registry.m_135782_() + "#" + location, k -> new TagKey<>());
    }

    /** Binds an entry to the tag. */
    public TagKey<T> add(T value) {
        members.add(value);
        return this;
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    public Set<T> values() {
        return Collections.unmodifiableSet(members);
    }
}
