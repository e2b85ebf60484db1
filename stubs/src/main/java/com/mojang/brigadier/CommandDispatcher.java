// Stand-in for Brigadier's CommandDispatcher: registers literal trees and runs space-separated commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** The root node; its children are the registered root literals. */
    public CommandNode<S> getRoot() {
        return root;
    }

    /**
     * Walks the tree token by token (literals first, then arguments), skipping nodes whose
     * requirement the source fails, and runs the last node's command.
     */
    public int execute(String command, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Splitting on single spaces means no argument can ever contain a space, unlike Brigadier,
        // where greedy-string and quoted-string arguments can.
        for (String token : command.split(" ", -1)) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() && child.getName().equals(token) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            CommandSyntaxException failure = null;
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() || !child.canUse(source)) {
                        continue;
                    }
                    try {
                        arguments.put(child.getName(), child.parse(token));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        failure = e;
                    }
                }
            }
            if (next == null) {
                throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command: " + command);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + command);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
