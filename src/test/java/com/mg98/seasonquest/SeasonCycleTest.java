/*
 * Runs a server with a cycle already marked running and seasons 1, 2 and 4 registered, and drives
 * the automatic rotation by moving its due time into the past and ticking. A local HTTP server
 * records what the rotation posts to the configured webhook URL. The join test runs first by
 * @Order, and the other two run in no fixed order, so the timer test resets the week and cycle
 * flags before it starts.
 */
package com.mg98.seasonquest;

import static com.mg98.seasonquest.TestServer.C1;
import static com.mg98.seasonquest.TestServer.C2;
import static com.mg98.seasonquest.TestServer.C3;
import static com.mg98.seasonquest.TestServer.visible;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg98.seasonquest.ftb.SeasonChapterVisibility;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.rotation.SeasonRotation;
import com.mg98.seasonquest.state.SeasonState;
import com.sun.net.httpserver.HttpServer;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Laufender Zyklus: Join-Sichtbarkeit und die automatische Rotation über den AutoRotationTimer. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SeasonCycleTest {

    /**
     * Collects one entry per webhook request, made of method plus body, for the timer test to
     * read.
     */
    static final BlockingQueue<String> WEBHOOK_POSTS = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is written into the property before the
        // game server starts so the mod posts here.
        HttpServer webhook = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        webhook.createContext("/", exchange -> {
            WEBHOOK_POSTS.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        webhook.start();
        System.setProperty("seasonquest.webhook.url", "http://127.0.0.1:" + webhook.getAddress().getPort() + "/");
        // Seeds the three config files: registry 1, 2 and 4, current week 2, and a running cycle
        // with a 7 day interval.
        TestServer.start(
            "config/seasonquest_chapters.json", "{\"1\":\"" + C1 + "\",\"2\":\"" + C2 + "\",\"4\":\"" + C3 + "\"}",
            "config/seasonquest_state.json", "{\"currentWeek\":2,\"manualOverride\":false,\"lastRotation\":\"\"}",
            "config/seasonquest_rotation.json", "{\"running\":true,\"intervalDays\":7,\"nextRotationAtMillis\":4102444800000}");
    }

    /** Setzt die nächste Rotation in die Vergangenheit und lässt den Timer einmal prüfen (plus Nachlauf). */
    static void rotationDue() {
        // One second in the past is enough to make the rotation due at the timer's next check.
        RotationState.nextRotationAtMillis = System.currentTimeMillis() - 1000;
        // At 20 ticks per second this is 75 seconds of server time.
        TestServer.tick(1200 + 300);
    }

    @Test
    @Order(1)
    void joinShowsOnlyActiveChapterAndUnlockedTitleOnce() throws Exception {
        ServerPlayer alice = TestServer.launcher.join("Alice", 4, 0);
        TestServer.tick(20);

        // The stored week 2 makes C2 the only visible chapter after joining.
        assertTrue(visible(C2));
        assertFalse(visible(C1) || visible(C3));
        // A second visibility update must not repeat the unlock title, so the title is counted
        // exactly once.
        SeasonChapterVisibility.updateVisibility(alice);
        assertEquals(1, alice.received.stream().filter(l -> l.equals("title: Seasons freigeschaltet!")).count());
    }

    @Test
    void timerRotatesWithResetMessagesWebhookAndLog() throws Exception {
        ServerPlayer bob = TestServer.launcher.join("Bob", 0, 20);
        // Resets week and cycle flags in case the other unordered test ran first and left the
        // cycle stopped at week 0.
        SeasonRotation.setActiveWeek(2, TestServer.launcher.server);
        RotationState.running = true;
        RotationState.pendingStop = false;
        TestServer.tick(300);
        // Bob completes chapter 2 so the test can check that the rotation clears that progress.
        TestServer.run("/ftbquests change_progress Bob complete " + C2);
        var file = FTBQuestsAPI.api().getQuestFile(false);
        var chapter2 = file.getChapter(Long.parseUnsignedLong(C2, 16));
        assertTrue(file.getOrCreateTeamData(bob.getUUID()).isCompleted(chapter2.getQuests().get(0)));
        // Drains posts left over from earlier season changes, so the two polled below belong to
        // this rotation.
        while (WEBHOOK_POSTS.poll(1, TimeUnit.SECONDS) != null) { } // asynchrone Posts der vorigen Wechsel abwarten

        rotationDue();

        // Season 3 is not registered, so the rotation goes from 2 straight to 4.
        assertEquals(4, SeasonState.currentWeek);
        assertTrue(visible(C3));
        assertFalse(visible(C1) || visible(C2));
        var team = FTBQuestsAPI.api().getQuestFile(false).getOrCreateTeamData(bob.getUUID());
        // Progress in the outgoing chapter is reset for the team.
        assertTrue(chapter2.getQuests().stream().noneMatch(team::isCompleted));
        assertTrue(bob.received.contains("chat: [Season] Season 2 ist beendet — Season 4 beginnt!"));
        assertTrue(bob.received.contains("actionbar: Season 4 hat begonnen!"));
        assertTrue(bob.received.contains("sound: minecraft:ui.toast.challenge_complete"));
        assertTrue(Files.readString(Path.of("logs/seasonquest.log")).contains("[ROTATION] Season changed: 2 -> 4"));
        // Two posts are read and joined, and together they must name both the old and the new
        // season.
        String post = WEBHOOK_POSTS.poll(5, TimeUnit.SECONDS) + WEBHOOK_POSTS.poll(5, TimeUnit.SECONDS);
        assertTrue(post.startsWith("POST ") && post.contains("Season 2") && post.contains("Season 4"), post);

        // From 4, the highest registered season, the rotation wraps around to 1.
        rotationDue();
        assertEquals(1, SeasonState.currentWeek);
        assertTrue(visible(C1));

        // Three intervals overdue and two timer checks still give a single step from 1 to 2. The
        // next rotation ends up in the future instead of several catch-up rotations running.
        RotationState.nextRotationAtMillis = System.currentTimeMillis() - 3 * RotationState.getIntervalMillis();
        TestServer.tick(2 * 1200 + 300);
        assertEquals(2, SeasonState.currentWeek);
        assertTrue(RotationState.nextRotationAtMillis > System.currentTimeMillis());
    }

    @Test
    void scheduledStartSoftStopAndEndOfStoppedCycle() throws Exception {
        ServerPlayer carl = TestServer.launcher.join("Carl", 0, 20);

        // 0 days 1 hour is the smallest accepted interval. The stop requested right after means
        // the due check clears the pending start and the schedule instead of activating season 2.
        RotationState.start(2, DayOfWeek.MONDAY, 12, 0, 0, 1);
        RotationState.requestStop();
        rotationDue();
        assertEquals(0, RotationState.pendingStartSeason);
        assertEquals(0L, RotationState.nextRotationAtMillis);

        RotationState.start(2, DayOfWeek.MONDAY, 12, 0, 0, 1);
        // Without a stop, the due check activates the pending season 2 and schedules the next
        // rotation.
        rotationDue();
        assertEquals(2, SeasonState.currentWeek);
        assertTrue(visible(C2));
        assertTrue(RotationState.nextRotationAtMillis > System.currentTimeMillis());

        // A soft stop ends the cycle at the due check: no season is active, no chapter is visible,
        // and players get an end message for season 2.
        RotationState.requestSoftStop();
        rotationDue();
        assertFalse(RotationState.running);
        assertEquals(0, SeasonState.currentWeek);
        assertFalse(visible(C1) || visible(C2) || visible(C3));
        assertTrue(carl.received.contains("actionbar: Season 2 ist beendet."));

        // A season set by hand while the cycle is stopped is still ended by a due check, back to
        // week 0.
        SeasonRotation.setActiveWeek(4, TestServer.launcher.server);
        assertTrue(visible(C3));
        rotationDue();
        assertEquals(0, SeasonState.currentWeek);
        assertFalse(visible(C3));
    }
}
