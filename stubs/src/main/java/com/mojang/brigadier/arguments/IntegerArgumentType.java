// Stand-in for Brigadier's IntegerArgumentType (an int argument with a lower bound).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;

    private IntegerArgumentType(int min) {
        this.min = min;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String token) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            // An empty token also lands here; Brigadier instead reports that an integer was
            // expected.
            throw new CommandSyntaxException("Invalid integer '" + token + "'");
        }
        if (value < min) {
            throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value);
        }
        return value;
    }
}
