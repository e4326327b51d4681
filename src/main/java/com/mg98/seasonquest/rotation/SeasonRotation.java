/*
 * Switches or ends the active season on the server. The three entry points for rotation, scheduled
 * start and manual setting all pass through applySeasonChange with different flags. That method
 * updates and saves SeasonState, resets the previous season's quest progress by command, sets
 * chapter visibility, notifies players and webhooks, then schedules delayed tasks.
 * endCurrentSeasonWithoutRestart hides every season chapter and sets the week to 0. Both paths end
 * with the same three tasks in order: save the quest file, run an FTB Quests reload, then apply
 * visibility again.
 */
package com.mg98.seasonquest.rotation;

import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.feedback.PopupUtil;
import com.mg98.seasonquest.feedback.SoundUtil;
import com.mg98.seasonquest.ftb.FtbSeasonIntegration;
import com.mg98.seasonquest.ftb.SeasonChapters;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.logging.SeasonLogger;
import com.mg98.seasonquest.state.SeasonState;
import com.mg98.seasonquest.webhook.SeasonWebhook;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.time.LocalDateTime;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;

public class SeasonRotation {

    public static void rotateToNextSeason(MinecraftServer server) {
        int oldSeason = SeasonState.currentWeek;
        int nextSeason = SeasonRegistry.getNextSeasonAfter(oldSeason);
        // -1 means the registry has no next season; nothing is changed.
        if (nextSeason == -1) {
            Log.error("Keine Season zum Rotieren vorhanden.");
            return;
        }
        SeasonLogger.log("ROTATION", "Season changed: " + oldSeason + " -> " + nextSeason);
        // Counts as an automatic rotation, so lastRotation is stamped, and the old season is
        // announced as ended.
        applySeasonChange(nextSeason, server, true, oldSeason, true);
    }

    public static void startScheduledSeason(int season, MinecraftServer server) {
        SeasonLogger.log("ROTATION", "Geplanter Season-Start: Season " + season);
        // An old season of 0 skips the progress reset, the transition message and the season-ended
        // webhook.
        applySeasonChange(season, server, true, 0, false);
    }

    public static void setActiveWeek(int season, MinecraftServer server) {
        int oldSeason = SeasonState.currentWeek;
        // Setting the season that is already active passes 0, so its own progress is not reset.
        // From season 3, setting 5 resets chapter 3, while setting 3 resets nothing.
        applySeasonChange(season, server, false, oldSeason == season ? 0 : oldSeason, false);
    }

