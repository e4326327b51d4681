/*
 * Thin static wrapper over one SLF4J logger named SeasonQuest; info, warn and error pass the
 * message straight through, and ok logs at info level with a check mark in front.
 */
package com.mg98.seasonquest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Konsolen-Log der Mod (SLF4J, wie Minecraft es mitliefert). */
public final class Log {

    private static final Logger LOGGER = LoggerFactory.getLogger("SeasonQuest");

    private Log() {}

    /** Erfolgsmeldung. */
    public static void ok(String message) {
        LOGGER.info("✔ {}", message);
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warn(String message) {
        LOGGER.warn(message);
    }

    public static void error(String message) {
        LOGGER.error(message);
    }
}
