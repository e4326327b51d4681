/*
 * Turns the JSON text sent by the server into a plain object that the season screen reads.
 * fromJson fills the fields in one pass. A few player keys are required, while most others fall
 * back to the defaults set in the field initialisers. The admin block is read only when the
 * payload marks the player as admin, so non-admins keep the admin defaults. The three nested
 * classes are the row types for the ladder, leaderboard and registered-season lists.
 */
package com.mg98.seasonquest.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg98.seasonquest.ftb.SeasonRegistry;

import java.util.ArrayList;
import java.util.List;

/** Parst den JSON-String aus dem Server-Payload in Java-Objekte. */
public class SeasonGuiData {

    // Eigener Spieler
    public int ownXp;
    public int ownRang;
    public String ownRangName = "";
    public int ownCoinsPerInterval;
    public boolean isMaxRang;
    public int xpToNextRang;         // 0 wenn Max-Rang
    public String nextRangName = "";
    public int rangProgressPercent;  // 0..100

    public int currentSeason;

    // Rotation-Zyklus: naechste Rotation + aktive Vormerkungen
    // (oeffentlich sichtbar, kein Admin noetig).
    public long cycleNextRotationMillis = 0;
    public int cyclePendingStartSeason = 0;
    public boolean cyclePendingStop = false;

    // Saison-Leiter (alle registrierten Saisons)
    public List<LadderRung> seasonLadder = new ArrayList<>();

    // Leaderboard
    public List<LeaderboardEntry> leaderboard = new ArrayList<>();

    // Admin (nur fuer Admins gefuellt, sonst Standardwerte)
    public boolean isAdmin;
    public boolean cycleRunning;
    public int pendingStartSeason = 0;     // 0 = keiner vermerkt
    public boolean pendingStop = false;
    public int intervalDays = 7;
    public int intervalHours = 0;
    public String startDay = "FRIDAY";
    public int startHour = 18;
    public int startMinute = 0;
    public long nextRotationAtMillis = 0;
    public int maxSeasons = SeasonRegistry.MAX_SEASONS;
    public List<RegisteredSeason> registeredSeasons = new ArrayList<>();
    /**
     * Newline-joined log lines taken from the admin block; stays empty for non-admins or when the
     * key is absent.
     */
    public String recentLog = "";

    /**
     * One ladder entry; isCurrent is true for the rung whose season equals the server's current
     * season.
     */
    public static class LadderRung {
        public int season;
        public boolean isCurrent;
    }

    /**
     * One leaderboard row; isYou marks the receiving player's own row and is false when the key is
     * missing.
     */
    public static class LeaderboardEntry {
        public int rank;
        public String name;
        public int xp;
        public int rang;
        public String rangName;
        public boolean isYou;
    }

    public static class RegisteredSeason {
        public int season;
        public String chapterId;
    }

