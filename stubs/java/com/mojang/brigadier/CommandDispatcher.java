// Stand-in for Brigadier's dispatcher: one command tree, input split at spaces, literals before arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Input is cut at every run of spaces, so a quoted argument containing a space becomes
        // several words, unlike Brigadier, whose StringReader keeps a quoted string() argument
        // whole.
        for (String word : input.trim().split(" +")) {
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) next = child;
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (child.getType() == null || !child.canUse(source)) continue;
                try {
                    arguments.put(child.getName(), child.getType().parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) throw error != null ? error : unknown(input);
            node = next;
        }
        if (node.getCommand() == null) throw unknown(input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unbekannter oder unvollständiger Befehl: " + input);
    }
}
