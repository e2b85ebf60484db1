// Stand-in for Minecraft's MinecraftServer: levels, players, queued tasks and the plain tick loop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private int tickCount;

    /** The new server is the running one (ServerLifecycleHooks) until it stops. */
    public MinecraftServer() { ServerLifecycleHooks.setCurrentServer(this); }

    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    public void addPlayer(ServerPlayer player) { playerList.addPlayer(player); }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public Commands getCommands() { return commands; }

    /** Queues a task for the next tick; safe from any thread. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        // Tasks queued while these run wait for the next tick.
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task != null) task.run();
        }
        for (ServerLevel level : m_129785_()) level.tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
    }

    /** Posts ServerStoppedEvent; the server is no longer the running one. */
    public void stopServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }

    public int m_129921_() { return tickCount; }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public PlayerList m_6846_() { return playerList; }
}
