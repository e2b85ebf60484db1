// Stand-in for Forge's ServerLifecycleHooks (the server that is running, or null).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer current;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return current; }

    /** Set by MinecraftServer when it starts and stops. */
    public static void setCurrentServer(MinecraftServer server) { current = server; }
}
