/*
 * Holds the season-rotation scheduler as static fields, stored as pretty-printed JSON under
 * config/seasonquest_rotation.json. load fills each field from the file or its default, and every
 * method that changes state calls save right after. start computes the first due time in
 * Europe/Berlin from a weekday and time of day. advanceNextRotation and resetNextRotationFromNow
 * then move that time forward by the configured interval.
 */
package com.mg98.seasonquest.rotation;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg98.seasonquest.Log;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

public final class RotationState {

    private RotationState() {}

    private static final Path FILE =
            Paths.get("config/seasonquest_rotation.json");

    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");

    public static boolean running = false;
    public static int intervalDays = 7;
    public static int intervalHours = 0;
    public static DayOfWeek startDay = DayOfWeek.FRIDAY;
    public static int startHour = 18;
    public static int startMinute = 0;
    /**
     * Epoch milliseconds of the next due check; 0 means none is scheduled.
     */
    public static long nextRotationAtMillis = 0L;
    /**
     * Season to start at the first due time instead of rotating; 0 means none.
     */
    public static int pendingStartSeason = 0;
    /**
     * When set while running, the next due time ends the season instead of rotating.
     */
    public static boolean pendingStop = false;

    public static void load() {
        if (!Files.exists(FILE)) {
            // A missing file is created with the current defaults.
            save();
            return;
        }

        try (Reader r = Files.newBufferedReader(FILE)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            running = obj.has("running") && obj.get("running").getAsBoolean();
            intervalDays = obj.has("intervalDays") ? obj.get("intervalDays").getAsInt() : 7;
            intervalHours = obj.has("intervalHours") ? obj.get("intervalHours").getAsInt() : 0;
            // An unknown day name makes valueOf throw; the catch below logs it, and fields after
            // this key keep their previous values.
            startDay = obj.has("startDay") ? DayOfWeek.valueOf(obj.get("startDay").getAsString()) : DayOfWeek.FRIDAY;
            startHour = obj.has("startHour") ? obj.get("startHour").getAsInt() : 18;
            startMinute = obj.has("startMinute") ? obj.get("startMinute").getAsInt() : 0;
            nextRotationAtMillis = obj.has("nextRotationAtMillis") ? obj.get("nextRotationAtMillis").getAsLong() : 0L;
            pendingStartSeason = obj.has("pendingStartSeason") ? obj.get("pendingStartSeason").getAsInt() : 0;
            pendingStop = obj.has("pendingStop") && obj.get("pendingStop").getAsBoolean();
            Log.ok("Rotation-State geladen: running=" + running + ", intervall=" + intervalDays + "t " + intervalHours + "h");
        } catch (Exception e) {
            Log.error("Fehler beim Laden des Rotation-States: " + e.getMessage());
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());

            JsonObject obj = new JsonObject();
            obj.addProperty("running", running);
            obj.addProperty("intervalDays", intervalDays);
            obj.addProperty("intervalHours", intervalHours);
            obj.addProperty("startDay", startDay.name());
            obj.addProperty("startHour", startHour);
            obj.addProperty("startMinute", startMinute);
            obj.addProperty("nextRotationAtMillis", nextRotationAtMillis);
            obj.addProperty("pendingStartSeason", pendingStartSeason);
            obj.addProperty("pendingStop", pendingStop);

            try (var w = Files.newBufferedWriter(FILE)) {
                new GsonBuilder()
                        .setPrettyPrinting()
                        .create()
                        .toJson(obj, w);
            }
        } catch (Exception e) {
            Log.error("Fehler beim Speichern des Rotation-States: " + e.getMessage());
        }
    }

    /**
     * Startet den Rotations-Scheduler mit Intervall aus Tagen und Stunden.
     */
    public static boolean start(int startSeason, DayOfWeek day, int hour, int minute, int intervalDaysValue, int intervalHoursValue) {
        // Days are clamped to 0..14 and hours to 0..23, so 20 days and 30 hours become 14 days and
        // 23 hours. Zero days and zero hours give 0 total hours, and the method returns false
        // before changing any state.
        int clampedDays = Math.max(0, Math.min(14, intervalDaysValue));
        int clampedHours = Math.max(0, Math.min(23, intervalHoursValue));
        long totalHours = clampedDays * 24L + clampedHours;
        if (totalHours < 1) return false;

        running = true;
        pendingStartSeason = startSeason;
        startDay = day;
        startHour = hour;
        startMinute = minute;
        intervalDays = clampedDays;
        intervalHours = clampedHours;

        ZonedDateTime now = ZonedDateTime.now(ZONE);
        // Takes today if it is the chosen weekday, otherwise the next such day, at the given hour
        // and minute.
        ZonedDateTime next = now
                .with(TemporalAdjusters.nextOrSame(day))
                .withHour(hour)
                .withMinute(minute)
                .withSecond(0)
                .withNano(0);

        if (!next.isAfter(now)) {
            // If that moment is not after now, jumps one week ahead: on a Friday at 19:00 with a
            // Friday 18:00 start, the first due time is the following Friday at 18:00.
            next = next.with(TemporalAdjusters.next(day));
        }

        nextRotationAtMillis = next.toInstant().toEpochMilli();
        save();
        return true;
    }

    public static void requestStop() {
        // Leaves nextRotationAtMillis set, so the timer ends the current season at that time
        // instead of rotating.
        running = false;
        pendingStop = false;
        save();
    }

    public static void requestSoftStop() {
        // Leaves running set, so the timer handles the stop at the next due time.
        pendingStop = true;
        save();
    }

    /**
     * Berechnet das Intervall in Millisekunden.
     */
    public static long getIntervalMillis() {
        long totalHours = intervalDays * 24L + intervalHours;
        // Counts in long from 24L onward, so nothing overflows: 7 days and 0 hours give 168 h =
        // 604,800,000 ms.
        return totalHours * 60L * 60L * 1000L;
    }

    /**
     * Setzt nextRotationAtMillis um das Intervall vorwärts, nach einer Ausfallzeit um so viele
     * Intervalle, dass der Zeitpunkt wieder in der Zukunft liegt.
     */
    public static void advanceNextRotation() {
        // Always adds at least one interval, then keeps adding while the time is still past. With
        // a 7-day interval and a due time 16 days ago, it adds three intervals and lands 5 days
        // ahead. With a zero interval it stops after one pass instead of looping forever.
        do {
            nextRotationAtMillis += getIntervalMillis();
        } while (getIntervalMillis() > 0 && nextRotationAtMillis <= System.currentTimeMillis());
        save();
    }

    /**
     * Setzt nextRotationAtMillis neu: jetzt + Intervall.
     */
    public static void resetNextRotationFromNow() {
        // Drops the weekday and time-of-day alignment set by start.
        nextRotationAtMillis = System.currentTimeMillis() + getIntervalMillis();
        save();
    }

}
