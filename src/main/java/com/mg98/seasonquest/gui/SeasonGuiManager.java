/*
 * Builds, on the server, the JSON snapshot that the season screen shows, and keeps each player's
 * season XP. XP lives under one key in the player's persistent data, and the first read migrates
 * an older value. getRang, getRangName and getRangCoins map XP through three parallel eight-entry
 * tables. buildSyncJson combines this with global SeasonState, RotationState and SeasonRegistry
 * values and a leaderboard of connected players. For top-permission players only, it adds an admin
 * block with rotation settings, registered seasons and the log tail. guiOpenPlayers is a static
 * UUID set, shared across calls, that records who has the screen open.
 */
package com.mg98.seasonquest.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.state.SeasonState;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-seitige Verwaltung fuer die Season-GUI.
 *
 * <p>Alle Spieler-Daten werden frisch aus
 * {@code ServerPlayer.getPersistentData()} gelesen und ins JSON-Format
 * fuer den Sync-Payload serialisiert. Admin-Daten werden nur fuer OP-Spieler
 * mitgeliefert.</p>
 */
public class SeasonGuiManager {

    /**
     * The private constructor keeps the class to static members only.
     */
    private SeasonGuiManager() {}

    /** Saison-XP im NeoForge-Persistent-Data. */
    private static final String SEASON_XP_KEY = "season_xp";

    /** Spieler, die aktuell die Season-GUI geoeffnet haben. */
    private static final Set<UUID> guiOpenPlayers =
        new HashSet<>();

    /**
     * Adding a UUID already present, or removing one that is absent, has no effect, so repeated
     * open or close calls leave the set consistent.
     */
    public static void setGuiOpen(ServerPlayer player, boolean open) {
        if (open) guiOpenPlayers.add(player.getUUID());
        else guiOpenPlayers.remove(player.getUUID());
    }

    /** Ob der Spieler die Season-GUI offen hat. */
    public static boolean isGuiOpen(UUID uuid) {
        return guiOpenPlayers.contains(uuid);
    }

    /** Liest die Saison-XP eines Spielers aus den NeoForge-Persistent-Data. */
    public static int getSeasonXp(ServerPlayer player) {
        CompoundTag neoForgeData = player.getPersistentData();
        if (!neoForgeData.contains(SEASON_XP_KEY)) {
            // Einmalige Migration: falls noch kein Wert vorhanden ist, wird er aus
            // dem KubeJS-kjs$persistentData uebernommen (sonst 0).
            int migrated = readFromKubeJsCompound(player);
            // Writing the key, even as 0, makes later calls skip the migration; negative old
            // values are clamped to 0.
            neoForgeData.putInt(SEASON_XP_KEY, Math.max(0, migrated));
        }
        return neoForgeData.getInt(SEASON_XP_KEY);
    }

    /** Defensive Reflection: liest Altdaten aus {@code kjs$persistentData}. */
    private static int readFromKubeJsCompound(ServerPlayer player) {
        try {
            // Feld kann in einer Oberklasse deklariert sein -> superclass-Kette abfragen.
            Class<?> clazz = player.getClass();
            // getDeclaredField only sees fields declared on that exact class, so the loop climbs
            // the superclasses. When the chain ends in null without a match, the method falls
            // through and returns 0.
            while (clazz != null) {
                try {
                    Field f = clazz.getDeclaredField("kjs$persistentData");
                    f.setAccessible(true);
                    // Any failure other than a missing field, such as a cast or access error, is
                    // caught by the outer handler and yields 0.
                    CompoundTag tag = (CompoundTag) f.get(player);
                    return tag != null ? tag.getInt(SEASON_XP_KEY) : 0;
                } catch (NoSuchFieldException ignored) {
                    clazz = clazz.getSuperclass();
                }
            }
        } catch (Exception ignored) {
            // Wenn etwas fehlt, faengt Migration mit 0 an. Kein Fehler.
        }
        return 0;
    }

    /** Setzt die Saison-XP eines Spielers in den NeoForge-Persistent-Data. */
    public static void setSeasonXp(ServerPlayer player, int xp) {
        // Negative values are stored as 0, so season XP never goes below zero.
        player.getPersistentData().putInt(SEASON_XP_KEY, Math.max(0, xp));
    }

    // ─────────────────────────────────────────
    // XP-Schwellen und Raenge
    // ─────────────────────────────────────────

