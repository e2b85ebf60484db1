// Stand-in for the game's start: boots the host and the mod, runs a server with one player for 40 ticks and prints what runs.
package net.minecraftforge.fml.loading;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;

public final class ExampleStart {
    private ExampleStart() {}

    public static void main(String[] args) {
        StandInHost.boot();
        MinecraftServer server = StandInHost.startServer();
        ServerPlayer player = StandInHost.addPlayer(server, "Steve");
        for (int i = 0; i < 40; i++) server.tickServer();
        System.out.println("Server ticked " + server.m_129921_() + " times with " + server.m_6846_().m_11314_().size()
                + " player(s); " + player.getName().getString() + " is in " + player.m_284548_().m_46472_().m_135782_());
        for (Registry<?> registry : List.of(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.RECIPE_SERIALIZER)) {
            List<String> ids = registry.keySet().stream().filter(id -> id.m_135827_().equals("velnemex"))
                    .map(ResourceLocation::toString).toList();
            System.out.println(registry.key().m_135782_() + ": " + ids);
        }
        System.out.println("Tools and utilities tab: " + StandInHost.tabContents(CreativeModeTabs.f_256869_));
        System.out.println("Command roots: " + server.getCommands().getDispatcher().getRoot().getChildren().stream()
                .map(node -> node.getName()).toList());
    }
}
