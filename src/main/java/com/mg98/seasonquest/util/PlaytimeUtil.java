/*
 * Turns a player's play-time statistic, counted in ticks, into whole hours or an "Xh Ym" text. It
 * checks the hours against the configured minimum and can show the player a locked-season title
 * with a sound. hasPlaytime and the popup both read SeasonConfig.minPlaytimeHours, so the check
 * and the shown requirement use the same value.
 */
package com.mg98.seasonquest.util;

import com.mg98.seasonquest.config.SeasonConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;

public class PlaytimeUtil {

    /** Spielzeit in vollen Stunden. */
    public static int getPlaytimeHours(ServerPlayer player) {
        int ticks = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        // Uses 20 ticks per second and 3600 seconds per hour with integer division, so 143999
        // ticks (1 h 59 m 59 s) give 1.
        return ticks / 20 / 3600;
    }

    /** Spielzeit als lesbare Zeichenkette, z. B. "12h 34m". */
    public static String getPlaytimeString(ServerPlayer player) {
        int ticks   = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        int hours   = ticks / 20 / 3600;
        // Gives the minutes left after whole hours: 90000 ticks are 4500 s, which is 75 minutes,
        // and 75 % 60 leaves 15, so the text is "1h 15m".
        int minutes = (ticks / 20 / 60) % 60;
        return hours + "h " + minutes + "m";
    }

    public static boolean hasPlaytime(ServerPlayer player) {
        // The comparison uses truncated hours, so a player at 4h 59m does not meet a 5-hour
        // minimum.
        return getPlaytimeHours(player) >= SeasonConfig.minPlaytimeHours;
    }

    /** Zeigt dem Spieler ein Popup mit der erforderlichen vs. aktuellen Spielzeit. */
    public static void showPlaytimeGatePopup(ServerPlayer player) {
        int required = SeasonConfig.minPlaytimeHours;
        String current = getPlaytimeString(player);

        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.translatable("message.seasonquestbymg98.season_locked_title")
        ));
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.translatable("message.seasonquestbymg98.season_locked_subtitle", required, current)
        ));
        // Fade-in, stay and fade-out are given in ticks: half a second, three seconds, then half a
        // second.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 10));
        player.playNotifySound(SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 1.0f, 0.8f);
    }
}
