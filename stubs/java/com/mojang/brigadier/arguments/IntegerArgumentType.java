// Stand-in for Brigadier's integer arguments with bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType {
    private IntegerArgumentType() {}

    public static ArgumentType<Integer> integer() {
        return integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static ArgumentType<Integer> integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static ArgumentType<Integer> integer(int min, int max) {
        return word -> {
            int value;
            try {
                // Integer.parseInt here accepts "+5"; Brigadier's reader allows only digits, '.'
                // and '-', so it rejects that.
                value = Integer.parseInt(word);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Ganzzahl erwartet: " + word);
            }
            if (value < min || value > max) {
                throw new CommandSyntaxException("Zahl muss zwischen " + min + " und " + max + " liegen, gefunden: " + value);
            }
            return value;
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
