// Stand-in for Minecraft's font: text measured with an AWT font of about the same size.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    public final int lineHeight = 9;
    /** Nur Stand-in: die AWT-Schrift, Groesse in GUI-Pixeln. */
    public final java.awt.Font awt = new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 9);

    public int width(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, new FontRenderContext(null, true, true)).getWidth());
    }
}