    private static final int[]    RANG_SCHWELLEN = {0, 5, 11, 19, 30, 45, 63, 85};
    /**
     * Index i in all three tables belongs to rank i+1, and each threshold is the minimum XP for
     * that rank, so the arrays are read with the same index and must stay aligned.
     */
    private static final String[] RANG_NAMEN     = {"Bronze", "Silber", "Gold", "Platin", "Diamant", "Kristall", "Meister", "Legende"};
    private static final int[]    RANG_COINS     = {1, 2, 3, 5, 7, 9, 11, 13};

    /** Berechnet den aktuellen Rang aus den XP. */
    public static int getRang(int xp) {
        // Scans the thresholds from the highest down and stops at the first one the XP reaches.
        // For example, xp 12 fails 85, 63, 45, 30 and 19, then meets 11 at index 2 and gives rank
        // 3 (Gold). Negative XP matches nothing and keeps the default rank 1.
        int rang = 1;
        for (int i = RANG_SCHWELLEN.length - 1; i >= 0; i--) {
            if (xp >= RANG_SCHWELLEN[i]) { rang = i + 1; break; }
        }
        return rang;
    }

    public static String getRangName(int rang) {
        // Clamps the rank into 1..8 before indexing, so rank 0 gives Bronze and rank 9 gives
        // Legende.
        int idx = Math.max(0, Math.min(RANG_NAMEN.length - 1, rang - 1));
        return RANG_NAMEN[idx];
    }

    public static int getRangCoins(int rang) {
        // Same clamping as the names: rank 0 gives 1 coin, and any rank above 8 gives 13.
        int idx = Math.max(0, Math.min(RANG_COINS.length - 1, rang - 1));
        return RANG_COINS[idx];
    }

    // ─────────────────────────────────────────
    // JSON-Builder
    // ─────────────────────────────────────────

