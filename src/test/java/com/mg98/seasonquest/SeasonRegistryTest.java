/*
 * Tests SeasonRegistry bounds, ID normalisation, ordering with gaps and wrap-around, persistence,
 * and its refusal to touch an unreadable file.
 */
package com.mg98.seasonquest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg98.seasonquest.ftb.SeasonChapters;
import com.mg98.seasonquest.ftb.SeasonRegistry;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SeasonRegistryTest {

    @Test
    void boundsGapsAndWrapping() throws Exception {
        Files.deleteIfExists(Path.of("config/seasonquest_chapters.json"));
        SeasonRegistry.load();
        // With no file, the registry is empty and no next season exists.
        assertEquals(-1, SeasonRegistry.getNextSeasonAfter(0));

        assertFalse(SeasonRegistry.addOrUpdate(0, "AA"));
        assertFalse(SeasonRegistry.addOrUpdate(SeasonRegistry.MAX_SEASONS + 1, "AA"));
        // The ID is trimmed and upper-cased, so " ff00 " is stored as FF00.
        assertTrue(SeasonRegistry.addOrUpdate(SeasonRegistry.MAX_SEASONS, " ff00 "));
        assertTrue(SeasonRegistry.addOrUpdate(2, "b"));
        assertTrue(SeasonRegistry.addOrUpdate(5, "c"));

        // The next season skips gaps, from 0 to 2 and from 2 to 5, and wraps from the maximum back
        // to 2.
        assertEquals(2, SeasonRegistry.getNextSeasonAfter(0));
        assertEquals(5, SeasonRegistry.getNextSeasonAfter(2));
        assertEquals(2, SeasonRegistry.getNextSeasonAfter(SeasonRegistry.MAX_SEASONS));
        assertEquals("FF00", SeasonChapters.getChapterIdForWeek(SeasonRegistry.MAX_SEASONS));

        assertTrue(SeasonRegistry.remove(5));
        assertFalse(SeasonRegistry.remove(5));
        // Reloading reads back the saved file, sorted in ascending order.
        SeasonRegistry.load();
        assertEquals(java.util.List.of(2, SeasonRegistry.MAX_SEASONS), SeasonRegistry.getAllSeasonNumbers());
    }

    @Test
    void unreadableFileIsNeverOverwritten() throws Exception {
        Files.createDirectories(Path.of("config"));
        // JSON with a trailing comma and no closing brace cannot be parsed. Add and remove must
        // both refuse and leave the file exactly as it was.
        String broken = "{\"1\": \"AA\",";
        Files.writeString(Path.of("config/seasonquest_chapters.json"), broken);
        SeasonRegistry.load();
        assertFalse(SeasonRegistry.addOrUpdate(2, "BB"));
        assertFalse(SeasonRegistry.remove(1));
        assertEquals(broken, Files.readString(Path.of("config/seasonquest_chapters.json")));
    }
}
