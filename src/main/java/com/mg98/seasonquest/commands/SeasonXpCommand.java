/*
 * Registers the operator-only /season xp add and /season xp set subcommands and applies them to an
 * online player's season XP through SeasonGuiManager. Each run reads the player name and amount,
 * writes the new XP, reports the stored XP and rank name to the sender, and then pushes fresh data
 * to every open season GUI so viewers see the change at once.
 */
package com.mg98.seasonquest.commands;

import com.mg98.seasonquest.gui.SeasonGuiManager;
import com.mg98.seasonquest.network.SeasonNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** /season xp add|set &lt;spieler&gt; &lt;menge&gt; — vergibt Season-XP (z. B. als FTB-Befehlsbelohnung). */
public class SeasonXpCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("season")
                .then(Commands.literal("xp")
                    .requires(src -> src.hasPermission(2))
                    .then(Commands.literal("add")
                        .then(Commands.argument("player", StringArgumentType.string())
                            .then(Commands.argument("amount", IntegerArgumentType.integer())
                                .executes(ctx -> changeXp(ctx, true)))))
                    .then(Commands.literal("set")
                        .then(Commands.argument("player", StringArgumentType.string())
                            .then(Commands.argument("amount", IntegerArgumentType.integer())
                                .executes(ctx -> changeXp(ctx, false)))))
                )
        );
    }

    private static int changeXp(CommandContext<CommandSourceStack> ctx, boolean add) {
        String name = StringArgumentType.getString(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // Only online players are found by name; any other name takes the failure path and returns
        // 0.
        var target = ctx.getSource().getServer().getPlayerList().getPlayerByName(name);
        if (target == null) {
            ctx.getSource().sendFailure(Component.literal("§cSpieler nicht gefunden."));
            return 0;
        }

        // Add is read-modify-write (current 120 plus amount 30 stores 150); set stores the amount
        // as given.
        SeasonGuiManager.setSeasonXp(target, add ? SeasonGuiManager.getSeasonXp(target) + amount : amount);
        // XP is read back instead of reusing the computed value, so the message shows what the
        // manager actually holds.
        int xp = SeasonGuiManager.getSeasonXp(target);
        String rang = SeasonGuiManager.getRangName(SeasonGuiManager.getRang(xp));
        ctx.getSource().sendSuccess(() ->
            Component.literal("§6" + name + "§7: §b" + xp + " Season-XP §7(Rang §e" + rang + "§7)"), true);

        SeasonNetworking.resyncOpenGuis(ctx.getSource().getServer());
        // The new XP becomes the command result.
        return xp;
    }
}
