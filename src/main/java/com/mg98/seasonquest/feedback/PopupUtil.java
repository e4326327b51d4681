package com.mg98.seasonquest.feedback;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Actionbar und Chat-Nachricht für Saisonstart / Saisonende.
 * Kein Title-Bildschirm — nur dezente Text-Benachrichtigungen.
 */
public class PopupUtil {

    /**
     * Sendet beim Saisonende an den Spieler eine übersetzbare
     * Actionbar- und Chat-Nachricht.
     *
     * @param player  Ziel-Spieler
     * @param week    aktuelle Wochen-Nummer
     */
    public static void sendSeasonEndedPopup(ServerPlayer player, int week) {
        // Passing true puts the message in the action bar and false puts it in chat. Both
        // translation keys receive the week as their argument.
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_ended_bar", week), true);
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_ended_chat", week), false);
    }

    /**
     * Sendet beim Saisonstart an den Spieler eine übersetzbare
     * Actionbar- und Chat-Nachricht.
     */
    public static void sendWeekStartPopup(ServerPlayer player, int week) {
        // This uses the same bar-then-chat pair as the season-end popup, with the start keys.
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_started_bar", week), true);
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_started_chat", week), false);
    }
}
