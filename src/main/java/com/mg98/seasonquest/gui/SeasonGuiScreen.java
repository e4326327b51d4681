/*
 * Client screen that draws the player's season status and, for admins, a control panel, entirely
 * by hand on a fixed layout offset to the screen centre. Data comes in through the constructor or
 * updateData; rebuild recreates the button and field lists from it, and render reads both the data
 * and those lists every frame. A click focuses a field (clearing it) or arms a button, which fires
 * only if the mouse is released over the same button, and typed characters go to the focused
 * field. Button actions send commands to the server, and closing the screen sends season close.
 */
package com.mg98.seasonquest.gui;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Season-GUI: Rang, Fortschritt, Season, Rotation, Saison-Leiter und Rangliste;
 * fuer Admins zusaetzlich die Steuerung des Rotations-Zyklus.
 *
 * <p>Knoepfe und Felder zeichnet der Screen selbst. Aktionen gehen als
 * {@code /season admin ...} an den Server, beim Schliessen {@code /season close}.</p>
 */
public class SeasonGuiScreen extends Screen {

    /** Gewaehltes Theme, bleibt beim erneuten Oeffnen erhalten. */
    private static int themeIndex = 0;

    /**
     * Dates are shown in Berlin time with German day names, whatever the client's own zone is.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter
        .ofPattern("EE dd.MM. HH:mm", Locale.GERMAN).withZone(ZoneId.of("Europe/Berlin"));

    private static final int WHITE = 0xFFFFFFFF, GREY = 0xFFAAAAAA, GREEN = 0xFF55FF55, RED = 0xFFFF5555;

    /**
     * Coordinates are layout-relative; ox and oy are added only when drawing.
     */
    private record Button(int x, int y, int w, int h, String label, Runnable action) {}
    /**
     * Height is fixed at 12 for hit-testing and drawing; text is a mutable buffer that typing
     * appends to and that button actions read only when they fire.
     */
    private record Field(int x, int y, int w, String label, StringBuilder text) {}

    private SeasonGuiData data;
    private final List<Button> buttons = new ArrayList<>();
    private final List<Field> fields = new ArrayList<>();
    private Button held;      // gedrueckt zwischen Klick und Loslassen
    private Field focused;    // Feld, das getippte Zeichen bekommt
    private int ox, oy;       // Ursprung des Layouts (zentriert)

    public SeasonGuiScreen(SeasonGuiData data) {
        super(Component.literal("Season Quest"));
        this.data = data;
    }

    /** Uebernimmt neue Daten vom Server und baut Knoepfe und Felder neu auf. */
    public void updateData(SeasonGuiData data) {
        this.data = data;
        // font is null until init has run, and rebuild measures labels with it, so data arriving
        // earlier is only stored and used by the later init; any rebuild throws away text typed
        // into fields and refills them with the server values.
        if (font != null) rebuild();
    }

    @Override
    protected void init() {
        rebuild();
    }

    // ─────────────────────────────────────────
    // Knoepfe und Felder
    // ─────────────────────────────────────────

