// Stand-in for Minecraft's client singleton: local player, open screen, and the launcher's input and screenshots.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class Minecraft {
    /** Nur Stand-in: GUI-Groesse in GUI-Pixeln, Bildpixel je GUI-Pixel im Screenshot. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270, SCALE = 2;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen s) {
        Screen old = screen;
        if (old == null && s == null) return;
        if (old != null) old.removed();
        screen = s;
        if (s != null) s.init(this, GUI_WIDTH, GUI_HEIGHT);
        if (player != null) player.connection.player.show("screen", s == null ? "closed" : "open " + s.getClass().getSimpleName());
    }

    public void execute(Runnable r) {
        r.run();
    }

    /** Nur Stand-in: dieser Spieler ist der lokale Client. */
    public void connect(ServerPlayer p) {
        player = new LocalPlayer(new ClientPacketListener(p));
    }

    /** Nur Stand-in: Taste (GLFW-Code) an den offenen Screen, sonst an die Tastenbelegungen. */
    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else KeyMapping.click(key);
    }

    /** Nur Stand-in: Linksklick in GUI-Koordinaten auf den offenen Screen. */
    public void click(double x, double y) {
        Screen s = screen;
        if (s == null) return;
        s.mouseClicked(x, y, 0);
        s.mouseReleased(x, y, 0);
    }

    /** Nur Stand-in: tippt den Text in den offenen Screen. */
    public void type(String text) {
        if (screen != null) for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    /** Nur Stand-in: speichert den offenen Screen als PNG. */
    public void screenshot(Path png) throws IOException {
        BufferedImage image = new BufferedImage(GUI_WIDTH * SCALE, GUI_HEIGHT * SCALE, BufferedImage.TYPE_INT_RGB);
        GuiGraphics g = new GuiGraphics(image, SCALE);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF303030);
        if (screen != null) screen.render(g, -1, -1, 0);
        ImageIO.write(image, "png", png.toFile());
    }
}