    /**
     * Keys such as ownXp, ownRang, ownRangName, ownCoinsPerInterval, isMaxRang and currentSeason,
     * and every field inside a ladder, leaderboard or registered-season entry, are read without a
     * presence check. If one is missing, get returns null and the call throws; malformed JSON also
     * throws from the parser.
     */
    public static SeasonGuiData fromJson(String json) {
        SeasonGuiData d = new SeasonGuiData();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();

        d.ownXp              = root.get("ownXp").getAsInt();
        d.ownRang            = root.get("ownRang").getAsInt();
        d.ownRangName        = root.get("ownRangName").getAsString();
        d.ownCoinsPerInterval= root.get("ownCoinsPerInterval").getAsInt();
        d.isMaxRang          = root.get("isMaxRang").getAsBoolean();
        // At max rank the next-rank keys are skipped, so xpToNextRang stays 0, nextRangName stays
        // empty and rangProgressPercent stays 0.
        if (!d.isMaxRang) {
            d.xpToNextRang  = root.has("xpToNextRang")  ? root.get("xpToNextRang").getAsInt()  : 0;
            d.nextRangName  = root.has("nextRangName")  ? root.get("nextRangName").getAsString(): "";
            d.rangProgressPercent = root.has("rangProgressPercent") ? root.get("rangProgressPercent").getAsInt() : 0;
        }
        d.currentSeason      = root.get("currentSeason").getAsInt();
        // These top-level keys share names with keys in the admin block but land in the cycle*
        // fields, so non-admins also see them; the server sends 0 here while the rotation is not
        // running.
        d.cycleNextRotationMillis = root.has("nextRotationAtMillis") ? root.get("nextRotationAtMillis").getAsLong() : 0;
        d.cyclePendingStartSeason = root.has("pendingStartSeason")   ? root.get("pendingStartSeason").getAsInt()    : 0;
        d.cyclePendingStop        = root.has("pendingStop")          && root.get("pendingStop").getAsBoolean();

        // An absent array leaves its list empty rather than null, so the screen can iterate
        // without checks.
        if (root.has("seasonLadder")) {
            JsonArray ladder = root.getAsJsonArray("seasonLadder");
            for (int i = 0; i < ladder.size(); i++) {
                JsonObject o = ladder.get(i).getAsJsonObject();
                LadderRung r = new LadderRung();
                r.season    = o.get("season").getAsInt();
                r.isCurrent = o.get("isCurrent").getAsBoolean();
                d.seasonLadder.add(r);
            }
        }

        if (root.has("leaderboard")) {
            JsonArray lb = root.getAsJsonArray("leaderboard");
            for (int i = 0; i < lb.size(); i++) {
                JsonObject o = lb.get(i).getAsJsonObject();
                LeaderboardEntry e = new LeaderboardEntry();
                e.rank     = o.get("rank").getAsInt();
                e.name     = o.get("name").getAsString();
                e.xp       = o.get("xp").getAsInt();
                e.rang     = o.get("rang").getAsInt();
                e.rangName = o.get("rangName").getAsString();
                e.isYou    = o.has("isYou") && o.get("isYou").getAsBoolean();
                d.leaderboard.add(e);
            }
        }

        d.isAdmin = root.has("isAdmin") && root.get("isAdmin").getAsBoolean();
        // Both isAdmin and the admin object are needed; if either is missing, every admin field
        // keeps its initialiser default, for example intervalDays 7, startDay FRIDAY and startHour
        // 18.
        if (d.isAdmin && root.has("admin")) {
            JsonObject admin = root.getAsJsonObject("admin");
            d.cycleRunning      = admin.has("cycleRunning")      && admin.get("cycleRunning").getAsBoolean();
            // 0 means no season is queued to start.
            d.pendingStartSeason= admin.has("pendingStartSeason") ? admin.get("pendingStartSeason").getAsInt() : 0;
            d.pendingStop       = admin.has("pendingStop")        && admin.get("pendingStop").getAsBoolean();
            d.intervalDays      = admin.has("intervalDays")       ? admin.get("intervalDays").getAsInt()  : 7;
            d.intervalHours     = admin.has("intervalHours")      ? admin.get("intervalHours").getAsInt() : 0;
            d.startDay          = admin.has("startDay")           ? admin.get("startDay").getAsString()   : "FRIDAY";
            d.startHour         = admin.has("startHour")          ? admin.get("startHour").getAsInt()     : 18;
            d.startMinute       = admin.has("startMinute")        ? admin.get("startMinute").getAsInt()   : 0;
            d.nextRotationAtMillis = admin.has("nextRotationAtMillis") ? admin.get("nextRotationAtMillis").getAsLong() : 0;
            // Falls back to the registry's compile-time limit when the server omits the value.
            d.maxSeasons        = admin.has("maxSeasons")         ? admin.get("maxSeasons").getAsInt()    : SeasonRegistry.MAX_SEASONS;
            d.recentLog         = admin.has("recentLog")          ? admin.get("recentLog").getAsString()  : "";

            if (admin.has("registeredSeasons")) {
                JsonArray seasons = admin.getAsJsonArray("registeredSeasons");
                for (int i = 0; i < seasons.size(); i++) {
                    JsonObject o = seasons.get(i).getAsJsonObject();
                    RegisteredSeason rs = new RegisteredSeason();
                    rs.season    = o.get("season").getAsInt();
                    rs.chapterId = o.get("chapterId").getAsString();
                    d.registeredSeasons.add(rs);
                }
            }
        }

        return d;
    }
}
