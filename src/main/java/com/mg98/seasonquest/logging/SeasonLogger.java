package com.mg98.seasonquest.logging;

import com.mg98.seasonquest.Log;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Season-Log: hängt je Eintrag eine Zeile mit Zeitstempel und Kategorie an logs/seasonquest.log an.
 * Gelesen von /season debug log und der Admin-Ansicht der Season-GUI.
 */
public final class SeasonLogger {

    private static final Path FILE = Paths.get("logs/seasonquest.log");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private SeasonLogger() {}

    public static synchronized void log(String category, String message) {
        String line = "[" + LocalDateTime.now().format(TIME) + "] [" + category + "] " + message + System.lineSeparator();
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            Log.error("Season-Log konnte nicht geschrieben werden: " + e.getMessage());
        }
    }
}