    private void rebuild() {
        // held and focused are cleared because they would point at records that are no longer in
        // the lists.
        buttons.clear();
        fields.clear();
        held = null;
        focused = null;
        // The layout is 480 wide for admins (status column plus admin panel) or 176 otherwise, and
        // 270 high; a 640-wide screen gives an admin ox = (640 - 480) / 2 = 80, and narrower
        // screens clamp to 0.
        ox = Math.max(0, (width - (data.isAdmin ? 480 : 176)) / 2);
        oy = Math.max(0, (height - 270) / 2);
        // The theme button must stay at index 0, because its action replaces that slot.
        buttons.add(themeButton());
        if (!data.isAdmin) return;

        // Zyklus-Einstellungen, vorbelegt mit den Server-Werten
        int first = data.registeredSeasons.isEmpty() ? 1 : data.registeredSeasons.get(0).season;
        // Prefilled with the running season, else the first registered season, else 1.
        Field season = field(182, 62, 22, "Season", data.currentSeason > 0 ? data.currentSeason : first);
        // Fields are chained left to right: next(season) is season.x + 22 + 6, where this field's
        // label begins.
        Field day = field(next(season), 62, 72, "Tag", data.startDay);
        Field hour = field(next(day), 62, 18, "Std", data.startHour);
        Field minute = field(next(hour), 62, 18, "Min", data.startMinute);
        Field days = field(182, 78, 22, "Intervall: Tage", data.intervalDays);
        Field hours = field(next(days), 78, 22, "Std", data.intervalHours);

        // The six field texts are read when the button fires, not now, and are joined with spaces
        // in the order season, day, hour, minute, interval days, interval hours.
        Button b = button(182, 94, "Start", () -> send("season admin start " + String.join(" ",
            season.text, day.text, hour.text, minute.text, days.text, hours.text)));
        // Each button starts 4 pixels right of the previous one, and its width follows its label.
        b = button(b.x + b.w + 4, 94, "Stop", () -> send("season admin stop"));
        b = button(b.x + b.w + 4, 94, "Soft-Stop", () -> send("season admin softstop"));
        b = button(b.x + b.w + 4, 94, "Rotieren", () -> send("season admin rotate"));
        button(b.x + b.w + 4, 94, "Season setzen", () -> send("season admin set " + season.text));

        // Season hinzufuegen und entfernen
        Field addSeason = field(182, 126, 22, "Season", "");
        String add = "Hinzufügen";
        // The add button is right-aligned to end 10 pixels before x = 470; chapterX equals the
        // chapter field's own box x, so the field fills the gap up to 4 pixels before the button.
        int addX = 470 - font.width(add) - 10, chapterX = next(addSeason) + font.width("Kapitel") + 3;
        Field chapter = field(next(addSeason), 126, addX - 4 - chapterX, "Kapitel", "");
        button(addX, 125, add, () -> send("season admin add " + addSeason.text + " " + chapter.text));
        // Remove buttons follow the two-column grid used in renderAdmin (148 apart, 12 per row);
        // index 3 lands in column 1, row 1, at x = 182 + 148 + 130 = 460, y = 156.
        for (int i = 0; i < data.registeredSeasons.size(); i++) {
            // The season number is copied per iteration, so each button removes its own season.
            int s = data.registeredSeasons.get(i).season;
            buttons.add(new Button(182 + i % 2 * 148 + 130, 144 + i / 2 * 12, 12, 11, "X",
                () -> send("season admin remove " + s)));
        }
    }

    private Button themeButton() {
        return new Button(86, 5, 86, 14, "Farbe: " + SeasonTheme.THEME_NAMES[themeIndex], () -> {
            // Wraps back to 0 after the last theme name.
            themeIndex = (themeIndex + 1) % SeasonTheme.THEME_NAMES.length;
            // The button replaces itself so its label shows the new theme name.
            buttons.set(0, themeButton());
        });
    }

    private Button button(int x, int y, String label, Runnable action) {
        // Width is the label width plus 10 pixels of padding; height is 14.
        Button b = new Button(x, y, font.width(label) + 10, 14, label, action);
        buttons.add(b);
        return b;
    }

    /** Feld mit Beschriftung links davon; x ist die linke Kante der Beschriftung. */
    private Field field(int x, int y, int w, String label, Object value) {
        // The box starts 3 pixels right of the label, and the value is turned into text with
        // String.valueOf, so ints show as digits.
        Field f = new Field(x + font.width(label) + 3, y, w, label, new StringBuilder(String.valueOf(value)));
        fields.add(f);
        return f;
    }

    private static int next(Field f) {
        // A 6-pixel gap follows each field before the next label.
        return f.x + f.w + 6;
    }

    private void send(String command) {
        // Nothing is sent without a local player; commands are written without a leading slash,
        // and only outer spaces are trimmed.
        if (minecraft.player != null) minecraft.player.connection.sendCommand(command.trim());
    }

    @Override
    public void removed() {
        // Sent from removed, so it goes out however the screen is left.
        send("season close");
    }

    // ─────────────────────────────────────────
    // Eingabe
    // ─────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled.
        if (button != 0) return false;
        int mx = (int) mouseX - ox, my = (int) mouseY - oy;
        // A click anywhere else drops the focus.
        focused = null;
        for (Field f : fields) {
            if (inside(mx, my, f.x, f.y, f.w, 12)) {
                focused = f;
                // Clicking a field empties it at once, so a click without typing leaves it blank.
                f.text.setLength(0);
            }
        }
        // If buttons overlap, the last one in the list wins.
        for (Button b : buttons) if (inside(mx, my, b.x, b.y, b.w, b.h)) held = b;
        return focused != null || held != null;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        Button b = held;
        held = null;
        // The release must land on the pressed button; dragging off it cancels the action.
        if (b == null || !inside((int) mouseX - ox, (int) mouseY - oy, b.x, b.y, b.w, b.h)) return false;
        b.action.run();
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Characters below space are ignored; there is no length limit, and render scrolls long
        // text instead.
        if (focused == null || c < ' ') return false;
        focused.text.append(c);
        return true;
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Bounds are half-open: x through x + w - 1.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ─────────────────────────────────────────
    // Zeichnen
    // ─────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // t is the palette: index 3 fills the background, 0 to 2 colour panels and bevels, 4 and 5
        // normal and pressed buttons, 6 headings and highlights.
        int[] t = SeasonTheme.themeOrDefault(themeIndex);
        g.fill(0, 0, width, height, t[3]);
        text(g, "Season Quest", 6, 8, t[6]);

