/*
 * Runs setup checks for an admin. It first confirms that FTB Quests has a quest file, then that
 * every season chapter ID resolves to a chapter. A failure is shown to the admin as a title, a
 * subtitle and a chat line, and is also logged. checkAll stops after the first failed check.
 */
package com.mg98.seasonquest.diagnostics;

import com.mg98.seasonquest.ftb.SeasonChapters;
import com.mg98.seasonquest.logging.SeasonLogger;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

public class SeasonErrorChecker {

    /** Führt alle Checks durch. */
    public static boolean checkAll(ServerPlayer admin) {
        boolean ok = checkQuestFile(admin);
        if (ok) ok = checkChapters(admin);
        return ok;
    }

    /** Prüft, ob FTB QuestFile existiert. */
    public static boolean checkQuestFile(ServerPlayer admin) {
        var file = FTBQuestsAPI.api().getQuestFile(false);
        if (file == null) {
            sendError(admin, "FTB QuestFile ist NULL!");
            SeasonLogger.log("ERROR", "FTB QuestFile is NULL");
            return false;
        }
        return true;
    }

    /** Prüft alle Kapitel, matched mit getAllChapterIds(). */
    public static boolean checkChapters(ServerPlayer admin) {
        var file = FTBQuestsAPI.api().getQuestFile(false);
        // A missing quest file fails silently here; only checkQuestFile reports it.
        if (file == null) return false;

        for (String idStr : SeasonChapters.getAllChapterIds()) {
            // IDs are hex strings parsed as unsigned 64-bit values, so values above Long.MAX_VALUE
            // become negative longs. Non-hex text throws NumberFormatException.
            long id = Long.parseUnsignedLong(idStr, 16);
            var chapter = file.getChapter(id);
            if (chapter == null) {
                sendError(admin, "Kapitel fehlt: " + idStr);
                SeasonLogger.log("ERROR", "Missing chapter: " + idStr);
                // The check stops at the first missing chapter, so later gaps stay unreported.
                return false;
            }
        }

        admin.sendSystemMessage(Component.translatable("message.seasonquestbymg98.chapters_ok"));
        return true;
    }

    private static void sendError(ServerPlayer admin, String msg) {
        admin.connection.send(new ClientboundSetTitleTextPacket(
            Component.translatable("message.seasonquestbymg98.error_title")
        ));
        admin.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(msg)));
        // The title timing is in ticks: fade in 10, stay 60, fade out 10.
        admin.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 10));
        admin.sendSystemMessage(Component.translatable("message.seasonquestbymg98.error_detail", msg));
    }
}
