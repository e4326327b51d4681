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
    /** Nur Stand-in: GUI-Groesse und Bildpixel je GUI-Pixel im Screenshot. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270, SCALE = 2;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen s) {
        if (screen == null && s == null) return;
        if (screen != null) screen.removed();
        screen = s;
        // Screens are always initialised at 480 by 270 here, unlike Minecraft, which passes the
        // window's scaled GUI size.
        if (s != null) s.init(this, GUI_WIDTH, GUI_HEIGHT);
        if (player != null) player.connection.player.show("screen", s == null ? "closed" : "open " + s.getClass().getSimpleName());
    }

    public void execute(Runnable r) {
        // Runs the task at once on the calling thread, whereas Minecraft queues tasks from other
        // threads for its client thread.
        r.run();
    }

    // Nur Stand-in, fuer den Launcher: Verbindung, Eingaben (GUI-Koordinaten, GLFW-Tasten), Screenshot.

    public void connect(ServerPlayer p) {
        player = new LocalPlayer(new ClientPacketListener(p));
    }

    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else KeyMapping.click(key);
    }

    public void click(double x, double y) {
        Screen s = screen;
        if (s == null) return;
        s.mouseClicked(x, y, 0);
        s.mouseReleased(x, y, 0);
    }

    public void type(String text) {
        if (screen != null) for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    public void screenshot(Path png) throws IOException {
        BufferedImage image = new BufferedImage(GUI_WIDTH * SCALE, GUI_HEIGHT * SCALE, BufferedImage.TYPE_INT_RGB);
        GuiGraphics g = new GuiGraphics(image, SCALE);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF303030);
        if (screen != null) screen.render(g, -1, -1, 0);
        ImageIO.write(image, "png", png.toFile());
    }
}
