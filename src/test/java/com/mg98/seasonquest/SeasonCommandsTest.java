/*
 * Drives the /season commands through TestServer as typed chat lines, checking replies, sync
 * packets and mod state. The three players share one server for all tests. Alice has permission
 * level 4, Bob and Dana have level 0, and Dana has 20 hours of playtime against Bob's none, which
 * is what separates gated from ungated players. The tests share registry and rotation state
 * without a fixed order, so those that need seasons register them themselves.
 */
package com.mg98.seasonquest;

import static com.mg98.seasonquest.TestServer.C1;
import static com.mg98.seasonquest.TestServer.C2;
import static com.mg98.seasonquest.TestServer.C3;
import static com.mg98.seasonquest.TestServer.last;
import static com.mg98.seasonquest.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.gui.SeasonGuiData;
import com.mg98.seasonquest.gui.SeasonGuiManager;
import com.mg98.seasonquest.network.SeasonNetworking.SyncDataPayload;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.state.SeasonState;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /season, /season admin, /season xp und /season debug, wie Spieler sie eingeben. */
class SeasonCommandsTest {

    static ServerPlayer alice, bob, dana;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        // join takes name, permission level and playtime hours. Dana's 20 hours later show up in
        // debug playtime as 20h 0m.
        alice = TestServer.launcher.join("Alice", 4, 0);
        bob = TestServer.launcher.join("Bob", 0, 0);
        dana = TestServer.launcher.join("Dana", 0, 20);
    }

    /**
     * Scans the player's sent packets from newest to oldest and returns the first custom-payload
     * packet as a sync payload, or null when the player was never sent one.
     */
    static SyncDataPayload lastSync(ServerPlayer player) {
        var sent = player.connection.sent;
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i) instanceof ClientboundCustomPayloadPacket p) return (SyncDataPayload) p.payload();
        }
        return null;
    }

    @Test
    void seasonOpensGuiOnlyPastThePlaytimeGate() throws Exception {
        // Bob has 0h against the 10h requirement, so he gets the title popup and no sync packet at
        // all.
        run("Bob /season");
        assertTrue(bob.received.contains("title: Seasons gesperrt"));
        assertTrue(bob.received.contains("subtitle: Benötigt: 10h Spielzeit — deine: 0h 0m"));
        assertEquals(null, lastSync(bob));

        run("Dana /season");
        SyncDataPayload sync = lastSync(dana);
        // The first open must carry forceOpen so the client shows the screen.
        assertTrue(sync.forceOpen());
        SeasonGuiData data = SeasonGuiData.fromJson(sync.json());
        assertFalse(data.isAdmin);
        // A non-admin's JSON must not contain the admin key at all, rather than carrying it with a
        // false flag.
        assertFalse(sync.json().contains("\"admin\""));
        // Three entries, one for each joined player.
        assertEquals(3, data.leaderboard.size());
        assertTrue(SeasonGuiManager.isGuiOpen(dana.getUUID()));

        run("Alice /season");
        assertTrue(SeasonGuiData.fromJson(lastSync(alice).json()).isAdmin);
        // close clears Alice's open mark, so later resyncs skip her.
        run("Alice /season close");
        assertFalse(SeasonGuiManager.isGuiOpen(alice.getUUID()));
    }

    @Test
    void adminCommandsChangeRegistryAndCycle() throws Exception {
        // Registers seasons with hex chapter IDs. C2 is given in lower case to check that it is
        // stored in upper case.
        run("Alice /season admin add 1 " + C1);
        run("Alice /season admin add 2 " + C2.toLowerCase());
        // 25 is out of range because the maximum is 24, so this call fails with the range message.
        run("Alice /season admin add 25 " + C3);
        assertEquals("failure: Season muss zwischen 1 und 24 liegen.", last(alice));
        assertEquals(C2, SeasonRegistry.getChapterId(2));
        run("Alice /season admin remove 2");
        run("Alice /season admin remove 2");
        assertEquals("failure: Season 2 ist nicht eingetragen.", last(alice));
        // Bob lacks level 4, so the admin node is hidden and the command is unknown to him.
        run("Bob /season admin remove 1");
        assertTrue(last(bob).startsWith("failure: Unbekannter"));
        assertTrue(SeasonRegistry.exists(1) && !SeasonRegistry.exists(2));

        // Dana opens her GUI so that the following admin change reaches her as a resync, with
        // forceOpen false and the new current season.
        run("Dana /season");
        run("Alice /season admin set 1");
        assertEquals(1, SeasonState.currentWeek);
        assertTrue(TestServer.visible(C1));
        assertFalse(lastSync(dana).forceOpen());
        assertEquals(1, SeasonGuiData.fromJson(lastSync(dana).json()).currentSeason);
        TestServer.tick(300);
        // After Dana's C1 quests are completed and season 1 is set again, with ticks in between,
        // she must count 2 of 2 quests with both rewards.
        run("/ftbquests change_progress Dana complete " + C1);
        run("Alice /season admin set 1");
        TestServer.tick(300);
        run("Alice /season debug player Dana");
        assertEquals("answer: Dana: 2/2 (100%) | Rewards: 2", last(alice));

        // 0 days 0 hours is below the one-hour minimum, so the cycle stays stopped.
        run("Alice /season admin start 1 MONDAY 12 0 0 0");
        assertEquals("failure: Das Intervall muss mindestens 1 Stunde betragen.", last(alice));
        assertFalse(RotationState.running);
        // A lower-case weekday is accepted. The start does not rotate at once; it stores season 1
        // as pending.
        run("Alice /season admin start 1 monday 12 30 0 6");
        assertTrue(RotationState.running);
        assertEquals(1, RotationState.pendingStartSeason);
        // softstop only flags the pending stop, and the cycle is still running.
        run("Alice /season admin softstop");
        assertTrue(RotationState.pendingStop);

        run("Alice /season admin add 3 " + C3);
        // With 2 removed and 3 added, rotating from 1 reaches 3. Because the cycle is running, the
        // next rotation moves to now plus the 6 hour interval, checked with one minute of slack.
        run("Alice /season admin rotate");
        assertEquals(3, SeasonState.currentWeek);
        long expected = System.currentTimeMillis() + 6 * 3600_000L;
        assertTrue(Math.abs(RotationState.nextRotationAtMillis - expected) < 60_000);
        // stop clears both the running flag and the pending-stop flag at once.
        run("Alice /season admin stop");
        assertFalse(RotationState.running || RotationState.pendingStop);
    }

    @Test
    void xpAddAndSetAnswerWithRank() throws Exception {
        // Sent without a player prefix, this add still counts towards Bob's total: after Alice
        // adds 6 more he has 12, which the reply names as rank Gold.
        run("/season xp add Bob 6");
        run("Alice /season xp add Bob 6");
        assertEquals("answer: Bob: 12 Season-XP (Rang Gold)", last(alice));
        // set replaces the total rather than adding to it, and 85 XP is rank Legende.
        run("Alice /season xp set Bob 85");
        assertEquals("answer: Bob: 85 Season-XP (Rang Legende)", last(alice));
        run("Dana /season xp add Dana 5");
        assertTrue(last(dana).startsWith("failure: Unbekannter"));

        // Bob, at 85 XP, heads the leaderboard built into Alice's sync JSON.
        var top = SeasonGuiData.fromJson(SeasonGuiManager.buildSyncJson(alice)).leaderboard.get(0);
        assertEquals("Bob", top.name);
        assertEquals(8, top.rang);
    }

    @Test
    void debugSubcommandsForOpsOnly() throws Exception {
        // Season 5 points at an ID with no matching chapter, which debug ftb and debug check must
        // both report until it is removed.
        run("Alice /season admin add 4 " + C3);
        run("Alice /season admin add 5 0000000000000BAD");
        run("Alice /season debug ftb");
        assertTrue(alice.received.contains("chat: ✔ " + C3));
        assertTrue(alice.received.contains("chat: ✘ FEHLT: 0000000000000BAD"));
        // debug ftb also lists the number of quests in each registered chapter that is found.
        assertTrue(alice.received.contains("chat: " + C3 + ": 2 Quests"));
        run("Alice /season debug check");
        assertTrue(alice.received.contains("chat: Fehler: Kapitel fehlt: 0000000000000BAD"));
        run("Alice /season admin remove 5");
        run("Alice /season debug check");
        assertEquals("chat: Alle Season-Kapitel gefunden.", last(alice));

        run("Alice /season debug info");
        assertTrue(last(alice).startsWith("answer: Debug Info:\nSeason: "));
        run("Alice /season debug playtime");
        assertTrue(alice.received.contains("answer: Dana: 20h 0m"));
        // Setting season 4 writes a ROTATION line to the season log, and debug log shows that line
        // last.
        run("Alice /season admin set 4");
        run("Alice /season debug log");
        assertTrue(last(alice).endsWith("[ROTATION] Season 4 activated"));
        run("Alice /season debug player Dana");
        assertEquals("answer: Dana: 0/2 (0%) | Rewards: 0", last(alice));
        // Dana's C3 quests are completed from the console and debug reset runs before her counts
        // are checked again, which must then read 2 of 2 with both rewards.
        run("/ftbquests change_progress Dana complete " + C3);
        run("/season debug reset");
        run("Alice /season debug player Dana");
        assertEquals("answer: Dana: 2/2 (100%) | Rewards: 2", last(alice));

        // Debug commands are hidden from Bob, just like the admin branch.
        run("Bob /season debug info");
        assertTrue(last(bob).startsWith("failure: Unbekannter"));
    }
}
