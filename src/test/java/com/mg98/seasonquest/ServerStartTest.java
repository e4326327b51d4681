/*
 * On start with the cycle stopped, a stored week 2 is reset to 0 and written back, and the config
 * file is created with a positive minimum playtime.
 */
package com.mg98.seasonquest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg98.seasonquest.config.SeasonConfig;
import com.mg98.seasonquest.state.SeasonState;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ServerStartTest {

    @Test
    void stoppedCycleResetsSeasonAndConfigIsWrittenWithGate() throws Exception {
        TestServer.start(
            "config/seasonquest_state.json", "{\"currentWeek\":2,\"manualOverride\":false,\"lastRotation\":\"\"}",
            "config/seasonquest_rotation.json", "{\"running\":false}");

        assertEquals(0, SeasonState.currentWeek);
        // The file is pretty-printed, hence the space after the colon.
        assertTrue(Files.readString(Path.of("config/seasonquest_state.json")).contains("\"currentWeek\": 0"));
        assertTrue(SeasonConfig.minPlaytimeHours > 0);
        assertTrue(Files.readString(Path.of("config/seasonquest_config.json")).contains("minPlaytimeHours"));
    }
}
