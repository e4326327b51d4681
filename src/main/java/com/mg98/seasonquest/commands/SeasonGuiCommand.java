/*
 * Registers the /season command tree with Brigadier and routes each branch to the GUI, rotation or
 * registry code. The bare command checks the playtime gate, marks the player's GUI open and pushes
 * a forced-open sync, while close only clears that mark. Admin branches change RotationState,
 * SeasonRotation or SeasonRegistry and then go through done, which reports success and resyncs
 * every GUI still marked open, so the change always comes first and the refresh second. Handlers
 * return 1 on success and 0 after sending a failure message.
 */
package com.mg98.seasonquest.commands;

import com.mg98.seasonquest.ftb.SeasonChapterVisibility;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.gui.SeasonGuiManager;
import com.mg98.seasonquest.network.SeasonNetworking;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.rotation.SeasonRotation;
import com.mg98.seasonquest.state.SeasonState;
import com.mg98.seasonquest.util.PlaytimeUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.time.DayOfWeek;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /season öffnet die Season-GUI (ab der Mindest-Spielzeit), /season close meldet sie geschlossen,
 * /season admin ... steuert Zyklus und Season-Registry (Level 4, wie die Admin-Daten der GUI).
 */
public class SeasonGuiCommand {

    /**
     * Called with the server's dispatcher, and the whole tree hangs off one literal. The admin
     * node needs permission level 4. Brigadier hides nodes whose requirement fails, so a level 0
     * player typing an admin command gets an unknown-command failure rather than a permission
     * message, as the tests expect.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("season")
                .executes(ctx -> {
                    // getPlayerOrException throws a command syntax exception for the console or
                    // other non-player sources, and Brigadier turns it into a failure reply.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // A gated player gets the popup and nothing else: no open mark and no sync
                    // packet, so the client never receives GUI data. In the tests a player with 0h
                    // of playtime is refused, while one with 20h gets the GUI.
                    if (!SeasonChapterVisibility.isSeasonVisible(player)) {
                        PlaytimeUtil.showPlaytimeGatePopup(player);
                        return 0;
                    }
                    // resyncOpenGuis only pushes updates to players with this mark. Without it,
                    // this player's window would keep stale data after later admin changes.
                    SeasonGuiManager.setGuiOpen(player, true);
                    // forceOpen true tells the client to open the screen, while resyncs send false
                    // and only update a screen that is already open.
                    SeasonNetworking.sendSync(player, true);
                    return 1;
                })

                // GUI geschlossen
                .then(Commands.literal("close")
                    .executes(ctx -> {
                        // Only clears the server-side mark, so resyncOpenGuis skips this player
                        // from now on. No packet is sent back.
                        SeasonGuiManager.setGuiOpen(ctx.getSource().getPlayerOrException(), false);
                        return 1;
                    })
                )

                .then(Commands.literal("admin")
                    .requires(src -> src.hasPermission(4))

                    // start <season> <tag> <stunde> <minute> <tage> <stunden>
                    .then(Commands.literal("start")
                        .then(Commands.argument("season", IntegerArgumentType.integer())
                            .then(Commands.argument("day", StringArgumentType.string())
                                .then(Commands.argument("hour", IntegerArgumentType.integer(0, 23))
                                    .then(Commands.argument("minute", IntegerArgumentType.integer(0, 59))
                                        .then(Commands.argument("intervalDays", IntegerArgumentType.integer())
                                            .then(Commands.argument("intervalHours", IntegerArgumentType.integer())
                                                .executes(SeasonGuiCommand::start)))))))
                    )

                    .then(Commands.literal("stop")
                        .executes(ctx -> {
                            // Stops at once: the tests expect both running and pendingStop to be
                            // false afterwards.
                            RotationState.requestStop();
                            return done(ctx, "§eZyklus gestoppt.");
                        })
                    )

                    .then(Commands.literal("softstop")
                        .executes(ctx -> {
                            // Only sets a pending stop, so the cycle keeps running until the next
                            // due rotation ends it.
                            RotationState.requestSoftStop();
                            return done(ctx, "§eZyklus endet mit der nächsten Rotation.");
                        })
                    )

                    .then(Commands.literal("rotate")
                        .executes(ctx -> {
                            // Rotates immediately, regardless of the schedule. The reply reads
                            // currentWeek afterwards, so it shows the season actually reached,
                            // which skips unregistered numbers (1 goes to 3 when 2 is not
                            // registered).
                            SeasonRotation.rotateToNextSeason(ctx.getSource().getServer());
                            // A manual rotation restarts the interval from now, so the next
                            // automatic rotation does not come due right after it. With a 0 day 6
                            // hour interval the next one lands about six hours later. A stopped
                            // cycle gets no new schedule.
                            if (RotationState.running) RotationState.resetNextRotationFromNow();
                            return done(ctx, "§aRotiert — aktuelle Season: §b" + SeasonState.currentWeek);
                        })
                    )

                    .then(Commands.literal("set")
                        .then(Commands.argument("season", IntegerArgumentType.integer())
                            .executes(ctx -> {
                                int season = IntegerArgumentType.getInteger(ctx, "season");
                                SeasonRotation.setActiveWeek(season, ctx.getSource().getServer());
                                // setActiveWeek reports nothing back, so success is judged by
                                // whether currentWeek now equals the requested number. Asking for
                                // a season that is not registered leaves the week as it was and
                                // fails here.
                                if (SeasonState.currentWeek != season) {
                                    ctx.getSource().sendFailure(Component.literal("§cSeason " + season + " ist nicht eingerichtet."));
                                    return 0;
                                }
                                return done(ctx, "§aAktive Season: §b" + season);
                            })
                        )
                    )

                    .then(Commands.literal("add")
                        .then(Commands.argument("season", IntegerArgumentType.integer())
                            .then(Commands.argument("chapterId", StringArgumentType.string())
                                .executes(ctx -> {
                                    int season = IntegerArgumentType.getInteger(ctx, "season");
                                    String chapterId = StringArgumentType.getString(ctx, "chapterId");
                                    // addOrUpdate returns false both for a bad season number and
                                    // for a bad chapter ID or unreadable registry file, so the
                                    // reply repeats the range test to tell the cases apart. With a
                                    // maximum of 24, season 25 gets the range message, while
                                    // season 3 with a non-hex ID gets the other one.
                                    if (!SeasonRegistry.addOrUpdate(season, chapterId)) {
                                        ctx.getSource().sendFailure(Component.literal(season < 1 || season > SeasonRegistry.MAX_SEASONS
                                            ? "§cSeason muss zwischen 1 und " + SeasonRegistry.MAX_SEASONS + " liegen."
                                            : "§cKapitel-ID ist nicht hexadezimal oder seasonquest_chapters.json nicht lesbar."));
                                        return 0;
                                    }
                                    // Echoes the stored ID rather than the typed one, so the admin
                                    // sees the normalised form, such as a lowercase ID shown in
                                    // upper case.
                                    return done(ctx, "§aSeason " + season + " → Kapitel §b" + SeasonRegistry.getChapterId(season));
                                })
                            )
                        )
                    )

                    .then(Commands.literal("remove")
                        .then(Commands.argument("season", IntegerArgumentType.integer())
                            .executes(ctx -> {
                                int season = IntegerArgumentType.getInteger(ctx, "season");
                                // remove fails for a season that is not registered, so removing
                                // the same season twice fails the second time.
                                if (!SeasonRegistry.remove(season)) {
                                    ctx.getSource().sendFailure(Component.literal("§cSeason " + season + " ist nicht eingetragen."));
                                    return 0;
                                }
                                return done(ctx, "§eSeason " + season + " entfernt.");
                            })
                        )
                    )
                )
        );
    }

    /**
     * Builds a cycle from six arguments: start season, weekday, hour 0 to 23 and minute 0 to 59
     * (both bounded by their argument types), then interval days and hours. The interval values
     * have no bounds here and are checked by RotationState.start.
     */
    private static int start(CommandContext<CommandSourceStack> ctx) {
        DayOfWeek day;
        try {
            // Upper-casing with Locale.ROOT lets "monday" match DayOfWeek.MONDAY without
            // locale-specific case rules. Any other word makes valueOf throw and ends the command
            // before the cycle changes.
            day = DayOfWeek.valueOf(StringArgumentType.getString(ctx, "day").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal("§cUngültiger Wochentag (MONDAY … SUNDAY)."));
            return 0;
        }
        int season = IntegerArgumentType.getInteger(ctx, "season");
        // A false return is reported as an interval below one hour. 0 days 0 hours is refused and
        // the cycle stays stopped, while 0 days 6 hours starts it.
        if (!RotationState.start(season, day, IntegerArgumentType.getInteger(ctx, "hour"),
                IntegerArgumentType.getInteger(ctx, "minute"), IntegerArgumentType.getInteger(ctx, "intervalDays"),
                IntegerArgumentType.getInteger(ctx, "intervalHours"))) {
            ctx.getSource().sendFailure(Component.literal("§cDas Intervall muss mindestens 1 Stunde betragen."));
            return 0;
        }
        // The reply reads the values back from RotationState, so it shows what was stored. %02d
        // pads single digits, so hour 12 and minute 0 print as 12:00.
        return done(ctx, "§aZyklus gestartet: Season " + season + " am " + day + " "
            + String.format("%02d:%02d", RotationState.startHour, RotationState.startMinute)
            + ", danach alle " + RotationState.intervalDays + "t " + RotationState.intervalHours + "h.");
    }

    /** Erfolgsmeldung an den Admin, dann alle offenen GUIs aktualisieren. */
    private static int done(CommandContext<CommandSourceStack> ctx, String message) {
        // The true flag also lets Minecraft relay the message to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal(message), true);
        // Runs after every successful admin change and pushes fresh data with forceOpen false, so
        // open windows update in place and closed ones stay closed.
        SeasonNetworking.resyncOpenGuis(ctx.getSource().getServer());
        return 1;
    }
}
