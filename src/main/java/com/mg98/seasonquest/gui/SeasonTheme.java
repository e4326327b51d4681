package com.mg98.seasonquest.gui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Gemeinsames Farbthema + Pixel-Bevel-Hilfe fuer die Season-GUI.
 *
 * <p>Acht Themes mit jeweils sieben ARGB-Farben (siehe {@link #THEMES}).</p>
 */
public class SeasonTheme {

    /** Anzeige-Namen fuer die 8 Themes (Index = Theme-Index). */
    public static final String[] THEME_NAMES = {
        "Blau", "Grün", "Rot", "Lila", "Orange", "Türkis", "Pink", "Diamant"
    };

    /**
     * Theme-Matrix. Jede Zeile enthaelt sieben ARGB-Ganzzahlen.
     */
    public static final int[][] THEMES = {
        // 0 - Blau
        {0xFF2F3A4A, 0xFF4F5F73, 0xFF14181F, 0xFF0A0C10, 0xFF3A4658, 0xFF2F3A4A, 0xFFC9A227},
        // 1 - Grün
        {0xFF2A3A2E, 0xFF4A6650, 0xFF10180F, 0xFF080C08, 0xFF35492E, 0xFF2A3A2E, 0xFF8FAE3F},
        // 2 - Rot
        {0xFF3A2A2C, 0xFF664A4D, 0xFF180F10, 0xFF0C0708, 0xFF49342E, 0xFF3A2A2C, 0xFFB5481F},
        // 3 - Lila
        {0xFF332A3E, 0xFF564A6E, 0xFF14101A, 0xFF0A080D, 0xFF40345A, 0xFF332A3E, 0xFF9B5FC9},
        // 4 - Orange
        {0xFF3A2F24, 0xFF66523F, 0xFF180F0A, 0xFF0C0705, 0xFF493C2C, 0xFF3A2F24, 0xFFD9842F},
        // 5 - Türkis
        {0xFF243A3A, 0xFF3F6666, 0xFF0A1818, 0xFF050C0C, 0xFF2C4949, 0xFF243A3A, 0xFF2FB5B0},
        // 6 - Pink
        {0xFF3A242F, 0xFF663F57, 0xFF180A14, 0xFF0C050A, 0xFF492C3C, 0xFF3A242F, 0xFFC9447F},
        // 7 - Diamant
        {0xFF3A4448, 0xFF6E8288, 0xFF14181A, 0xFF0A0C0D, 0xFF49565A, 0xFF3A4448, 0xFF5FD6E8}
    };

    /**
     * Liefert das ARGB-Palette-Array fuer den gegebenen Theme-Index.
     * Bei ungueltigem Index wird Blau (Index 0) als Default zurueckgegeben.
     *
     * @param idx Theme-Index (wird gegen Bereich geprueft).
     * @return Sieben-Farb-Array fuer das Theme.
     */
    public static int[] themeOrDefault(int idx) {
        // Returns the shared row itself, so writing into it changes that theme everywhere.
        if (idx < 0 || idx >= THEMES.length) return THEMES[0];
        return THEMES[idx];
    }

    /**
     * Zeichnet ein 2px Pixel-Bevel-Rechteck.
     *
     * @param g        GuiGraphics-Kontext.
     * @param x        Linke Kante in GUI-Koordinaten.
     * @param y        Obere Kante in GUI-Koordinaten.
     * @param w        Breite in Pixeln.
     * @param h        Hoehe in Pixeln.
     * @param fillColor ARGB-Fuellfarbe fuer Innenbereich.
     * @param highlight Highlight-Farbe (oben/links) bei unpressed.
     * @param shadow   Schatten-Farbe (unten/rechts) bei unpressed; bei pressed getauscht.
     * @param pressed  {@code true} fuer gedrueckten Eindruck (hier getauschte Bevel-Farben).
     */
    public static void drawBevelRect(GuiGraphics g, int x, int y, int w, int h,
                                     int fillColor, int highlight, int shadow,
                                     boolean pressed) {
        // Pressed swaps the two edge colours so the bevel looks sunken.
        int hi = pressed ? shadow : highlight;
        int lo = pressed ? highlight : shadow;
        // The fill goes first and the edges overdraw it. Bottom and right come last, so the
        // top-right and bottom-left corners take the low colour. Below 4px width or height the
        // edges overlap.
        g.fill(x, y, x + w, y + h, fillColor);          // Fuellung
        // fill takes two corners with exclusive end coordinates, so each edge is exactly 2px
        // thick.
        g.fill(x, y, x + w, y + 2, hi);                 // oben
        g.fill(x, y, x + 2, y + h, hi);                 // links
        g.fill(x, y + h - 2, x + w, y + h, lo);         // unten
        g.fill(x + w - 2, y, x + w, y + h, lo);         // rechts
    }
}