        // Eigener Rang
        panel(g, t, 4, 24, 168, 68);
        text(g, "Dein Rang", 8, 28, t[6]);
        text(g, data.ownRangName + " (Rang " + data.ownRang + ")", 8, 40, WHITE);
        text(g, "XP: " + data.ownXp, 8, 50, WHITE);
        text(g, "Coins pro Intervall: " + data.ownCoinsPerInterval, 8, 60, WHITE);
        fill(g, 8, 71, 168, 77, t[2]);
        // The bar is 160 pixels wide; 45 percent gives 160 * 45 / 100 = 72 pixels, rounded down,
        // and the maximum rank fills all 160.
        fill(g, 8, 71, 8 + (data.isMaxRang ? 160 : 160 * data.rangProgressPercent / 100), 77, t[6]);
        text(g, data.isMaxRang ? "Höchster Rang erreicht"
            : "noch " + data.xpToNextRang + " XP bis " + data.nextRangName, 8, 80, GREY);

        // Season, Rotation, Saison-Leiter
        int rungs = data.seasonLadder.size();
        // Ladder boxes run 11 per row, 14 pixels apart; (rungs + 10) / 11 rounds the row count up
        // with at least one row, so 12 seasons give 2 rows and bottom = 184.
        int bottom = 156 + Math.max(1, (rungs + 10) / 11) * 14;
        panel(g, t, 4, 96, 168, bottom - 96);
        text(g, "Season", 8, 100, t[6]);
        text(g, data.currentSeason == 0 ? "Keine aktive Season" : "Aktuelle Season: " + data.currentSeason, 8, 112, WHITE);
        text(g, "Nächste Rotation:", 8, 122, WHITE);
        text(g, date(data.cycleNextRotationMillis), 14, 132, WHITE);
        text(g, fit(pending(data.cyclePendingStartSeason, data.cyclePendingStop, ""), 160), 8, 142, GREY);
        if (rungs == 0) text(g, "Keine Seasons registriert", 8, 155, GREY);
        for (int i = 0; i < rungs; i++) {
            SeasonGuiData.LadderRung r = data.seasonLadder.get(i);
            // Rung 11 starts the second row at x = 8, y = 168.
            int x = 8 + i % 11 * 14, y = 154 + i / 11 * 14;
            fill(g, x, y, x + 13, y + 13, r.isCurrent ? t[6] : t[4]);
            // drawCenteredString bypasses the text helper, so ox and oy are added here directly.
            g.drawCenteredString(font, String.valueOf(r.season), ox + x + 7, oy + y + 3, r.isCurrent ? WHITE : GREY);
        }

        // Rangliste
        panel(g, t, 4, bottom + 4, 168, 262 - bottom);
        text(g, "Rangliste", 8, bottom + 8, t[6]);
        text(g, "XP", 168 - font.width("XP"), bottom + 8, GREY);
        // Number of 9-pixel rows below the header; bottom = 170 gives (262 - 170 - 20) / 9 = 8.
        int rows = (262 - bottom - 20) / 9;
        for (int i = 0; i < Math.min(rows, data.leaderboard.size()); i++) {
            SeasonGuiData.LeaderboardEntry e = data.leaderboard.get(i);
            // On the last visible row, the viewer's own entry replaces the listed one when its
            // rank is beyond the visible rows, so the player sees their own line if it is in the
            // list.
            if (i == rows - 1) {
                for (SeasonGuiData.LeaderboardEntry you : data.leaderboard) if (you.isYou && you.rank > rows) e = you;
            }
            int y = bottom + 20 + i * 9, c = e.isYou ? t[6] : WHITE;
            if (e.isYou) fill(g, 6, y, 170, y + 9, t[1]);
            text(g, e.rank + ".", 8, y, c);
            text(g, fit(e.name, 70), 24, y, c);
            text(g, fit(e.rangName, 44), 98, y, c);
            String xp = String.valueOf(e.xp);
            text(g, xp, 168 - font.width(xp), y, c);
        }

