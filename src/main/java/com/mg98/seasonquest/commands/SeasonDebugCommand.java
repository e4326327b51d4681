/*
 * Builds the `/season debug` command tree with Brigadier. The bare node prints a help list. Each
 * literal subcommand delegates to the FTB integration, diagnostics, progress or playtime helpers,
 * and most of them read SeasonState.currentWeek. The permission check sits on the debug node, so
 * every child is also limited to permission level 2. Handlers return 1 on success and 0 when they
 * report a missing log file or an unknown player.
 */
package com.mg98.seasonquest.commands;

import com.mg98.seasonquest.diagnostics.SeasonErrorChecker;
import com.mg98.seasonquest.ftb.FtbSeasonIntegration;
import com.mg98.seasonquest.progress.ProgressUtil;
import com.mg98.seasonquest.progress.SeasonProgress;
import com.mg98.seasonquest.state.SeasonState;
import com.mg98.seasonquest.util.PlaytimeUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class SeasonDebugCommand {

    /**
     * Brigadier merges literal nodes with the same name, so another command that also registers
     * "season" shares this root.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("season")
                .then(Commands.literal("debug")
                    .requires(src -> src.hasPermission(2))

                    .executes(ctx -> {
                        // Passing false as the second argument keeps the message from being
                        // broadcast to other operators.
                        ctx.getSource().sendSuccess(
                            () -> Component.literal(
                                "§6Season Debug:\n" +
                                "§e/season debug info\n" +
                                "§e/season debug ftb\n" +
                                "§e/season debug rotate\n" +
                                "§e/season debug reset\n" +
                                "§e/season debug check\n" +
                                "§e/season debug player <name>\n" +
                                "§e/season debug log\n" +
                                "§e/season debug playtime"
                            ),
                            false
                        );
                        return 1;
                    })

                    // info
                    .then(Commands.literal("info")
                        .executes(ctx -> {
                            // The output shows currentWeek and lastRotation exactly as they are
                            // held in memory.
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("§6Debug Info:\n" +
                                    "§eSeason: §b" + SeasonState.currentWeek + "\n" +
                                    "§eRotation: §b" + SeasonState.lastRotation),
                                false
                            );
                            return 1;
                        })
                    )

                    // ftb check
                    .then(Commands.literal("ftb")
                        .executes(ctx -> {
                            // getPlayerOrException throws when the command is run from the
                            // console, and Brigadier reports that throw as a failed command. The
                            // ftb, reset and check subcommands therefore only work for players.
                            FtbSeasonIntegration.checkChapters(ctx.getSource().getPlayerOrException());
                            FtbSeasonIntegration.checkQuests(ctx.getSource().getPlayerOrException());
                            return 1;
                        })
                    )

                    // rotation trigger
                    .then(Commands.literal("rotate")
                        .executes(ctx -> {
                            // The rotation is applied again for the week already in SeasonState;
                            // this subcommand does not change currentWeek itself.
                            FtbSeasonIntegration.applyWeekRotation(ctx.getSource().getServer(), SeasonState.currentWeek);
                            ctx.getSource().sendSuccess(() -> Component.literal("§aRotation ausgeführt."), false);
                            return 1;
                        })
                    )

                    // reset chapters
                    .then(Commands.literal("reset")
                        .executes(ctx -> {
                            FtbSeasonIntegration.resetSeasonChapters(ctx.getSource().getPlayerOrException(), ctx.getSource().getServer());
                            return 1;
                        })
                    )

                    // error checker
                    .then(Commands.literal("check")
                        .executes(ctx -> {
                            // The boolean result of checkAll is ignored, so the command returns 1
                            // even when a check fails.
                            SeasonErrorChecker.checkAll(ctx.getSource().getPlayerOrException());
                            return 1;
                        })
                    )

                    // log anzeigen
                    .then(Commands.literal("log")
                        .executes(ctx -> {
                            try {
                                // The relative path is resolved against the server's working
                                // directory.
                                Path logFile = Paths.get("logs/seasonquest.log");
                                if (!Files.exists(logFile)) {
                                    ctx.getSource().sendFailure(Component.literal("§cLog-Datei nicht gefunden."));
                                    return 0;
                                }

                                // The whole file is read into memory before the last lines are
                                // picked.
                                var lines = Files.readAllLines(logFile);
                                ctx.getSource().sendSuccess(() -> Component.literal("§6--- Season Log (letzte 15) ---"), false);
                                // Only the last 15 lines are sent. With 40 lines it skips 25; with
                                // 10 lines, max(0, -5) gives 0 and all 10 are shown.
                                lines.stream()
                                    .skip(Math.max(0, lines.size() - 15))
                                    .forEach(line -> ctx.getSource().sendSuccess(() -> Component.literal("§7" + line), false));
                            } catch (Exception e) {
                                // Read errors are only reported; execution then falls through to
                                // return 1.
                                ctx.getSource().sendFailure(Component.literal("§cFehler: " + e.getMessage()));
                            }
                            return 1;
                        })
                    )

                    // playtime
                    .then(Commands.literal("playtime")
                        .executes(ctx -> {
                            // One message is sent per online player. With nobody online nothing is
                            // printed, and the command still returns 1.
                            for (var p : ctx.getSource().getServer().getPlayerList().getPlayers()) {
                                ctx.getSource().sendSuccess(() ->
                                    Component.literal("§6" + p.getName().getString() + "§7: " + PlaytimeUtil.getPlaytimeString(p)),
                                    false);
                            }
                            return 1;
                        })
                    )

                    // player progress
                    .then(Commands.literal("player")
                        .then(Commands.argument("name", StringArgumentType.string())
                            .executes(ctx -> {
                                // StringArgumentType.string() accepts one word, or a quoted string
                                // that may contain spaces.
                                String name = StringArgumentType.getString(ctx, "name");
                                // Only online players can be found; an offline name gives null.
                                var target = ctx.getSource().getServer().getPlayerList().getPlayerByName(name);
                                if (target == null) {
                                    ctx.getSource().sendFailure(Component.literal("§cSpieler nicht gefunden."));
                                    return 0;
                                }

                                // Progress is looked up for the current week. The message prints
                                // completed/total quests, the percentage from getPercent and the
                                // claimedRewards value.
                                SeasonProgress prog = ProgressUtil.getProgress(target, SeasonState.currentWeek);
                                ctx.getSource().sendSuccess(() ->
                                    Component.literal("§6" + name + "§7: " + prog.completedQuests + "/" + prog.totalQuests +
                                        " (" + prog.getPercent() + "%) | Rewards: " + prog.claimedRewards),
                                    false);
                                return 1;
                            })
                        )
                    )
                )
        );
    }
}