    /**
     * Beendet die aktuelle Season ohne eine neue zu starten.
     * Alle Season-Kapitel werden unsichtbar, SeasonState wird auf 0 gesetzt.
     */
    public static void endCurrentSeasonWithoutRestart(MinecraftServer server) {
        int currentSeason = SeasonState.currentWeek;
        // Without an active season it returns at once, so no popups, webhook or saves happen.
        if (currentSeason <= 0) return;

        for (String idStr : SeasonChapters.getAllChapterIds()) {
            FtbSeasonIntegration.setChapterInvisible(server, idStr);
        }

        FtbSeasonIntegration.markQuestFileDirty();

        // Zero marks that no season is active; the autorotation check treats it as nothing to end.
        SeasonState.currentWeek = 0;
        SeasonState.save(server);

        for (var player : server.getPlayerList().getPlayers()) {
            PopupUtil.sendSeasonEndedPopup(player, currentSeason);
        }

        SeasonWebhook.sendSeasonEnded(currentSeason, false);
        SeasonLogger.log("ROTATION", "Season " + currentSeason + " beendet (Zyklus gestoppt, kein Neustart).");
        Log.ok("Season " + currentSeason + " beendet, Zyklus gestoppt.");

        // Each task is queued 100 ticks after the tick the previous one runs. The save therefore
        // comes about 100 ticks after this call, the reload about 200 and the final hide about
        // 300.
        server.tell(new TickTask(server.getTickCount() + 100, () -> {
            try {
                ServerQuestFile.INSTANCE.saveNow();
                Log.ok("FTB Quests gespeichert (Stop).");
            } catch (Exception e) {
                Log.error("FTB Quests Speichern fehlgeschlagen (Stop): " + e.getMessage());
            }

            server.tell(new TickTask(server.getTickCount() + 100, () -> {
                try {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "ftbquests reload");
                    Log.ok("FTB Quests reload ausgeführt (Stop).");
                } catch (Exception e) {
                    Log.error("FTB Quests reload fehlgeschlagen (Stop): " + e.getMessage());
                }

                server.tell(new TickTask(server.getTickCount() + 100, () -> {
                    // Runs after the reload has executed, so the hidden state is set again on the
                    // quest data it leaves in place.
                    for (String idStr : SeasonChapters.getAllChapterIds()) {
                        FtbSeasonIntegration.setChapterInvisible(server, idStr);
                    }
                    FtbSeasonIntegration.markQuestFileDirty();
                    Log.ok("Finale Unsichtbarkeit nach reload gesetzt (Stop).");
                }));
            }));
        }));
    }

    /**
     * Wendet eine Season-Aenderung an: FTB-Sichtbarkeit, Popups, Webhooks.
     *
     * @param announceEndAndStart true = Übergangsnachricht + Season-Ended-Webhook (normale Rotation)
     *                            false = ohne Übergangsnachricht (geplanter Start, manuelles Setzen)
     */
    private static void applySeasonChange(int newSeason, MinecraftServer server,
                                          boolean isAutoRotation, int oldSeason,
                                          boolean announceEndAndStart) {

        // An unregistered season is rejected before any state, progress or visibility changes.
        if (!SeasonRegistry.exists(newSeason)) {
            Log.error("Ungültige/nicht eingerichtete Season: " + newSeason);
            return;
        }

        // State aktualisieren
        SeasonState.currentWeek = newSeason;
        // True only for setActiveWeek, the one caller passing isAutoRotation false.
        SeasonState.manualOverride = !isAutoRotation;

        if (isAutoRotation) {
            SeasonState.lastRotation = LocalDateTime.now();
        }

        // State is saved before the commands below, so the new week is on disk even if a command
        // fails.
        SeasonState.save(server);

        // Quest-Fortschritt der vorherigen Season zurücksetzen
        if (oldSeason > 0 && SeasonRegistry.exists(oldSeason)) {
            // Runs the reset on the previous season's chapter for targets @a. A failure is logged,
            // and the rest of the switch still runs.
            String previousChapterId = SeasonChapters.getChapterIdForWeek(oldSeason);
            try {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                        "ftbquests change_progress @a reset " + previousChapterId);
                Log.ok("Quest-Reset für alle Spieler Season " + oldSeason + " ausgeführt.");
            } catch (Exception e) {
                Log.error("Quest-Reset fehlgeschlagen: " + e.getMessage());
            }
        }

        // Sichtbarkeit SOFORT setzen
        FtbSeasonIntegration.applyWeekRotation(server, newSeason);

        // Spieler-Benachrichtigung
        for (var player : server.getPlayerList().getPlayers()) {
            // The transition line needs both the announce flag and a real previous season; every
            // player still gets the start popup and sound.
            if (announceEndAndStart && oldSeason > 0) {
                player.sendSystemMessage(Component.translatable("popup.seasonquestbymg98.season_transition", oldSeason, newSeason));
            }
            PopupUtil.sendWeekStartPopup(player, newSeason);
            SoundUtil.playWeekStartSound(player);
        }

        // Webhook
        if (announceEndAndStart && oldSeason > 0) {
            SeasonWebhook.sendSeasonEnded(oldSeason, true);
        }
        SeasonWebhook.sendSeasonStart(newSeason);

        // The same delayed save, reload and re-apply sequence as the stop path, with visibility
        // for the new season applied last.
        server.tell(new TickTask(server.getTickCount() + 100, () -> {
            try {
                ServerQuestFile.INSTANCE.saveNow();
                Log.ok("FTB Quests gespeichert.");
            } catch (Exception e) {
                Log.error("FTB Quests Speichern fehlgeschlagen: " + e.getMessage());
            }

            server.tell(new TickTask(server.getTickCount() + 100, () -> {
                try {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "ftbquests reload");
                    Log.ok("FTB Quests reload ausgeführt.");
                } catch (Exception e) {
                    Log.error("FTB Quests reload fehlgeschlagen: " + e.getMessage());
                }

                // Finale Sichtbarkeit nach reload
                server.tell(new TickTask(server.getTickCount() + 100, () -> {
                    FtbSeasonIntegration.applyWeekRotation(server, newSeason);
                    Log.ok("Finale Sichtbarkeit nach reload gesetzt.");
                }));
            }));
        }));

        // Logged right away, before the delayed save, reload and visibility tasks have run.
        SeasonLogger.log("ROTATION", "Season " + newSeason + " activated");
        Log.ok("Season " + newSeason + " gestartet.");
    }
}
