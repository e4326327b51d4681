/*
 * Opens the client-side season screen for Alice with the Y key, then clicks, types and renders it
 * through launcher lines. The server starts once, on the first @BeforeEach, with seasons 1 and 2.
 * After that each test only reopens the screen, so all tests share one server.
 */
package com.mg98.seasonquest;

import static com.mg98.seasonquest.TestServer.C1;
import static com.mg98.seasonquest.TestServer.C2;
import static com.mg98.seasonquest.TestServer.C3;
import static com.mg98.seasonquest.TestServer.last;
import static com.mg98.seasonquest.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.gui.SeasonGuiManager;
import com.mg98.seasonquest.gui.SeasonGuiScreen;
import com.mg98.seasonquest.gui.SeasonTheme;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.state.SeasonState;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Die Season-GUI auf dem lokalen Client (Alice, Level 4), bedient wie über die Launcher-Zeilen. */
class SeasonGuiScreenTest {

    static ServerPlayer alice;

    @BeforeEach
    void openWithKeyY() throws Exception {
        // alice stays null only before the first test.
        if (alice == null) {
            TestServer.start("config/seasonquest_chapters.json", "{\"1\":\"" + C1 + "\",\"2\":\"" + C2 + "\"}");
            alice = TestServer.launcher.join("Alice", 4, 0);
            TestServer.launcher.join("Bob", 0, 0);
        }
        run("key Y");
        // One tick lets the sync reach the client and open the screen.
        TestServer.tick(1);
    }

    /**
     * Renders the current screen to an image of GUI size with the mouse at -1, -1, so no element
     * is hovered, and returns its pixels for comparison.
     */
    static int[] render() {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Minecraft.getInstance().screen.render(new GuiGraphics(image, 1), -1, -1, 0);
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void syncOpensScreenAndUpdatesItWhileOpen() throws Exception {
        var screen = Minecraft.getInstance().screen;
        assertTrue(screen instanceof SeasonGuiScreen);
        int[] before = render();
        // An XP change while the screen is open must update the same screen instance, so the
        // pixels differ.
        run("/season xp add Alice 50");
        assertSame(screen, Minecraft.getInstance().screen);
        assertFalse(java.util.Arrays.equals(before, render()));

        // Escape closes the screen, and the server clears the open mark.
        run("esc");
        assertNull(Minecraft.getInstance().screen);
        assertFalse(SeasonGuiManager.isGuiOpen(alice.getUUID()));
    }

    @Test
    void adminButtonsSendTheirCommands() throws Exception {
        run("click 233 68");
        run("type 2");
        run("click 423 101");
        assertEquals(2, SeasonState.currentWeek);

        // With only the season typed, the add button sends an incomplete command, which fails as
        // unknown. Once the chapter ID is typed as well, the same button registers season 4.
        run("click 233 132");
        run("type 4");
        run("click 436 132");
        assertTrue(last(alice).startsWith("failure: Unbekannter"));
        run("click 344 132");
        run("type " + C3);
        run("click 436 132");
        assertEquals(C3, SeasonRegistry.getChapterId(4));

        // Removes season 1, and the final click starts a cycle with season 2 pending.
        run("click 318 149");
        assertFalse(SeasonRegistry.exists(1));
        run("click 200 101");
        assertTrue(RotationState.running);
        assertEquals(2, RotationState.pendingStartSeason);
    }

    @Test
    void themeButtonChangesPalette() throws Exception {
        // The first pixel holds the palette colour of the active theme, so a theme switch shows up
        // in it.
        assertEquals(SeasonTheme.THEMES[0][3], render()[0]);
        run("click 129 12");
        assertEquals(SeasonTheme.THEMES[1][3], render()[0]);
    }
}
