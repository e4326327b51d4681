// Stand-in for Minecraft's GUI painter: fills and text go onto an image, each GUI pixel scaled up.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class GuiGraphics {
    private final Graphics2D g;
    private final int scale;

    /** Nur Stand-in: ein GUI-Pixel wird scale x scale Bildpixel. */
    public GuiGraphics(BufferedImage image, int scale) {
        this.g = image.createGraphics();
        this.scale = scale;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        // Reversed corners give a negative size and draw nothing here, unlike Minecraft, which
        // swaps them.
        g.fillRect(x1 * scale, y1 * scale, (x2 - x1) * scale, (y2 - y1) * scale);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setFont(font.awt.deriveFont(font.awt.getSize2D() * scale));
        text(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        text(text, x, y, color);
        return x + font.width(text) + 1;
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    private void text(String text, int x, int y, int color) {
        g.setColor(new Color(color, true));
        g.drawString(text, x * scale, (y + 7) * scale);
    }
}
