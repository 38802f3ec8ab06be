/*
 * Shows the config's profiles as a searchable, filterable list and lets the user pick one, either
 * as the active profile or through a callback. init lays out the search box, the wrapping tag
 * chips and the buttons, then calls computeFilter, which rebuilds `filtered` (indices into
 * cfg.profiles) from the mode, the active chip and the search terms. Search terms are matched
 * against a text built by tagsFor, hueTag and synonyms. Each frame, extractRenderState first polls
 * raw mouse state through handleMouse, using edge detection, then refilters if the query changed
 * and draws the animated names, stars, scrollbar and removal prompt. `filtered`, `scroll`,
 * `activeChip` and `pendingRemove` are shared between drawing and input, and the filter must be
 * recomputed whenever favourites, chip or query change.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;
import com.jalverio.UnicodeFonts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.lwjgl.glfw.GLFW;

/** Profile list: search, scrollbar, favourites, chips. */
public class HexProfileListScreen extends Screen {

    /**
     * Screen to return to on close, after a pick, and from the back button.
     */
    private final Screen parent;
    /**
     * Shared config; this screen mutates favourites and activeProfile and calls save() after each
     * change.
     */
    private final HexConfig cfg;
    private EditBox searchBox;
    /**
     * Indices into cfg.profiles that pass every filter, in original order; visible row r shows
     * cfg.profiles.get(filtered.get(scroll + r)).
     */
    private final List<Integer> filtered = new ArrayList<>();
    /**
     * Query used for the last filter; starting null makes any real query differ, so the render
     * loop refilters if it was never computed.
     */
    private String lastQuery = null;
    /**
     * Position in `filtered` of the top visible row, kept within 0..maxScroll() by clampScroll.
     */
    private int scroll = 0;
    /**
     * Layout values set in init; rowH is the pixel height of one list row.
     */
    private int listTop, listBottom, rowH = 22, listX, listW, sbX;
    private final int sbW = 6;
    /**
     * prevDown and prevRight hold last frame's button states so only new presses act; armed stays
     * false until both buttons are seen released, so a button still held from the previous screen
     * is ignored.
     */
    private boolean prevDown = false, prevRight = false, draggingBar = false, armed = false;

    /**
     * Scale for the row names; their draw coordinates are divided by it to land on unscaled
     * positions.
     */
    private static final float TEXT_SCALE = 1.5f;

    /**
     * When set, handleMouse passes it the real cfg.profiles index rather than the position in
     * `filtered`.
     */
    private final java.util.function.IntConsumer onPick;
    /** `onPick`: null = clicking a row makes it the active profile,
     *  non-null = the picked profile index is passed to the callback. */
    public HexProfileListScreen(Screen parent) { this(parent, null, 0); }

    public HexProfileListScreen(Screen parent, java.util.function.IntConsumer onPick) { this(parent, onPick, 0); }

    /** `mode`: 0 = all, 1 = built-in only, 2 = user only, 3 = favourites only. */
    public HexProfileListScreen(Screen parent, java.util.function.IntConsumer onPick, int mode) {
        // The title text here is fixed; the drawn heading comes from title(time) instead.
        super(net.minecraft.network.chat.Component.literal("Profiles"));
        this.parent = parent;
        // Config is read once, so later edits to cfg.profiles only show after computeFilter runs.
        this.cfg = JalveRioClient.config();
        this.onPick = onPick;
        this.mode = mode;
    }

    /** Literal text passed through Lang.sc. */
    private Component scl(String s) { return Component.literal(Lang.sc(s)); }

    /**
     * Counts all profiles regardless of filters; shown as the denominator of the "matches/total"
     * label.
     */
    private int total() { return cfg.profiles == null ? 0 : cfg.profiles.size(); }
    private int count() { return filtered.size(); }
    /**
     * Whole rows that fit between listTop and listBottom, never below 1; e.g. a 140 px span gives
     * 140 / 22 = 6 rows.
     */
    private int visibleRows() { return Math.max(1, (listBottom - listTop) / rowH); }
    /**
     * E.g. 20 matches with 6 visible rows gives 14; it is 0 when everything fits.
     */
    private int maxScroll() { return Math.max(0, count() - visibleRows()); }

