/*
 * Keeps the mod's one setting, minPlaytimeHours, in a static field and mirrors it to a
 * pretty-printed JSON file under config. load must run before the value is relied on: it writes
 * the defaults when the file is absent and otherwise reads the field, while save writes the
 * current value back.
 */
package com.mg98.seasonquest.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg98.seasonquest.Log;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Einstellungen der Mod in config/seasonquest_config.json (wird mit Standardwerten angelegt). */
public final class SeasonConfig {

    private SeasonConfig() {}

    private static final Path FILE = Paths.get("config/seasonquest_config.json");

    /** Mindest-Spielzeit in Stunden, ab der ein Spieler die Season-Kapitel sieht. */
    public static int minPlaytimeHours = 10;

    public static void load() {
        // A missing file is created from the current field value, and no load message is logged in
        // that case.
        if (!Files.exists(FILE)) {
            save();
            return;
        }

        try (Reader r = Files.newBufferedReader(FILE)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            // A missing key falls back to 10; a non-numeric value or non-object JSON throws, is
            // only logged, and leaves the previous value in place.
            minPlaytimeHours = obj.has("minPlaytimeHours") ? obj.get("minPlaytimeHours").getAsInt() : 10;
            Log.ok("Config geladen: minPlaytimeHours=" + minPlaytimeHours);
        } catch (Exception e) {
            Log.error("Fehler beim Laden der Config: " + e.getMessage());
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());

            JsonObject obj = new JsonObject();
            obj.addProperty("minPlaytimeHours", minPlaytimeHours);

            try (var w = Files.newBufferedWriter(FILE)) {
                new GsonBuilder()
                        .setPrettyPrinting()
                        .create()
                        .toJson(obj, w);
            }
        } catch (Exception e) {
            Log.error("Fehler beim Speichern der Config: " + e.getMessage());
        }
    }
}
