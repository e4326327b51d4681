package com.mg98.seasonquest.ftb;

import com.mg98.seasonquest.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Speichert Season-Nummer → FTB-Quests Chapter-ID als JSON in config/seasonquest_chapters.json.
 *
 * Format:
 * {
 *   "1": "0E92702AC2C6EA1C",
 *   "2": "A1B2C3D4E5F60718",
 *   "3": "FF00112233445566"
 * }
 *
 * Vorrücken überspringt nicht konfigurierte Seasons automatisch.
 */
public final class SeasonRegistry {

    /** Höchste erlaubte Season-Nummer beim Eintragen */
    public static final int MAX_SEASONS = 24;

    private static final java.nio.file.Path FILE =
        java.nio.file.Paths.get("config/seasonquest_chapters.json");

    /** season number → chapter ID hex string */
    private static final TreeMap<Integer, String> SEASON_TO_CHAPTER = new TreeMap<>();

    /** Ob die Datei bereits geladen wurde — wird beim ersten load() auf true gesetzt, bei einem Lesefehler wieder auf false. */
    private static boolean loaded = false;

    private SeasonRegistry() {}

    // ── Laden ─────────────────────────────────────────────────────────────

    public static void load() {
        SEASON_TO_CHAPTER.clear();
        // Set before reading so that a missing file counts as loaded with no seasons. Only a read
        // error further down resets the flag.
        loaded = true;

        if (!java.nio.file.Files.exists(FILE)) {
            Log.info("Keine seasonquest_chapters.json gefunden - noch keine Seasons eingerichtet.");
            return;
        }

        try (java.io.Reader r = java.nio.file.Files.newBufferedReader(FILE)) {
            com.google.gson.JsonObject root =
                com.google.gson.JsonParser.parseReader(r).getAsJsonObject();

            for (String key : root.keySet()) {
                try {
                    // Any integer key is accepted here. The 1..MAX_SEASONS range is enforced only
                    // by addOrUpdate.
                    int season = Integer.parseInt(key);
                    String chapterId = root.get(key).getAsString();
                    // This parse only validates the ID, which must be hex that fits in 64 bits, or
                    // the entry is skipped with a warning. The ID is stored exactly as written,
                    // not trimmed or upper-cased.
                    Long.parseUnsignedLong(chapterId, 16);
                    SEASON_TO_CHAPTER.put(season, chapterId);
                } catch (NumberFormatException ignored) {
                    Log.warn("Ungültiger Season-Schlüssel oder Kapitel-ID in seasonquest_chapters.json: " + key);
                }
            }

            Log.ok("Season-Registry geladen: " + SEASON_TO_CHAPTER.size() + " Season(s).");
        } catch (Exception e) {
            // While loaded is false, ensureLoaded retries the load on every access. addOrUpdate
            // and remove return false without saving, so a failed read is never written back over
            // the file.
            loaded = false;
            Log.error("Fehler beim Laden der Season-Registry: " + e.getMessage());
        }
    }

    /**
     * Stellt sicher dass die Registry geladen ist.
     * Verhindert Datenverlust wenn die Registry vor dem ersten load() zugegriffen wird.
     */
    private static void ensureLoaded() {
        if (!loaded) load();
    }

    // ── Speichern ────────────────────────────────────────────────────────

    public static void save() {
        try {
            // Rewrites the whole file from the map, with keys in ascending order. Errors are only
            // logged, so addOrUpdate still returns true after a failed save.
            java.nio.file.Files.createDirectories(FILE.getParent());
            com.google.gson.JsonObject root = new com.google.gson.JsonObject();
            for (Map.Entry<Integer, String> entry : SEASON_TO_CHAPTER.entrySet()) {
                root.addProperty(String.valueOf(entry.getKey()), entry.getValue());
            }
            try (java.io.Writer w = java.nio.file.Files.newBufferedWriter(FILE)) {
                new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(root, w);
            }
        } catch (Exception e) {
            Log.error("Fehler beim Speichern der Season-Registry: " + e.getMessage());
        }
    }

    // ── API ──────────────────────────────────────────────────────────────

    /** Fügt einen neuen Eintrag hinzu oder aktualisiert einen bestehenden. */
    public static boolean addOrUpdate(int season, String chapterId) {
        ensureLoaded();
        // Rejects seasons outside 1..MAX_SEASONS and IDs that are not 64-bit hex.
        if (!loaded || season < 1 || season > MAX_SEASONS) return false;
        try {
            Long.parseUnsignedLong(chapterId.trim(), 16);
        } catch (NumberFormatException e) {
            return false;
        }
        // Stored trimmed and upper-cased, e.g. " a1b2 " becomes "A1B2".
        SEASON_TO_CHAPTER.put(season, chapterId.trim().toUpperCase());
        save();
        return true;
    }

    /** Entfernt eine Season aus der Registry. */
    public static boolean remove(int season) {
        ensureLoaded();
        boolean existed = loaded && SEASON_TO_CHAPTER.remove(season) != null;
        if (existed) save();
        return existed;
    }

    /** @return Chapter-ID für die gegebene Season, oder null */
    public static String getChapterId(int season) {
        ensureLoaded();
        return SEASON_TO_CHAPTER.get(season);
    }

    public static boolean exists(int season) {
        ensureLoaded();
        return SEASON_TO_CHAPTER.containsKey(season);
    }

    public static List<Integer> getAllSeasonNumbers() {
        ensureLoaded();
        // Returns a copy in ascending order, so changing it does not touch the registry.
        return new ArrayList<>(SEASON_TO_CHAPTER.keySet());
    }

    public static Map<Integer, String> getAllEntries() {
        ensureLoaded();
        // The LinkedHashMap copy keeps the TreeMap's ascending key order.
        return new LinkedHashMap<>(SEASON_TO_CHAPTER);
    }

    public static boolean isEmpty() {
        ensureLoaded();
        return SEASON_TO_CHAPTER.isEmpty();
    }

    /**
     * Gibt die nächste konfigurierte Season NACH der gegebenen Season zurück
     * (überspringt nicht konfigurierte Lücken).
     *
     * Beispiel: Registry hat {1, 2, 5}. getNextSeasonAfter(2) → 5.
     * Gibt es keine Season danach, wird die erste Season zurückgegeben.
     * Gibt -1 zurück wenn keine Season konfiguriert ist.
     */
    public static int getNextSeasonAfter(int after) {
        ensureLoaded();
        if (SEASON_TO_CHAPTER.isEmpty()) return -1;

        // higherKey liefert die nächste Season > after
        Integer next = SEASON_TO_CHAPTER.higherKey(after);
        // With {1, 2, 5}: after 5, or any higher number, wraps to 1; after 0 also gives 1.
        if (next != null) return next;

        // Ende erreicht? Spring zurück zum Anfang (Endlosschleife 1→2→3→...→1)
        return SEASON_TO_CHAPTER.keySet().iterator().next();
    }

    /**
     * Gibt die erste eingetragene Season zurück, oder -1 wenn keine konfiguriert ist.
     */
    public static int getFirstSeason() {
        ensureLoaded();
        if (SEASON_TO_CHAPTER.isEmpty()) return -1;
        return SEASON_TO_CHAPTER.keySet().iterator().next();
    }
}
