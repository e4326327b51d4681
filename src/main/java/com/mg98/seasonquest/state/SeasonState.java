/*
 * Keeps the current season week, the time of the last rotation and a manual-override flag in
 * static fields shared by the whole server, and stores them as a pretty-printed JSON object in
 * config/seasonquest_state.json. load fills the fields from that file, or writes the current
 * defaults when the file does not exist yet; save writes the fields back. Both methods catch every
 * exception and only log it.
 */
package com.mg98.seasonquest.state;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg98.seasonquest.Log;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;

import net.minecraft.server.MinecraftServer;

public class SeasonState {
    private static final Path FILE = Paths.get("config/seasonquest_state.json");

    public static int currentWeek = 1;
    public static LocalDateTime lastRotation = null;
    public static boolean manualOverride = false;

    public static void load(MinecraftServer server) {
        // On the first start the defaults (week 1, no rotation, no override) are written, so later
        // loads find a file.
        if (!Files.exists(FILE)) {
            save(server);
            return;
        }
        try (Reader r = Files.newBufferedReader(FILE)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            // Each key must be present: a missing key makes get return null, and the resulting
            // exception ends loading with the fields read before it already changed.
            currentWeek = obj.get("currentWeek").getAsInt();
            manualOverride = obj.get("manualOverride").getAsBoolean();
            String lr = obj.get("lastRotation").getAsString();
            // An empty string is how save records a missing rotation time; any other value must be
            // in the ISO local date-time form that LocalDateTime.toString produces.
            lastRotation = lr.isEmpty() ? null : LocalDateTime.parse(lr);
            Log.ok("State geladen: Season " + currentWeek);
        } catch (Exception e) {
            Log.error("Fehler beim Laden des States: " + e.getMessage());
        }
    }

    public static void save(MinecraftServer server) {
        try {
            // Creates the config directory if needed, so the writer below does not fail on a fresh
            // server.
            Files.createDirectories(FILE.getParent());
            JsonObject obj = new JsonObject();
            obj.addProperty("currentWeek",      currentWeek);
            obj.addProperty("manualOverride",   manualOverride);
            // Null is written as an empty string because load reads this key with getAsString and
            // maps empty back to null.
            obj.addProperty("lastRotation",     lastRotation == null ? "" : lastRotation.toString());
            try (Writer w = Files.newBufferedWriter(FILE)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(obj, w);
            }
        } catch (Exception e) {
            Log.error("Fehler beim Speichern des States: " + e.getMessage());
        }
    }
}
