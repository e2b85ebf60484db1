// Stand-in for Minecraft's HolderLookup (only its Provider type, the registry view passed to NBT helpers).
package net.minecraft.core;

public interface HolderLookup {
    /** A view of the registries; RegistryAccess is one. */
    interface Provider {
    }
}
