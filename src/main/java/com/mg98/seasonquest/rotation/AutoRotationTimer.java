/*
 * Once every 1200 server ticks, this checks whether the persisted rotation time in RotationState
 * has passed and, if so, acts on the scheduler flags. While running, it starts a pending season,
 * ends the season for a soft stop, or rotates to the next season. When not running, it drops a
 * pending start or ends the current season once, then clears the schedule.
 */
package com.mg98.seasonquest.rotation;

import com.mg98.seasonquest.ftb.SeasonRegistry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Prüft jede Minute ob eine automatische Season-Rotation fällig ist.
 */
public class AutoRotationTimer {

    /**
     * Shared across ticks and reset to 0 when it reaches 1200, so the checks below run on one tick
     * in 1200.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < 1200) return; // jede Minute prüfen
        tickCounter = 0;

        // Zero means nothing is scheduled, which is the state after a stop has been handled.
        if (RotationState.nextRotationAtMillis <= 0) return;
        if (SeasonRegistry.isEmpty()) return;

        long now = System.currentTimeMillis();
        if (now < RotationState.nextRotationAtMillis) return;

        if (RotationState.running) {
            if (RotationState.pendingStartSeason > 0) {
                int season = RotationState.pendingStartSeason;
                RotationState.pendingStartSeason = 0;
                // Clears and saves the pending start before the season is applied, so a later
                // check cannot start it a second time.
                RotationState.save();

                SeasonRotation.startScheduledSeason(season, event.getServer());
                // Moves the due time forward by whole intervals until it lies in the future.
                RotationState.advanceNextRotation();
            } else if (RotationState.pendingStop) {
                RotationState.running = false;
                RotationState.pendingStop = false;
                RotationState.nextRotationAtMillis = 0L;
                RotationState.save();
                SeasonRotation.endCurrentSeasonWithoutRestart(event.getServer());
            } else {
                SeasonRotation.rotateToNextSeason(event.getServer());
                RotationState.advanceNextRotation();
            }
        } else {
            if (RotationState.pendingStartSeason > 0) {
                // Zyklus gestoppt bevor der geplante Start erreicht wurde: Start verwerfen
                RotationState.pendingStartSeason = 0;
                RotationState.nextRotationAtMillis = 0L;
                RotationState.save();
            } else {
                // Reached after requestStop, which clears running but leaves the due time set: the
                // season ends at that time and the schedule is cleared.
                SeasonRotation.endCurrentSeasonWithoutRestart(event.getServer());
                RotationState.nextRotationAtMillis = 0L;
                RotationState.save();
            }
        }
    }
}
