/*
 * Posts season start and season end announcements through WebhookAPI. Each message carries the
 * same source id and a fixed colour value for its kind.
 */
package com.mg98.seasonquest.webhook;

import com.mg98.webhook.api.WebhookAPI;

public class SeasonWebhook {

    private static final String SOURCE_ID = "season-quest";

    public static void sendSeasonStart(int season) {
        WebhookAPI.send(SOURCE_ID, "🗓️ Neue Season gestartet!",
                "**Season " + season + "** ist jetzt aktiv.\nViel Erfolg bei den Aufgaben!",
                0x00AAFF);
    }

    public static void sendSeasonEnded(int season, boolean continuesWithNextSeason) {
        // The flag selects wording that says either that the next season follows at once or that
        // the automatic cycle has stopped.
        String description = continuesWithNextSeason
                ? "**Season " + season + "** ist beendet - direkt im Anschluss startet die nächste Season!"
                : "**Season " + season + "** ist beendet. Der automatische Zyklus wurde gestoppt.";
        WebhookAPI.send(SOURCE_ID, "⏰ Season beendet", description, 0x808080);
    }
}
