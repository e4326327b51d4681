/*
 * Resets the run directory, starts the mod through the launcher and wraps it with helpers for
 * tests. start must come first: it stores the launcher that run and tick drive, and visible and
 * last read the state that run produces.
 */
package com.mg98.seasonquest;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import launch.Launcher;
import net.minecraft.server.level.ServerPlayer;

/** Startet die Mod über den Launcher (Arbeitsordner target/test-run) mit dem Beispiel-Questbuch aus stubs/. */
final class TestServer {

    static final String C1 = "0E92702AC2C6EA1C", C2 = "A1B2C3D4E5F60718", C3 = "FF00112233445566";

    static Launcher launcher;

    private TestServer() {}

    /** @param files Paare aus Pfad und Inhalt, die vor dem Start geschrieben werden */
    static Launcher start(String... files) throws Exception {
        for (String dir : new String[] {"config", "logs"}) {
            if (!Files.exists(Path.of(dir))) continue;
            try (Stream<Path> paths = Files.walk(Path.of(dir))) {
                // Reverse order deletes children before their folders, since a folder must be
                // empty before it can be deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(Path.of("config/ftbquests"));
        Files.copy(Path.of("../../stubs/quests.json"), Path.of("config/ftbquests/quests.json"));
        // Arguments come as path and content pairs written after the copy, so a pair may replace
        // quests.json.
        for (int i = 0; i < files.length; i += 2) Files.writeString(Path.of(files[i]), files[i + 1]);
        return launcher = Launcher.start(SeasonQuestMod.class.getName());
    }

    static void run(String line) throws Exception {
        launcher.handle(line);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) launcher.tick();
    }

    static boolean visible(String chapterId) {
        // Parsed as unsigned, since a 16-digit id whose first digit is 8 or above exceeds
        // Long.MAX_VALUE.
        return !FTBQuestsAPI.api().getQuestFile(false).getChapter(Long.parseUnsignedLong(chapterId, 16)).isAlwaysInvisible();
    }

    static String last(ServerPlayer player) {
        return player.received.get(player.received.size() - 1);
    }
}
