// Stand-in for Minecraft's RegistryAccess (the registries a level sees: the built-in ones).
package net.minecraft.core;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

}
