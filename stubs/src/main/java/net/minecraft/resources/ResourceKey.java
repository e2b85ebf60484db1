// Stand-in for Minecraft's ResourceKey (an id within a named registry).
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/**
 * Only the location is kept and toString is Object's; Minecraft's ResourceKey also keeps its
 * registry name and prints both.
 */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(location));
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return intern(registryKey.location, location);
    }

    /** The key naming a registry itself. */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return intern(ROOT, location);
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
