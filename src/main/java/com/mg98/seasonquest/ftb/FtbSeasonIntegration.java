/*
 * Drives season chapter visibility and progress in the FTB Quests data. Each registered season
 * chapter is hidden by writing its alwaysInvisible field through reflection, and only the active
 * week's chapter is shown again. A week rotation also wipes task progress and reward records in
 * the other season chapters for online players, while the join variant only adjusts visibility.
 * The admin helpers report chapters in chat, or reset progress through FTB Quests commands and
 * then queue a save, a reload and a visibility restore, in that order.
 */
package com.mg98.seasonquest.ftb;

import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.logging.SeasonLogger;
import com.mg98.seasonquest.state.SeasonState;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class FtbSeasonIntegration {

    /**
     * Wochenwechsel:
     * - alte Seasons wieder verstecken
     * - aktuelle Season sichtbar schalten
     */
    public static void applyWeekRotation(MinecraftServer server, int activeWeek) {
        // With no quest file the rotation stops here, so no visibility, progress or dirty flag
        // changes.
        BaseQuestFile questFile = FTBQuestsAPI.api().getQuestFile(false);

        if (questFile == null) {
            Log.error("QuestFile ist null!");
            SeasonLogger.log("ERROR", "QuestFile is NULL during rotation");
            return;
        }

      // Resolved before the loop, so a week with no registered chapter throws
      // IllegalArgumentException before anything is hidden or reset. The hex ID is read as
      // unsigned so IDs with the top bit set still fit a long, e.g. "FFFFFFFFFFFFFFFF" becomes -1.
      long activeId = Long.parseUnsignedLong(SeasonChapters.getChapterIdForWeek(activeWeek), 16);

        // Versuche alle Season-Chapters zu laden
        for (String idStr : SeasonChapters.getAllChapterIds()) {
            long id = Long.parseUnsignedLong(idStr, 16);

            Chapter chapter = questFile.getChapter(id);

            // A registered ID with no matching chapter is logged and skipped, and the loop goes on
            // with the rest.
            if (chapter == null) {
                SeasonLogger.log("ERROR", "Missing chapter: " + idStr);
                continue;
            }

            // === ALT → UNSICHTBAR ===
            setAlwaysInvisible(chapter, true);
            // The active chapter is hidden like the others but skips the reset. It is shown again
            // after the loop, so at the end it is the only visible season chapter.
            if (id == activeId) continue;

            // === QUEST RESET ALLER SPIELER ===
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {

                // Only players online right now are reset, each through team data fetched or
                // created by UUID. Offline players keep their progress in the old chapters.
                TeamData data = questFile.getOrCreateTeamData(player.getUUID());

                for (Quest quest : chapter.getQuests()) {

                    // Tasks resetten
                    for (Task task : quest.getTasks()) {
                        data.resetProgress(task);
                    }

                    // Rewards resetten (WICHTIG)
                    for (Reward reward : quest.getRewards()) {
                        data.deleteReward(reward);
                    }
                }
            }
        }

        // === NEU → SICHTBAR ===
      Chapter active = questFile.getChapter(activeId);
        // If the active ID has no chapter, all season chapters stay hidden, yet the file is still
        // flagged dirty.
        if (active != null) {
            setAlwaysInvisible(active, false);
        }

        // Save
        questFile.markDirty();

        Log.ok("Season " + activeWeek + " angewendet.");
    }

    /**
     * Hides every season chapter and shows only the active week's chapter, with no progress reset
     * and no dirty flag. A week of zero or below leaves all hidden. A positive week with no
     * registered chapter throws after the hiding is done.
     */
    public static void applyVisibilityOnJoin(MinecraftServer server, int activeWeek) {
        BaseQuestFile questFile = FTBQuestsAPI.api().getQuestFile(false);
        if (questFile == null) {
            Log.error("QuestFile ist null!");
            return;
        }

        // alle Season-Chapters verstecken
        for (String idStr : SeasonChapters.getAllChapterIds()) {
            long id = Long.parseUnsignedLong(idStr, 16);
            Chapter chapter = questFile.getChapter(id);
            if (chapter != null) {
                setAlwaysInvisible(chapter, true);
            }
        }

        // nur aktive Woche sichtbar
        if (activeWeek > 0) {
          long activeId = Long.parseUnsignedLong(SeasonChapters.getChapterIdForWeek(activeWeek), 16);
            Chapter active = questFile.getChapter(activeId);
            if (active != null) {
                setAlwaysInvisible(active, false);
            }
        }
        Log.ok("Sichtbarkeit beim Join angewendet (Season " + activeWeek + ").");
    }

    public static void markQuestFileDirty() {
        BaseQuestFile questFile = FTBQuestsAPI.api().getQuestFile(false);
        if (questFile != null) {
            questFile.markDirty();
        }
    }

    /**
     * An absent quest file or unknown chapter is ignored silently, but a non-hex ID throws
     * NumberFormatException to the caller. No dirty flag is set.
     */
    public static void setChapterInvisible(MinecraftServer server, String chapterIdHex) {
        BaseQuestFile questFile = FTBQuestsAPI.api().getQuestFile(false);
        if (questFile == null) return;

        long id = Long.parseUnsignedLong(chapterIdHex, 16);
        Chapter chapter = questFile.getChapter(id);
        if (chapter == null) return;

        setAlwaysInvisible(chapter, true);
    }

    // Hilfsmethode für Reflection
    private static void setAlwaysInvisible(Chapter chapter, boolean value) {
        // getDeclaredField sees only fields declared on that exact class, so the loop climbs
        // superclasses until one declares alwaysInvisible. setAccessible lets it be written even
        // if not public. Every failure is only logged, so callers carry on regardless.
        try {
            java.lang.reflect.Field field = null;
            Class<?> clazz = chapter.getClass();

            // Gehe die Klassenhierarchie hoch und suche das Field
            while (clazz != null) {
                try {
                    field = clazz.getDeclaredField("alwaysInvisible");
                    break;
                } catch (NoSuchFieldException e) {
                    clazz = clazz.getSuperclass();
                }
            }

            if (field != null) {
                field.setAccessible(true);
                field.set(chapter, value);
                Log.info("alwaysInvisible = " + value + " gesetzt auf " + chapter.getClass().getSimpleName());
            } else {
                Log.error("Field alwaysInvisible nicht gefunden!");
            }
        } catch (Exception e) {
            Log.error("Konnte alwaysInvisible nicht setzen: " + e.getMessage());
        }
    }

    /** Prüft alle Season-Chapters und zeigt sie als Nachricht im Chat an. */
    public static void checkChapters(net.minecraft.server.level.ServerPlayer admin) {
        // Green tick when the quest file has the chapter, red FEHLT when not. The § codes set the
        // colors.
        BaseQuestFile questFile = FTBQuestsAPI.api().getQuestFile(false);
        if (questFile == null) {
                admin.sendSystemMessage(Component.literal("§cQuestFile null!"));
                return;
        }
        for (String idStr : SeasonChapters.getAllChapterIds()) {
            long id = Long.parseUnsignedLong(idStr, 16);
            Chapter ch = questFile.getChapter(id);
            admin.sendSystemMessage(Component.literal(ch != null ? "§a✔ " + idStr : "§c✘ FEHLT: " + idStr));
        }
    }

    /** Zeigt die Anzahl Quests pro Season-Chapter. */
    public static void checkQuests(net.minecraft.server.level.ServerPlayer admin) {
        // Unlike checkChapters, a missing quest file sends nothing, and IDs without a chapter are
        // left out rather than flagged.
        BaseQuestFile questFile = FTBQuestsAPI.api().getQuestFile(false);
        if (questFile == null) return;

        for (String idStr : SeasonChapters.getAllChapterIds()) {
            long id = Long.parseUnsignedLong(idStr, 16);
            Chapter ch = questFile.getChapter(id);
            if (ch == null) continue;
            admin.sendSystemMessage(Component.literal("§e" + idStr + "§7: " + ch.getQuests().size() + " Quests"));
        }
    }

    public static void resetSeasonChapters(net.minecraft.server.level.ServerPlayer admin, MinecraftServer server) {
        for (String idStr : SeasonChapters.getAllChapterIds()) {
            try {
                server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack(),
                    "ftbquests change_progress @a reset " + idStr
                );
                Log.ok("Quest-Reset: Chapter " + idStr);
            } catch (Exception e) {
                Log.error("Quest-Reset fehlgeschlagen für " + idStr + ": " + e.getMessage());
            }
        }
        admin.sendSystemMessage(Component.literal("§aAlle Kapitel zurückgesetzt."));
        SeasonLogger.log("ADMIN", "Kapitel-Reset durch " + admin.getName().getString());

        // FTB-Quests Daten speichern + reload + alwaysInvisible wiederherstellen
        server.tell(new net.minecraft.server.TickTask(server.getTickCount() + 100, () -> {
            // Each stage is queued from inside the previous one, so the save runs before the
            // reload is queued and the reload before visibility is restored.
            try {
                ServerQuestFile.INSTANCE.saveNow();
                Log.ok("FTB Quests gespeichert (Kapitel-Reset).");
            } catch (Exception e) {
                Log.error("FTB Quests Speichern fehlgeschlagen (Kapitel-Reset): " + e.getMessage());
            }
            server.tell(new net.minecraft.server.TickTask(server.getTickCount() + 100, () -> {
                try {
                    server.getCommands().performPrefixedCommand(
                        server.createCommandSourceStack(),
                        "ftbquests reload"
                    );
                    Log.ok("FTB Quests reload ausgeführt (Kapitel-Reset).");
                } catch (Exception e) {
                    Log.error("FTB Quests reload fehlgeschlagen (Kapitel-Reset): " + e.getMessage());
                }

                server.tell(new net.minecraft.server.TickTask(server.getTickCount() + 100, () -> {
                    // Reapplied after the reload, using SeasonState.currentWeek as it reads when
                    // this task runs.
                    applyVisibilityOnJoin(server, SeasonState.currentWeek);
                    markQuestFileDirty();
                    Log.ok("Sichtbarkeit nach Kapitel-Reset wiederhergestellt (Season " + SeasonState.currentWeek + ").");
                }));
            }));
        }));
    }

}