    /**
     * Baut den JSON-String fuer die Season-GUI.
     *
     * @param player empfangender Spieler (eigene Daten plus Leaderboard).
     * @return JSON-Blob mit {@code ownXp}, {@code seasonLadder},
     *         {@code leaderboard}, {@code isAdmin}, ggf. {@code admin}.
     */
    public static String buildSyncJson(ServerPlayer player) {
        JsonObject root = new JsonObject();

        // Eigener Spieler
        int ownXp = getSeasonXp(player);
        int ownRang = getRang(ownXp);
        root.addProperty("ownXp", ownXp);
        root.addProperty("ownRang", ownRang);
        root.addProperty("ownRangName", getRangName(ownRang));
        root.addProperty("ownCoinsPerInterval", getRangCoins(ownRang));

        // Rank 8 is the last one; this check keeps RANG_SCHWELLEN[ownRang] below from indexing
        // past the table.
        boolean maxRang = ownRang >= RANG_NAMEN.length;
        root.addProperty("isMaxRang", maxRang);
        if (!maxRang) {
            // ownRang is 1-based, so index ownRang holds the next rank's threshold and ownRang-1
            // the current one. For example, xp 12 at rank 3 gives next 19 and previous 11, so
            // xpToNextRang is 7 and progress is 1*100/8 = 12 percent with integer division.
            int nextThreshold = RANG_SCHWELLEN[ownRang];
            int prevThreshold = RANG_SCHWELLEN[ownRang - 1];
            root.addProperty("xpToNextRang", Math.max(0, nextThreshold - ownXp));
            root.addProperty("nextRangName", getRangName(ownRang + 1));
            int xpInRang = Math.max(0, ownXp - prevThreshold);
            // The minimum of 1 keeps the division defined even if two thresholds were equal.
            int xpForRang = Math.max(1, nextThreshold - prevThreshold);
            root.addProperty("rangProgressPercent", Math.min(100, xpInRang * 100 / xpForRang));
        }

        root.addProperty("currentSeason", SeasonState.currentWeek);
        // Sends 0 while the rotation is stopped, which the client treats as no scheduled rotation.
        root.addProperty("nextRotationAtMillis", RotationState.running ? RotationState.nextRotationAtMillis : 0L);
        root.addProperty("pendingStartSeason", RotationState.pendingStartSeason);
        root.addProperty("pendingStop", RotationState.pendingStop);

        // Saison-Leiter (alle registrierten Saisons)
        JsonArray ladder = new JsonArray();
        // The ladder follows the iteration order of getAllSeasonNumbers.
        for (int seasonNumber : SeasonRegistry.getAllSeasonNumbers()) {
            JsonObject rung = new JsonObject();
            rung.addProperty("season", seasonNumber);
            // "current" markiert die aktuelle Saison.
            rung.addProperty("isCurrent", seasonNumber == SeasonState.currentWeek);
            ladder.add(rung);
        }
        root.add("seasonLadder", ladder);

        // Leaderboard (alle verbundenen Spieler, absteigend nach XP)
        JsonArray lb = new JsonArray();
        // Only players in the server's current player list appear; offline players' XP is not
        // read.
        List<PlayerXpEntry> allEntries = collectAllPlayerXp(player.getServer());
        // Sorts by descending XP; List.sort is stable, so equal XP keeps player-list order, and
        // ranks are still numbered 1, 2, 3 with no shared places.
        allEntries.sort((a, b) -> Integer.compare(b.xp, a.xp));
        int rank = 1;
        for (PlayerXpEntry entry : allEntries) {
            JsonObject o = new JsonObject();
            o.addProperty("rank", rank++);
            o.addProperty("name", entry.name);
            o.addProperty("xp", entry.xp);
            o.addProperty("rang", getRang(entry.xp));
            o.addProperty("rangName", getRangName(getRang(entry.xp)));
            o.addProperty("isYou", entry.uuid.equals(player.getUUID()));
            lb.add(o);
        }
        root.add("leaderboard", lb);

        // Admin-Daten
        boolean isAdmin = player.hasPermissions(4);
        root.addProperty("isAdmin", isAdmin);
        if (isAdmin) {
            JsonObject admin = new JsonObject();
            admin.addProperty("cycleRunning", RotationState.running);
            admin.addProperty("intervalDays", RotationState.intervalDays);
            admin.addProperty("intervalHours", RotationState.intervalHours);
            admin.addProperty("startDay", RotationState.startDay.name());
            admin.addProperty("startHour", RotationState.startHour);
            admin.addProperty("startMinute", RotationState.startMinute);
            // Unlike the top-level copy, this value is sent even when the cycle is stopped.
            admin.addProperty("nextRotationAtMillis", RotationState.nextRotationAtMillis);
            admin.addProperty("pendingStartSeason", RotationState.pendingStartSeason);
            admin.addProperty("pendingStop", RotationState.pendingStop);

            JsonArray registeredSeasons = new JsonArray();
            for (Map.Entry<Integer, String> entry : SeasonRegistry.getAllEntries().entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("season", entry.getKey());
                o.addProperty("chapterId", entry.getValue());
                registeredSeasons.add(o);
            }
            admin.add("registeredSeasons", registeredSeasons);

            // Letzte Log-Eintraege (bis zu 15 Zeilen)
            admin.addProperty("recentLog", readRecentLog(15));
            admin.addProperty("maxSeasons", SeasonRegistry.MAX_SEASONS);

            root.add("admin", admin);
        }

        return root.toString();
    }

    private record PlayerXpEntry(UUID uuid, String name, int xp) {}

    /** Sammelt Saison-XP von allen verbundenen Spielern. */
    private static List<PlayerXpEntry> collectAllPlayerXp(MinecraftServer server) {
        List<PlayerXpEntry> result = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Reads the stored value directly, without the migration in getSeasonXp, so a player
            // with no key counts as 0 here.
            int xp = p.getPersistentData().getInt(SEASON_XP_KEY);
            result.add(new PlayerXpEntry(p.getUUID(), p.getName().getString(), xp));
        }

        return result;
    }

    /** Liest die letzten N Zeilen aus der seasonquest.log. */
    private static String readRecentLog(int lines) {
        try {
            // Log-Datei: logs/seasonquest.log relativ zum Arbeitsverzeichnis
            Path logFile = Paths.get("logs/seasonquest.log");
            if (!Files.exists(logFile)) return "";
            // Reads the whole file and keeps only the tail; for example, 40 lines with lines=15
            // give subList(25, 40). Any I/O error yields an empty string instead of breaking the
            // sync.
            List<String> allLines = Files.readAllLines(logFile);
            int from = Math.max(0, allLines.size() - lines);
            return String.join("\n", allLines.subList(from, allLines.size()));
        } catch (Exception e) {
            return "";
        }
    }
}
