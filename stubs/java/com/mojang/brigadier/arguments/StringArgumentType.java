// Stand-in for Brigadier's string arguments (one word each here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    private StringArgumentType() {}

    public static ArgumentType<String> word() {
        return word -> word;
    }

    public static ArgumentType<String> string() {
        // Unlike Brigadier, no quoted phrase is read; quotes stay in the word.
        return word -> word;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
