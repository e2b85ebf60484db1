// Stand-in for Minecraft's CommandSourceStack: who runs a command (an entity, or the console) and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;

    /** entity is null for the console. */
    public CommandSourceStack(Entity entity) {
        this.entity = entity;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_81352_(Component message) {
        send(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    // A player gets the reply as a system message; the console prints it.
    private void send(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.m_213846_(message);
        } else {
            System.out.println(message.getString());
        }
    }
}