    @Override
    protected void init() {
        int cx = this.width / 2;
        // Fixed width: listW 340, scrollbar outside the list. The search field
        // sits directly above the list, same width.
        listX = cx - 170; listW = 340;
        // Leaves 40 px at the bottom for the buttons drawn at height - 28.
        listBottom = this.height - 40;
        sbX = listX + listW + 6; // scrollbar outside on the right
        // Search box at y 50, aligned with the list's left edge and width.
        searchBox = new EditBox(this.font, listX, 50, listW, 18, Component.literal("search"));
        searchBox.setMaxLength(48);
        searchBox.setHint(scl(Lang.pick(cfg, "Szukaj: red, sun, dark, ocean...", "Search: red, sun, dark, ocean...")));
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);
        // Tag chips in rows, under the search bar (wraps lines).
        chipRects = new int[CHIP_LABEL.length][4];
        // Chips start at the list's left edge, 22 px under the search box.
        int cxp = listX, cyp = 72;
        for (int i = 0; i < CHIP_LABEL.length; i++) {
            int w = font.width(chipLabel(i)) + 8;
            // Wraps to a new chip row 15 px lower when the chip would cross the list's right edge;
            // e.g. cxp at listX + 310 with a 40 px chip exceeds 340, so it wraps.
            if (cxp + w > listX + listW) { cxp = listX; cyp += 15; }
            // Rectangle stored as {x, y, w, h}; both chip drawing and click hit-testing read it.
            chipRects[i] = new int[]{cxp, cyp, w, 13};
            cxp += w + 4;
        }
        // The list starts 20 px below the top of the last chip row, so more wrapped chip rows push
        // it down.
        listTop = cyp + 20;
        // Only user-profile mode (2) gets a Create button beside Back; other modes get a single
        // centred Back.
        if (mode == 2) {
            // The create screen receives this screen as its parent.
            this.addRenderableWidget(new GlassButton(cx - 154, this.height - 28, 145, 20,
                    scl(Lang.pick(cfg, "Utworz profil", "Create profile")),
                    b -> this.minecraft.setScreen(new HexCreateProfileScreen(this)))
                    .tip(Lang.pick(cfg, "Nowe okno: nazwa, kolory, czcionka, tagi",
                            "New window: name, colours, font, tags")));
            this.addRenderableWidget(new GlassButton(cx + 9, this.height - 28, 145, 20, scl(Lang.pick(cfg, "Powrot", "Back")), b -> this.onClose()));
        } else {
            this.addRenderableWidget(new GlassButton(cx - 60, this.height - 28, 120, 20, scl(Lang.pick(cfg, "Powrot", "Back")), b -> this.onClose()));
        }
        // Filtering must run before the scroll position is set, because maxScroll depends on
        // count().
        computeFilter();
        // Centres the active profile: its position in `filtered` minus half the visible rows,
        // clamped. If it was filtered out, indexOf gives -1 and scroll becomes 0; e.g. position 30
        // with 6 rows gives 27, then clamped to maxScroll.
        this.scroll = Math.min(Math.max(0, filtered.indexOf(cfg.activeProfile) - visibleRows() / 2), maxScroll());
    }

    /**
     * Rebuilds `filtered`; a profile survives only if it passes the mode, the active chip and
     * every search term.
     */
    private void computeFilter() {
        filtered.clear();
        // A null profile list leaves `filtered` empty.
        if (cfg.profiles == null) return;
        // Before init creates the search box, the query is treated as empty.
        String q = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase();
        // Lower-cased query split on whitespace; each term must match, so "dark blue" needs both.
        String[] terms = q.isEmpty() ? new String[0] : q.split("\\s+");
        for (int i = 0; i < cfg.profiles.size(); i++) {
            HexConfig.Profile p = cfg.profiles.get(i);
            // Mode 1 keeps only built-in profiles, mode 2 only non-built-in ones, and mode 3 only
            // names in favourites.
            if (mode == 1 && !p.builtin) continue;
            if (mode == 2 && p.builtin) continue;
            if (mode == 3 && (cfg.favourites == null || !cfg.favourites.contains(p.name))) continue;
            // The "__fav__" chip checks favourites; any other chip tag is a plain substring test
            // on the haystack, so the "red" chip also matches a name containing "red".
            if (activeChip != null) {
                if (activeChip.equals("__fav__")) {
                    if (cfg.favourites == null || !cfg.favourites.contains(p.name)) continue;
                } else if (!tagsFor(p).contains(activeChip)) continue;
            }
            // With no terms every profile passing the earlier checks is kept.
            boolean all = true;
            if (terms.length > 0) {
                String hay = tagsFor(p);
                for (String term : terms) if (!termMatches(term, hay)) { all = false; break; }
            }
            if (all) filtered.add(i);
        }
        // Stored so extractRenderState can tell when the search text changes.
        lastQuery = q;
        // Pulls scroll back in range after the list shrinks.
        scroll = clampScroll(scroll);
    }

    // --- right-click favourites + chips ---
    private boolean isFav(String name) { return cfg.favourites != null && cfg.favourites.contains(name); }
    /**
     * Does nothing when favourites is null; otherwise adds or removes the name and saves at once.
     */
    private void toggleFav(String name) {
        if (cfg.favourites == null) return;
        if (cfg.favourites.contains(name)) cfg.favourites.remove(name); else cfg.favourites.add(name);
        cfg.save();
    }
    /** Search haystack: name + author tags + automatic tags derived from the
     *  profile's colours (rgb -> HSV). */
    private String tagsFor(HexConfig.Profile p) {
        // Haystack order: lower-cased name, author tags, then colour words for each parsable
        // colour.
        StringBuilder sb = new StringBuilder(p.name.toLowerCase()).append(' ');
        if (p.tags != null && !p.tags.isEmpty()) sb.append(p.tags.toLowerCase()).append(' ');
        java.util.HashSet<String> baseHues = new java.util.HashSet<>();
        if (p.colors != null) for (String h : p.colors) {
            // Colours that hexToRgb returns null for add nothing.
            int[] c = com.jalverio.HexFormatter.hexToRgb(h);
            if (c != null) {
                String tg = hueTag(c); sb.append(tg);
                // The first word of a tag is its base hue, e.g. "red crimson scarlet warm " gives
                // "red" and "gray grey " gives "gray".
                int sp = tg.indexOf(' ');
                baseHues.add(sp > 0 ? tg.substring(0, sp) : tg);
            }
        }
        // Three or more distinct base words (black, gray and white count) mark the profile as
        // multicoloured.
        if (baseHues.size() >= 3) sb.append("rainbow multicolor multi ");
        return sb.toString();
    }
    /** Reverse-maps an rgb colour to searchable English colour words. */
    private static String hueTag(int[] c) {
        // RGB to HSV: value is the largest channel and saturation is the spread divided by it.
        float r = c[0] / 255f, g = c[1] / 255f, b = c[2] / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float d = max - min, v = max, s = max == 0 ? 0 : d / max;
        // Brightness is checked before hue, so any colour with value under 0.16 is black whatever
        // its hue.
        if (v < 0.16f) return "black dark ";                 // czarny ciemny
        // Low saturation means no usable hue: bright ones are white, the rest gray.
        if (s < 0.14f) return v > 0.82f ? "white light " : "gray grey "; // bialy jasny/szary
        float h;
        // Standard HSV hue sectors; the red sector's % 6 can go negative, which the +360 below
        // corrects.
        if (d == 0) h = 0;
        else if (max == r) h = ((g - b) / d) % 6;
        else if (max == g) h = ((b - r) / d) + 2;
        else h = ((r - g) / d) + 4;
        // E.g. rgb (255, 128, 0): max is r, d is 1, h = 0.502 × 60 ≈ 30, which falls in the orange
        // band (15 to 40).
        h *= 60; if (h < 0) h += 360;
        String name; boolean warm;
        // Hue bands in degrees; red wraps around 0, and warm or cool is fixed per band.
        if (h < 15 || h >= 345) { name = "red crimson scarlet"; warm = true; }      // czerwony
        else if (h < 40)  { name = "orange amber tangerine"; warm = true; }          // pomaranczowy
        else if (h < 65)  { name = "yellow gold amber"; warm = true; }               // zolty/zloty
        else if (h < 100) { name = "green lime chartreuse"; warm = false; }          // zielony
        else if (h < 160) { name = "green emerald forest mint"; warm = false; }      // zielony
        else if (h < 200) { name = "cyan teal aqua turquoise"; warm = false; }       // turkusowy/morski
        else if (h < 235) { name = "blue sky azure"; warm = false; }                 // niebieski
        else if (h < 255) { name = "blue navy"; warm = false; }                      // granatowy
        else if (h < 290) { name = "indigo purple violet"; warm = false; }           // fiolet
        else if (h < 330) { name = "purple magenta fuchsia violet"; warm = false; }  // fiolet/roz
        else { name = "pink rose salmon"; warm = true; }                             // roz/czerwon
        // Tag layout is hue words, then "warm " or "cool ", then optional modifiers, each ending
        // in a space so words stay separate in the haystack.
        StringBuilder t = new StringBuilder(name).append(' ').append(warm ? "warm " : "cool ");
        // Dim colours also get "dark"; bright, soft ones get "light pastel"; very dim blues and
        // indigos add "navy".
        if (v < 0.4f) t.append("dark ");
        if (v > 0.85f && s < 0.55f) t.append("light pastel ");
        if (v < 0.3f && (name.startsWith("blue") || name.startsWith("indigo"))) t.append("navy ");
        return t.toString();
    }
    /** matches if the term occurs literally in the haystack or via a small synonym list. */
    private boolean termMatches(String term, String hay) {
        // Plain substring test, so a partial term such as "gre" already matches "green".
        if (hay.contains(term)) return true;
        String syn = synonyms(term);
        // A term also matches if any word of its synonym list occurs in the haystack.
        if (!syn.isEmpty()) for (String tk : syn.split(" ")) if (!tk.isEmpty() && hay.contains(tk)) return true;
        return false;
    }
    /** Cross-language word map so "slonce" finds a sun gradient etc. */
    private static String synonyms(String term) {
        // Exact match on the lower-cased term; unknown terms yield an empty string, so only the
        // literal test applies.
        switch (term) {
            case "czerwony", "czerwona", "czerwone", "czerwon" -> { return "red"; }
            case "pomaranczowy", "pomarancz" -> { return "orange"; }
            case "zolty", "zolta", "zloty", "zloto" -> { return "yellow gold"; }
            case "zielony", "zielona", "zielone", "ziel" -> { return "green"; }
            case "niebieski", "niebieska", "blekitny" -> { return "blue"; }
            case "granatowy", "granat" -> { return "navy blue dark"; }
            case "turkusowy", "morski" -> { return "cyan teal"; }
            case "fioletowy", "fiolet" -> { return "purple violet"; }
            case "rozowy", "roz" -> { return "pink"; }
            case "bialy", "biala", "biale" -> { return "white light"; }
            case "czarny", "czarna", "czarne" -> { return "black dark"; }
            case "szary", "szara" -> { return "gray grey"; }
            case "ciemny", "ciemna", "ciemne" -> { return "dark"; }
            case "jasny", "jasna" -> { return "light"; }
            case "cieply", "ciepla" -> { return "warm"; }
            case "zimny", "zimna", "chlodny" -> { return "cool"; }
            case "slonce", "sloneczny", "sun", "sunny" -> { return "sun warm gold orange"; }
            case "ogien", "ogniste", "fire", "hot" -> { return "fire red orange warm"; }
            case "woda", "water", "ocean" -> { return "ocean blue cyan"; }
            case "mrok", "mroczny", "diaboliczny", "diabolic", "demonic", "evil" -> { return "dark black"; }
            case "cold" -> { return "cool blue"; }
            case "gold" -> { return "gold yellow"; }
            default -> { return ""; }
        }
    }

    /**
     * CHIP_LABEL, CHIP_LABEL_PL, CHIP_TAG and CHIP_COL are parallel arrays indexed by chip; they
     * must keep the same length and order.
     */
    private static final String[] CHIP_LABEL = {"Fav", "MC", "Rainbow", "Red", "Orange", "Yellow", "Gold", "Lime", "Green", "Teal", "Cyan", "Blue", "Navy", "Indigo", "Purple", "Magenta", "Pink", "Pastel", "Dark", "Light", "Gray", "White", "Black", "Warm", "Cool"};
    private static final String[] CHIP_LABEL_PL = {"Ulub", "MC", "Tecza", "Czerw", "Pomar", "Zolty", "Zloto", "Limonka", "Zielony", "Morski", "Cyjan", "Nieb", "Granat", "Indygo", "Fiolet", "Magenta", "Rozowy", "Pastel", "Ciemny", "Jasny", "Szary", "Bialy", "Czarny", "Cieply", "Zimny"};
    /**
     * Lang.en(cfg) chooses which label array is shown; the matched tag is the same either way.
     */
    private String chipLabel(int i) { return Lang.en(cfg) ? CHIP_LABEL[i] : CHIP_LABEL_PL[i]; }
    /** Plain English tag words the chip filter matches against the haystack. */
    private static final String[] CHIP_TAG = {"__fav__", "mc", "rainbow", "red", "orange", "yellow", "gold", "lime", "green", "teal", "cyan", "blue", "navy", "indigo", "purple", "magenta", "pink", "pastel", "dark", "light", "gray", "white", "black", "warm", "cool"};
    /**
     * RGB without alpha; drawing ORs in an alpha byte for the fill and outline.
     */
    private static final int[] CHIP_COL = {0xFFD93D, 0xFF44DD, 0xFF66FF, 0xFF5555, 0xFF8C00, 0xFFE94F, 0xFFCF40, 0xAAFF33, 0x55FF55, 0x2FD6C0, 0x55FFFF, 0x5B7BFF, 0x2B3F8F, 0x6A5BFF, 0x9B3FD6, 0xFF2FBF, 0xFF55FF, 0xFFD9EC, 0x888888, 0xDDDDDD, 0x999999, 0xF5F5F5, 0x444444, 0xFF9955, 0x77BBFF};
    private int[][] chipRects;             // [x,y,w,h] for chip hit-testing
    private String activeChip = null;      // active chip filter tag (null = none)
    /**
     * While non-null, handleMouse only handles the Yes/No prompt and ignores every other click.
     */
    private String pendingRemove = null;   // favourite pending removal (confirm)
    /**
     * Hover timer for the star tooltip: starting time and the hovered visible row, -1 when none.
     */
    private long starHoverStart = 0; private int starHoverRow = -1;
    private final int mode;

    /**
     * Gradient stops from the profile's colours; unparsable entries are skipped, so the list may
     * be empty.
     */
    private List<int[]> stopsOf(HexConfig.Profile p) {
        List<int[]> stops = new ArrayList<>();
        if (p.colors != null) for (String h : p.colors) { int[] c = HexFormatter.hexToRgb(h); if (c != null) stops.add(c); }
        return stops;
    }
    /**
     * Linear interpolation along evenly spaced stops; e.g. 3 stops and t = 0.75 give x = 1.5, so
     * the midpoint of stops 1 and 2.
     */
    private int[] sample(List<int[]> stops, double t) {
        // No stops gives white, and one stop gives a flat colour.
        if (stops.isEmpty()) return new int[]{255, 255, 255};
        if (stops.size() == 1) return stops.get(0);
        if (t < 0) t = 0; if (t > 1) t = 1;
        double x = t * (stops.size() - 1);
        int i = (int) Math.floor(x);
        // At t = 1, i is pulled back to the last pair and f becomes 1, so the last stop is
        // returned exactly.
        if (i >= stops.size() - 1) i = stops.size() - 2;
        double f = x - i;
        int[] a = stops.get(i), b = stops.get(i + 1);
        return new int[]{(int) Math.round(a[0] + (b[0] - a[0]) * f), (int) Math.round(a[1] + (b[1] - a[1]) * f), (int) Math.round(a[2] + (b[2] - a[2]) * f)};
    }

    /**
     * Builds the row label one code point at a time, each character coloured from the profile's
     * gradient.
     */
    private MutableComponent nameComp(HexConfig.Profile p, double time) {
        String name = p.name;
        // Font conversion happens before measuring, so truncation uses the converted glyph widths.
        if (p.font != null && !p.font.equals("none") && UnicodeFonts.has(p.font)) name = UnicodeFonts.convert(p.font, name);
        // Truncate to the row width (logical units) so long names do not
        // overflow the panel.
        int maxW = (int) ((listW - 30) / TEXT_SCALE);
        // maxW is in unscaled font units because the name is drawn at TEXT_SCALE; with listW 340
        // it is (340 - 30) / 1.5 = 206.
        if (font.width(name) > maxW) {
            // The ellipsis width is reserved before characters are added.
            String ell = "\u2026"; int ew = font.width(ell);
            StringBuilder sb = new StringBuilder(); int w = 0;
            // Walks code points so surrogate pairs from converted fonts are never split.
            for (int codePoint : name.codePoints().toArray()) {
                String ch = new String(Character.toChars(codePoint));
                int cw = font.width(ch);
                if (w + cw > maxW - ew) break;
                sb.append(ch); w += cw;
            }
            name = sb.append(ell).toString();
        }
        List<int[]> stops = stopsOf(p);
        int[] cps = name.codePoints().toArray();
        int n = cps.length;
        MutableComponent out = Component.empty();
        for (int i = 0; i < n; i++) {
            // Character position along the name from 0 to 1; a single character sits at 0.
            double base = n <= 1 ? 0.0 : (double) i / (n - 1);
            // triangle wave -> smooth ping-pong (each profile has its own phase)
            double ph = base + time * 0.22; ph -= Math.floor(ph);
            // Triangle wave over the wrapped phase: 0 and 1 map to 0, and 0.5 maps to 1, so
            // colours sweep forward and back; e.g. phase 0.25 gives 0.5.
            double tri = 1.0 - Math.abs(2.0 * ph - 1.0);
            int[] c = sample(stops, tri);
            // Packs the sampled channels into 0xRRGGBB.
            Style st = Style.EMPTY.withColor(TextColor.fromRgb((c[0] << 16) | (c[1] << 8) | c[2]));
            if (p.bold) st = st.withBold(true);
            out.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // A dark tint goes under the widgets and a faint light one over them.
        graphics.fill(0, 0, this.width, this.height, 0x55121214);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, this.width, this.height, 0x1AFFFFFF);
        Fx.animatedBorder(graphics, this.width, this.height);
        // Input is polled here each frame, before drawing, so clicks act on the current frame's
        // filter and scroll.
        handleMouse(mouseX, mouseY);

        // refilter when the search text changes
        if (searchBox != null) {
            String q = searchBox.getValue().trim().toLowerCase();
            // A changed query refilters and jumps back to the top of the list.
            if (!q.equals(lastQuery)) { computeFilter(); scroll = 0; }
        }

        // Wall-clock seconds; drives the title, name and star animations.
        double time = System.currentTimeMillis() / 1000.0;
        graphics.pose().pushMatrix();
        // The title is drawn at double scale, so its x is halved to stay centred.
        graphics.pose().scale(2.0f, 2.0f);
        graphics.text(this.font, title(time), ((this.width / 2) - 150) / 2, 10, 0xFFFFFFFF, true);
        graphics.pose().popMatrix();

        // count + active profile label
        graphics.text(this.font, scl(count() + "/" + total()), listX + listW + 14, 54, 0xFFB0B0B0, false);
        // Falls back to "-" when activeProfile is outside the profile list.
        String activeName = cfg.profiles != null && cfg.activeProfile >= 0 && cfg.activeProfile < cfg.profiles.size()
                ? cfg.profiles.get(cfg.activeProfile).name : "-";
        graphics.text(this.font, scl(Lang.pick(cfg, "Aktywny: ", "Active: ") + activeName), listX, 38, 0xFF8FE3A8, true);

        // tag chips with outlines - the active one is filled
        for (int i = 0; i < CHIP_LABEL.length; i++) {
            int[] r = chipRects[i];
            // A chip is active when its tag equals activeChip.
            boolean on = activeChip != null && activeChip.equals(CHIP_TAG[i]);
            int col = CHIP_COL[i];
            // An active chip is filled with its own colour at high alpha, an inactive one with a
            // dark translucent fill.
            graphics.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], on ? (0xDD000000 | col) : 0x66222530);
            int bcol = 0xFF000000 | col; // outline in the colour's hue
            // Four 1 px strips form the outline, in the chip's colour at full alpha.
            graphics.fill(r[0], r[1], r[0] + r[2], r[1] + 1, bcol);
            graphics.fill(r[0], r[1] + r[3] - 1, r[0] + r[2], r[1] + r[3], bcol);
            graphics.fill(r[0], r[1], r[0] + 1, r[1] + r[3], bcol);
            graphics.fill(r[0] + r[2] - 1, r[1], r[0] + r[2], r[1] + r[3], bcol);
            graphics.text(this.font, Component.literal(chipLabel(i)), r[0] + 4, r[1] + 3, on ? 0xFF000000 : 0xFFDDDDDD, false);
        }

        // list background
        graphics.fill(listX - 6, listTop - 6, listX + listW + 16, listBottom + 6, 0xC8161719);

        // Only whole visible rows are drawn, starting at the scroll position.
        int rows = visibleRows();
        int hoveredStarRow = -1; String hoveredStarName = null; boolean hoveredStarFav = false;
        for (int r = 0; r < rows; r++) {
            int fi = scroll + r;
            // Stops early when fewer matches remain than rows.
            if (fi < 0 || fi >= count()) break;
            int idx = filtered.get(fi);
            HexConfig.Profile p = cfg.profiles.get(idx);
            int ry = listTop + r * rowH;
            // Highlights the active profile's row with a tint and a white bar on the left.
            if (idx == cfg.activeProfile) {
                graphics.fill(listX - 2, ry - 1, listX + listW + 2, ry + rowH - 3, 0x33FFFFFF);
                graphics.fill(listX - 2, ry - 1, listX, ry + rowH - 3, 0xFFFFFFFF);
            }
            graphics.pose().pushMatrix();
            graphics.pose().scale(TEXT_SCALE, TEXT_SCALE);
            // Coordinates are divided by TEXT_SCALE to undo the scaled pose; time offset by idx ×
            // 0.15 gives each profile its own phase.
            graphics.text(this.font, nameComp(p, time + idx * 0.15), Math.round((listX + 4) / TEXT_SCALE), Math.round((ry + 2) / TEXT_SCALE), 0xFFFFFFFF, true);
            graphics.pose().popMatrix();

            // favourite star at the right (favourites pulse)
            int starX = listX + listW - 12, starY = ry + rowH / 2 - 2;
            drawStar(graphics, starX, starY, isFav(p.name), time + idx * 0.3);
            // Star hit box is 18 px wide around the star and spans the row's height.
            if (mouseX >= starX - 9 && mouseX <= starX + 9 && mouseY >= ry && mouseY <= ry + rowH - 3) {
                hoveredStarRow = r; hoveredStarName = p.name; hoveredStarFav = isFav(p.name);
            }
        }

        // 1s hover tooltip on a star
        if (hoveredStarRow >= 0) {
            // The timer restarts whenever the hovered star changes row.
            if (starHoverRow != hoveredStarRow) { starHoverRow = hoveredStarRow; starHoverStart = System.currentTimeMillis(); }
            long el = System.currentTimeMillis() - starHoverStart;
            // The tooltip appears after TIP_DELAY and fades in over TIP_FADE, with alpha capped at
            // 1.
            if (el >= GlassButton.TIP_DELAY) {
                GlassButton.tipText = hoveredStarFav
                        ? Lang.pick(cfg, "Ulubiony! Prawy klik = usun z ulubionych", "Favourite! Right-click to remove from favourites")
                        : Lang.pick(cfg, "Prawy klik = dodaj do ulubionych", "Right-click to add to favourites");
                GlassButton.tipX = mouseX; GlassButton.tipY = mouseY;
                GlassButton.tipSetAt = System.currentTimeMillis();
                GlassButton.tipAlpha = Math.min(1f, (el - GlassButton.TIP_DELAY) / GlassButton.TIP_FADE);
            }
        } else starHoverRow = -1;

        // compact scrollbar outside the list on the right
        int trackH = listBottom - listTop;
        // The track is always drawn; the thumb only when there is something to scroll.
        graphics.fill(sbX, listTop, sbX + sbW, listBottom, 0x40FFFFFF);
        int cnt = count();
        if (cnt > rows && maxScroll() > 0) {
            // Thumb height is proportional to the visible share, at least 16 px; e.g. a 140 px
            // track, 6 rows and 20 items give 42.
            int thumbH = Math.max(16, trackH * rows / cnt);
            // E.g. scroll 7 of maxScroll 14 puts the thumb at listTop + (140 - 42) × 0.5 = listTop
            // + 49.
            int thumbY = listTop + (int) ((trackH - thumbH) * ((double) scroll / maxScroll()));
            graphics.fill(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0xCCFFFFFF);
        }
        // favourite removal prompt
        if (pendingRemove != null) drawConfirm(graphics);
        // The tooltip is drawn last so it stays above everything else.
        GlassButton.renderTooltip(graphics);
    }

    private void drawStar(GuiGraphicsExtractor g, int cx, int cy, boolean fav, double time) {
        // FAVOURITE = a bright PULSING gold star; non-favourite = a static grey star.
        double pulse = 0.5 + 0.5 * Math.sin(time * 4.0);
        int col;
        if (fav) {
            int red = 255;                                     // gold stays in the yellow range, only brightness pulses
            int green = (int) (200 + 55 * pulse);              //   0xFFC81E -> 0xFFFFB4
            int blue  = (int) (30 + 150 * pulse);
            // Packs channels with full alpha into the star colour.
            col = 0xFF000000 | (red << 16) | (green << 8) | blue;
        } else col = 0x88AAAAAA;
        // plus/cross, slightly bigger and pulsing for favourites
        int len = fav ? 4 + (int) (2 * pulse) : 4;
        // Arms of length len through the centre, plus two diagonals of half-width d.
        g.fill(cx, cy - len, cx + 1, cy + len + 1, col); // vertical
        g.fill(cx - len, cy, cx + len + 1, cy + 1, col); // horizontal
        int d = fav ? 3 : 2;
        for (int i = -d; i <= d; i++) {                    // diagonals
            g.fill(cx + i, cy + i, cx + i + 1, cy + i + 1, col);
            g.fill(cx + i, cy - i, cx + i + 1, cy - i + 1, col);
        }
        // A white 3×3 centre marks favourites.
        if (fav) g.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFFFFFFF);
    }

    /** Inline Yes/No prompt for favourite removal. */
    private void drawConfirm(GuiGraphicsExtractor g) {
        // These positions must match the Yes/No hit test in handleMouse, which repeats the same
        // numbers.
        int cx = this.width / 2, y = 28, bh = 16, w = 60;
        g.fill(cx - 150, y - 5, cx + 150, y + bh + 5, 0xEE161719);
        g.fill(cx - 150, y - 5, cx + 150, y - 4, 0x99FFD93D);
        g.fill(cx - 150, y + bh + 4, cx + 150, y + bh + 5, 0x99FFD93D);
        g.text(this.font, scl(Lang.pick(cfg, "Usunac z ulubionych?", "Remove from favourites?")), cx - 146, y + 4, 0xFFFFD93D, false);
        int yesX = cx + 18, noX = cx + 82;
        g.fill(yesX, y, yesX + w, y + bh, 0xCC2E9E4F);
        g.text(this.font, scl(Lang.pick(cfg, "Tak", "Yes")), yesX + 8, y + 4, 0xFFFFFFFF, false);
        g.fill(noX, y, noX + w, y + bh, 0xCCB33F4F);
        g.text(this.font, scl(Lang.pick(cfg, "Nie", "No")), noX + 8, y + 4, 0xFFFFFFFF, false);
    }

    /**
     * The heading depends on mode, with each character coloured along a moving UI gradient.
     */
    private MutableComponent title(double time) {
        String base = mode == 1 ? Lang.pick(cfg, "Wbudowane Profile", "Built-in Profiles")
                : mode == 2 ? Lang.pick(cfg, "Twoje Profile", "Your Profiles")
                : mode == 3 ? Lang.pick(cfg, "Ulubione Profile", "Favourite Profiles")
                : Lang.pick(cfg, "Wszystkie Profile", "All Profiles");
        String t = Lang.sc(base);
        int[] cps = t.codePoints().toArray();
        MutableComponent out = Component.empty();
        for (int i = 0; i < cps.length; i++) {
            // The colour offset grows per character and shifts with time, so the gradient scrolls
            // across the title.
            int[] c = HexFormatter.uiGradientColor((i * 0.06) - time * 0.15);
            out.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(Style.EMPTY.withColor(TextColor.fromRgb((c[0] << 16) | (c[1] << 8) | c[2])).withBold(true)));
        }
        return out;
    }

    /**
     * Clamps to 0..maxScroll(); when the list fits, always 0.
     */
    private int clampScroll(int v) { return Math.max(0, Math.min(maxScroll(), v)); }
    /**
     * Each wheel step moves three rows; signum ignores step size, and returning true marks the
     * scroll as handled.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) { scroll = clampScroll(scroll - (int) Math.signum(sy) * 3); return true; }

    private void handleMouse(int mx, int my) {
        // Reads buttons straight from the current GLFW window; with no context, input is skipped.
        long win = GLFW.glfwGetCurrentContext();
        if (win == 0L) return;
        boolean down = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean right = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        // Until armed, only records states; once both buttons are up, later presses count.
        if (!armed) { if (!down && !right) armed = true; prevDown = down; prevRight = right; return; }
        // confirmation prompt owns the click (Yes/No)
        if (pendingRemove != null) {
            // Only a new left press triggers Yes or No.
            if (down && !prevDown) {
                int cx = this.width / 2, y = 28, bh = 16, w = 60;
                int yesX = cx + 18, noX = cx + 82;
                // Yes removes the name, since only favourites get here, then refilters so fav-only
                // views drop the row.
                if (my >= y && my <= y + bh) {
                    if (mx >= yesX && mx <= yesX + w) { toggleFav(pendingRemove); pendingRemove = null; computeFilter(); }
                    else if (mx >= noX && mx <= noX + w) pendingRemove = null;
                }
            }
            // Button states are saved before returning so the same press is not seen as new next
            // frame.
            prevDown = down; prevRight = right; return;
        }
        // right-click -> favourite on the hovered row
        if (right && !prevRight && mx >= listX - 2 && mx <= listX + listW + 2 && my >= listTop && my < listBottom) {
            // Row from pointer y; e.g. 50 px below listTop with rowH 22 gives row 2, plus scroll.
            int fi = scroll + (my - listTop) / rowH;
            if (fi >= 0 && fi < count()) {
                String nm = cfg.profiles.get(filtered.get(fi)).name;
                // Removing a favourite asks for confirmation first; adding one happens at once.
                if (isFav(nm)) pendingRemove = nm;   // remove needs confirmation
                else { toggleFav(nm); computeFilter(); }
            }
        }
        if (down && !prevDown) {
            // tag-filter chip - toggles, active chip filters the list
            for (int i = 0; i < CHIP_LABEL.length; i++) {
                int[] rr = chipRects[i];
                if (mx >= rr[0] && mx <= rr[0] + rr[2] && my >= rr[1] && my <= rr[1] + rr[3]) {
                    // Clicking the active chip clears it; any other chip replaces it.
                    activeChip = (activeChip != null && activeChip.equals(CHIP_TAG[i])) ? null : CHIP_TAG[i];
                    computeFilter(); scroll = 0;
                    prevDown = down; prevRight = right; return;
                }
            }
            // on the scrollbar - grab for dragging.
            if (mx >= sbX - 3 && mx <= sbX + sbW + 3 && my >= listTop && my <= listBottom) {
                draggingBar = true;
            } else if (mx >= listX - 2 && mx <= listX + listW + 2 && my >= listTop && my < listBottom) {
                int fi = scroll + (my - listTop) / rowH;
                if (fi >= 0 && fi < count()) {
                    int realIdx = filtered.get(fi);
                    // Callback mode hands over the real profile index; otherwise the profile
                    // becomes active, is saved, and a HexScreen parent has clearPending called.
                    if (onPick != null) onPick.accept(realIdx);
                    else { cfg.activeProfile = realIdx; cfg.save(); if (parent instanceof HexScreen hs) hs.clearPending(); }
                    // Both pick paths return to the parent screen.
                    this.minecraft.setScreen(parent);
                    prevDown = down; prevRight = right; return;
                }
            }
        }
        // Releasing the left button ends a drag.
        if (!down) draggingBar = false;
        if (down && draggingBar && maxScroll() > 0) {
            // Pointer position as a fraction of the track sets scroll; e.g. 25% with maxScroll 14
            // gives 3.5, which rounds to 4.
            double f = (double) (my - listTop) / (listBottom - listTop);
            if (f < 0) f = 0; if (f > 1) f = 1;
            scroll = (int) Math.round(f * maxScroll());
        }
        // Saved each frame so the next frame detects only new presses.
        prevDown = down; prevRight = right;
    }

    /**
     * Closing always goes back to the parent, even without a pick.
     */
    @Override
    public void onClose() { this.minecraft.setScreen(parent); }
    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