        if (data.isAdmin) renderAdmin(g, t);

        for (Field f : fields) {
            // The label ends 3 pixels before the box, matching the offset used in field().
            text(g, f.label, f.x - 3 - font.width(f.label), f.y + 2, GREY);
            SeasonTheme.drawBevelRect(g, ox + f.x, oy + f.y, f.w, 12, t[3], t[1], t[2], true);
            String s = f.text + (f == focused ? "_" : "");
            while (font.width(s) > f.w - 5) s = s.substring(1);
            text(g, s, f.x + 3, f.y + 2, f == focused ? t[6] : WHITE);
        }
        for (Button b : buttons) {
            // A pressed button is drawn in colour 5 and inset.
            SeasonTheme.drawBevelRect(g, ox + b.x, oy + b.y, b.w, b.h, b == held ? t[5] : t[4], t[1], t[2], b == held);
            g.drawCenteredString(font, b.label, ox + b.x + b.w / 2, oy + b.y + (b.h - 7) / 2, WHITE);
        }
    }

    private void renderAdmin(GuiGraphics g, int[] t) {
        panel(g, t, 176, 24, 300, 242);
        text(g, "Admin", 182, 28, t[6]);
        // text returns the right edge, so the status word continues directly after the label.
        int x = text(g, "Zyklus: ", 230, 28, GREY);
        text(g, data.cycleRunning ? "läuft" : "gestoppt", x, 28, data.cycleRunning ? GREEN : RED);
        text(g, "Nächste Rotation: " + date(data.nextRotationAtMillis), 182, 40, WHITE);
        text(g, pending(data.pendingStartSeason, data.pendingStop, "Keine Vormerkung"), 182, 50, GREY);
        text(g, "Registrierte Seasons", 182, 114, t[6]);

        List<SeasonGuiData.RegisteredSeason> seasons = data.registeredSeasons;
        for (int i = 0; i < seasons.size(); i++) {
            SeasonGuiData.RegisteredSeason rs = seasons.get(i);
            text(g, fit("S" + rs.season + ": " + rs.chapterId, 126), 182 + i % 2 * 148, 146 + i / 2 * 12, WHITE);
        }

        // Letzte Log-Zeilen, so viele wie passen
        int y = 148 + (seasons.size() + 1) / 2 * 12;
        text(g, "Log", 182, y, t[6]);
        // An empty log yields no lines, where split would give one empty string.
        String[] lines = data.recentLog.isEmpty() ? new String[0] : data.recentLog.split("\n");
        // Shows as many of the newest lines as fit above 262; y = 184 gives (262 - 184 - 11) / 9 =
        // 7, and max(0) stops a negative count when no room is left.
        int n = Math.max(0, Math.min(lines.length, (262 - y - 11) / 9));
        for (int i = 0; i < n; i++) {
            // lines.length - n + i walks the last n lines, oldest first.
            text(g, fit(lines[lines.length - n + i], 288), 182, y + 11 + i * 9, GREY);
        }
    }

    private void panel(GuiGraphics g, int[] t, int x, int y, int w, int h) {
        SeasonTheme.drawBevelRect(g, ox + x, oy + y, w, h, t[0], t[1], t[2], false);
    }

    private void fill(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        g.fill(ox + x1, oy + y1, ox + x2, oy + y2, color);
    }

    /** Zeichnet Text in Layout-Koordinaten; liefert die rechte Kante. */
    private int text(GuiGraphics g, String s, int x, int y, int color) {
        // drawString returns the absolute right edge; subtracting ox turns it back into layout
        // coordinates.
        return g.drawString(font, s, ox + x, oy + y, color) - ox;
    }

    /** Kuerzt Text auf die Breite w (Pixel). */
    private String fit(String s, int w) {
        // When the text is too wide, characters are cut from the end until text plus ".." fits; if
        // even ".." alone is too wide, only ".." is returned.
        if (font.width(s) <= w) return s;
        while (!s.isEmpty() && font.width(s + "..") > w) s = s.substring(0, s.length() - 1);
        return s + "..";
    }

    private static String date(long millis) {
        // Zero or negative means no date is set.
        return millis <= 0 ? "keine" : DATE.format(Instant.ofEpochMilli(millis));
    }

    private static String pending(int startSeason, boolean stop, String none) {
        // A pending start and a pending stop can both be present and are shown together.
        if (startSeason > 0) return "Vorgemerkt: Start Season " + startSeason + (stop ? ", Stopp" : "");
        return stop ? "Vorgemerkt: Stopp" : none;
    }
}
