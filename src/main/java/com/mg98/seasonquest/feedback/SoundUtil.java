/*
 * Plays the challenge-complete toast sound to a single player at full volume and normal pitch.
 */
package com.mg98.seasonquest.feedback;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class SoundUtil {
    public static void playWeekStartSound(ServerPlayer player) {
        player.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
