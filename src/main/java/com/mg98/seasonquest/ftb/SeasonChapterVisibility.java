/*
 * Decides whether a player may see the season chapters and applies that to the shared quest file,
 * showing an unlock title the first time a player qualifies.
 */
package com.mg98.seasonquest.ftb;

import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.util.PlaytimeUtil;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;

import net.minecraft.server.level.ServerPlayer;

public class SeasonChapterVisibility {

    /**
     * Prüft ob ein Spieler Zugriff auf die Season-Kapitel haben soll.
     */
    public static boolean isSeasonVisible(ServerPlayer player) {
        // Permission level 2 or higher always grants access, bypassing the playtime check.
        if (player.hasPermissions(2)) return true;
        return PlaytimeUtil.hasPlaytime(player);
    }

    /**
     * Setzt die Sichtbarkeit aller Season-Chapters für den Spieler.
     */
    public static void updateVisibility(ServerPlayer player) {
        BaseQuestFile questFile = FTBQuestsAPI.api().getQuestFile(false);
        if (questFile == null) return;

        boolean visible = isSeasonVisible(player);

        for (String idStr : SeasonChapters.getAllChapterIds()) {
            final long id = Long.parseUnsignedLong(idStr, 16);
            Chapter chapter = questFile.getChapter(id);
            if (chapter == null) continue;
            // The flag is written on Chapter objects of the single server quest file, not on data
            // kept per player.
            setAlwaysInvisible(chapter, !visible);
        }

        // The season_unlocked flag in the player's persistent data limits the title to the first
        // call that finds the player eligible. Later calls skip it while the flag stays set.
        if (visible && !player.getPersistentData().getBoolean("season_unlocked")) {
            player.getPersistentData().putBoolean("season_unlocked", true);
            player.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(
                net.minecraft.network.chat.Component.translatable("message.seasonquestbymg98.season_unlocked_title")));
            player.connection.send(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(
                net.minecraft.network.chat.Component.translatable("message.seasonquestbymg98.season_unlocked_subtitle")));
            // Fade-in, stay and fade-out in ticks. At 20 ticks per second that is half a second
            // in, three seconds shown and half a second out.
            player.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(10, 60, 10));
        }
    }

    /**
     * Same hierarchy search as in FtbSeasonIntegration, but a successful write is not logged.
     */
    private static void setAlwaysInvisible(Chapter chapter, boolean value) {
        try {
            java.lang.reflect.Field field = null;
            Class<?> clazz = chapter.getClass();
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
            } else {
                Log.error("Field alwaysInvisible nicht gefunden!");
            }
        } catch (Exception e) {
            Log.error("Konnte alwaysInvisible nicht setzen: " + e.getMessage());
        }
    }
}
