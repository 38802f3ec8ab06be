/*
 * Builds a Minecraft client screen that turns typed nick text into a colour-coded string, with one
 * hex colour code per character, and copies it to the clipboard. Three edit boxes hold the save
 * name, the nick text and a hex colour list. build() parses the colour list, asks
 * HexFormatter.previewColors for one RGB value per code point, and writes a prefix before each
 * character. Each render frame draws the same inputs as two previews and fallback swatches, and
 * polls the mouse through GLFW to pick swatches and to catch right-clicks on the palette button.
 * The fields fallback, nickType, nickBold, swapDigit and profIdx are read by both building and
 * rendering, and palettes and saved nicks live in the shared HexConfig.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.lwjgl.glfw.GLFW;

/**
 * Nick colorizer screen:
 * - builds a per-letter &#rrggbb (or <#rrggbb>) gradient nick and copies it to the clipboard;
 * - live per-character preview ("Nowocz." with gradient + "Stary:" with fallback);
 * - the bug version swaps the last hex digit of every letter's code with the fallback colour code.
 */
public class HexNickColorizer extends Screen {

    /**
     * Screen restored by onClose.
     */
    private final Screen parent;
    /**
     * Shared client config: profiles, nickProfiles, myNick and activeProfile are read from it and
     * written to it, and save() persists changes.
     */
    private final HexConfig cfg;

    /**
     * Recreated on every init; the previous instances are only used to carry their text into the
     * new ones.
     */
    private EditBox nameBox, textBox, colorsBox;
    private Button profBtn, typeBtn, boldNickBtn, swapDigitBtn;

    /**
     * Index into HexFormatter.MC_CODES, 0..15 as set by the swatches; with -1, build leaves the
     * hex untouched even for Copy Bug, and the Old preview is drawn in grey 0x555555.
     */
    private int fallback = -1;       // fallback MC colour index for the bug version (-1 = none)
    private int nickType = 0;        // nick syntax (0 = &#rrggbb, 1 = <#rrggbb>)
    private boolean nickBold = false;
    private boolean swapDigit = false; // ON = 'Copy Nick' swaps the last hex digit with the fallback code
    /**
     * loadIdx starts at -1 so the first loadNext loads entry 0; profIdx -1 means profLabel and
     * cycleProf fall back to cfg.activeProfile.
     */
    private int loadIdx = -1, profIdx = -1;

    // fixed row Y positions (computed in init)
    private int nickBlockY = 0;
    /**
     * Set in init and reused by the render pass, which draws each box's caption 9 px above its y.
     */
    private int yNameBox, yTextBox, yColorsBox, yModern, yOld;

    /**
     * Time of the last copy; the render pass shows "Copied!" for 1500 ms after it.
     */
    private long copiedAt = 0;
    /**
     * Button states from the previous frame, so handleMouse can react to presses rather than to
     * held buttons.
     */
    private boolean prevDown = false, prevRight = false;
    private boolean armed = false; // ignore clicks until all mouse buttons are RELEASED once

    // swatches (hanging BELOW the fallback label so they never overlap the Modern/Old preview)
    private int swX, swY;
    /**
     * Swatches are 13 px squares on a 16 px stride, so 16 swatches span 256 px and the None box
     * starts 6 px later, at swX + 262.
     */
    private final int swSize = 13, swGap = 16;

    public HexNickColorizer(Screen parent) {
        super(Component.literal("Nick Colorizer"));
        this.parent = parent;
        // Config is fetched once per screen instance.
        this.cfg = JalveRioClient.config();
    }

    /**
     * Wraps Lang.sc output in a literal component; all button captions and labels go through it.
     */
    private Component scl(String s) { return Component.literal(Lang.sc(s)); }

    @Override
    protected void init() {
        // Everything sits in a centred 340 px column, e.g. width 854 gives cx 427 and x 257.
        int cx = width / 2, cw = 340, x = cx - cw / 2;
        EditBox oldName = nameBox, oldText = textBox, oldColors = colorsBox; // re-init (back from a list): keep what they hold

        yNameBox = 28; nameBox = new EditBox(font, x, yNameBox, cw, 15, Component.literal("name"));
        nameBox.setMaxLength(32); nameBox.setValue("Nick"); addRenderableWidget(nameBox);

        yTextBox = 56; textBox = new EditBox(font, x, yTextBox, cw, 15, Component.literal("text"));
        textBox.setMaxLength(128);
        textBox.setValue(cfg.myNick != null && !cfg.myNick.isEmpty() ? cfg.myNick : "ColorfulNickTest");
        addRenderableWidget(textBox);

        yColorsBox = 84; colorsBox = new EditBox(font, x, yColorsBox, cw, 15, Component.literal("colors"));
        colorsBox.setMaxLength(200); colorsBox.setValue("ff5555, 55ffff, ff55ff"); addRenderableWidget(colorsBox);
        // Defaults are set first and then overwritten here; all three old boxes were created
        // together, so one null check covers them.
        if (oldName != null) { nameBox.setValue(oldName.getValue()); textBox.setValue(oldText.getValue()); colorsBox.setValue(oldColors.getValue()); }

        // ── fixed-layout rows (each in its own column so they can never collide) ─
        int colW = 110, gap = 4, c1 = x, c2 = x + colW + gap, c3 = x + 2 * (colW + gap), colW3 = 112;
        // The swatch row shares the column's left edge and sits between the colour box and the
        // preview rows.
        int yS = 112; this.swX = x; this.swY = yS;

        // label rows
        yModern = 132; yOld = 145;

        // row 1: copy actions + swap-digit toggle
        int y1 = 161;
        // Copy Nick applies the digit swap only while the Swap digit toggle is ON.
        addRenderableWidget(new GlassButton(c1, y1, colW, 17, scl(Lang.pick(cfg, "Kopiuj Nick", "Copy Nick")), b -> copyNormal())
                .tip(Lang.pick(cfg, "Kopiuj kod &#RRGGBB (+ literka na koncu jesli wlaczone)", "Copy the &#RRGGBB code (+ trailing code letter if on)")));
        addRenderableWidget(new GlassButton(c2, y1, colW, 17, scl(Lang.pick(cfg, "Kopiuj Bug", "Copy Bug")), b -> copyBug())
                .tip(Lang.pick(cfg, "Wersja legacy/bug (podmienia ostatnia cyfre)", "Legacy/bug version (swaps the last digit)")));
        // The lambda reads the swapDigitBtn field, which is assigned before the button can ever be
        // clicked.
        swapDigitBtn = new GlassButton(c3, y1, colW3, 17, swapDigitLabel(), b -> {
            swapDigit = !swapDigit; swapDigitBtn.setMessage(swapDigitLabel()); })
                .tip(Lang.pick(cfg, "Gdy ON: 'Kopiuj Nick' podmienia OSTATNIA cyfre hex na kod fallback (np. ffffff+c = fffffc). Wybierz kolor nizej.", "When ON: 'Copy Nick' swaps the LAST hex digit with the fallback code (e.g. ffffff+c = fffffc). Pick a colour below."));
        addRenderableWidget(swapDigitBtn);

        // row 2: nick syntax / bold / palette quick-cycle
        int y2 = 181;
        // nickType alternates 0 → 1 → 0, which selects between &#rrggbb and <#rrggbb>.
        typeBtn = new GlassButton(c1, y2, colW, 17, typeLabel(), b -> {
            nickType = (nickType + 1) % 2; typeBtn.setMessage(typeLabel()); });
        addRenderableWidget(typeBtn);
        boldNickBtn = new GlassButton(c2, y2, colW, 17, boldLabel(), b -> {
            nickBold = !nickBold; boldNickBtn.setMessage(boldLabel()); });
        addRenderableWidget(boldNickBtn);
        // A left click steps forward through palettes; the backward step on right-click is
        // detected separately in handleMouse.
        profBtn = new GlassButton(c3, y2, colW3, 17, profLabel(), b -> cycleProf(1));
        addRenderableWidget(profBtn);

        // row 3: wide palette picker
        int y3 = 201;
        // Opens the searchable palette list with this screen as parent, passing loadNickProfile as
        // the callback for the chosen index.
        addRenderableWidget(new GlassButton(c1, y3, cw, 17, scl(Lang.pick(cfg, "Wybierz palete (szukaj)", "Choose palette (search)")),
                b -> minecraft.setScreen(new HexProfileListScreen(this, idx -> loadNickProfile(idx)))));

        // row 4 (fixed): nick save / load
        nickBlockY = 230;
        // The stored text becomes the default content of the nick box on later inits.
        addRenderableWidget(new GlassButton(c1, nickBlockY, colW, 17, scl(Lang.pick(cfg, "Ustaw domyslny", "Set default")), b -> setDefaultNick()));
        addRenderableWidget(new GlassButton(c2, nickBlockY, colW, 17, scl(Lang.pick(cfg, "Zapisz nick", "Save nick")), b -> saveNick()));
        addRenderableWidget(new GlassButton(c3, nickBlockY, colW3, 17, scl(Lang.pick(cfg, "Zapisane nicki", "Saved nicks")),
                b -> minecraft.setScreen(new HexNickListScreen(this, idx -> loadSavedNick(idx)))));

        // row 5: back
        addRenderableWidget(new GlassButton(x, 252, cw, 17, scl(Lang.pick(cfg, "Wroc", "Back")), b -> onClose()));
    }

    private Component typeLabel() { return scl("HEX: " + (nickType == 1 ? "<#rrggbb>" : "&#rrggbb")); }
    private Component boldLabel() { return scl(Lang.pick(cfg, "Pogrub: ", "Bold: ") + (nickBold ? "ON" : "OFF")); }
    private Component swapDigitLabel() { return scl(Lang.pick(cfg, "Podmien cyfre: ", "Swap digit: ") + (swapDigit ? "ON" : "OFF")); }

    // ── nick persistence ──────────────────────────────────────────────────────
    private void setDefaultNick() { cfg.myNick = textBox.getValue(); cfg.save(); }

    /**
     * Out-of-range or missing entries are ignored; a valid entry restores name, text, colours and
     * fallback, but leaves profIdx alone.
     */
    private void loadSavedNick(int idx) {
        if (cfg.nickProfiles == null || idx < 0 || idx >= cfg.nickProfiles.size()) return;
        var np = cfg.nickProfiles.get(idx);
        nameBox.setValue(np.name); textBox.setValue(np.text);
        colorsBox.setValue(String.join(", ", np.colors));
        this.fallback = np.fallback;
    }

    /**
     * Replaces only the colour list with the chosen palette; the profBtn null check guards calls
     * made before init has built it.
     */
    private void loadNickProfile(int idx) {
        if (cfg.profiles == null || idx < 0 || idx >= cfg.profiles.size()) return;
        profIdx = idx;
        colorsBox.setValue(String.join(", ", cfg.profiles.get(idx).colors));
        if (profBtn != null) profBtn.setMessage(profLabel());
    }

    /**
     * Names over 11 characters are cut to 10 plus "..", e.g. "Sunset Ocean" (12) becomes "Sunset
     * Oce..".
     */
    private Component profLabel() {
        int idx = profIdx < 0 ? cfg.activeProfile : profIdx;
        String n = "-";
        if (cfg.profiles != null && idx >= 0 && idx < cfg.profiles.size()) n = cfg.profiles.get(idx).name;
        if (n.length() > 11) n = n.substring(0, 10) + "..";
        return scl(Lang.pick(cfg, "Paleta: ", "Palette: ") + n);
    }

    /**
     * Adding n before the modulo keeps backward steps positive: with 3 palettes, -1 from index 0
     * gives (0 - 1 + 3) % 3 = 2.
     */
    private void cycleProf(int dir) {
        if (cfg.profiles == null || cfg.profiles.isEmpty()) return;
        int n = cfg.profiles.size();
        if (profIdx < 0) profIdx = cfg.activeProfile;
        profIdx = (profIdx + dir + n) % n;
        colorsBox.setValue(String.join(", ", cfg.profiles.get(profIdx).colors));
        profBtn.setMessage(profLabel());
    }

    // ── colours ───────────────────────────────────────────────────────────────
    private List<String> colors() {
        // Splits on runs of spaces, commas or semicolons, strips one leading '#', and keeps only
        // 3- or 6-digit hex in lower case; e.g. "#FF5555, 0f0; xyz" gives [ff5555, 0f0], and an
        // empty box gives an empty list.
        var out = new ArrayList<String>();
        for (var s : colorsBox.getValue().split("[ ,;]+")) {
            var h = s.trim();
            if (h.startsWith("#")) h = h.substring(1);
            if (h.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{3}")) out.add(h.toLowerCase());
        }
        return out;
    }

    // &#rrggbb per letter, digit swap only when enabled
    private void copyNormal() { build(swapDigit); }

    // bug version: always swaps the last hex digit with the fallback code
    private void copyBug() { build(true); }

    /**
     * Works on code points so a surrogate pair stays one character and gets one colour; characters
     * beyond the gradient's length fall back to white.
     */
    private void build(boolean bug) {
        var cols = colors(); String nick = textBox.getValue();
        int[] cps = nick.codePoints().toArray();
        var grad = HexFormatter.previewColors(nick, cols); // one colour per character
        var sb = new StringBuilder();
        for (int i = 0; i < cps.length; i++) {
            var ch = new String(Character.toChars(cps[i]));
            var c = i < grad.size() ? grad.get(i) : new int[]{255, 255, 255};
            var hx = HexFormatter.toHex(c[0], c[1], c[2]);
            if (bug && fallback >= 0) {
                // Keeps the first five hex digits and replaces the sixth with the fallback's code,
                // e.g. ffffff with code c becomes fffffc; this relies on toHex returning six
                // digits.
                hx = hx.substring(0, 5) + HexFormatter.MC_CODES[fallback];
            }
            var prefix = nickType == 1 ? "<#" + hx + ">" : "&#" + hx;
            // Bold adds &l after every colour code, so "Ab" with type 0 becomes
            // &#rrggbb&lA&#rrggbb&lb.
            sb.append(prefix).append(nickBold ? "&l" : "").append(ch);
        }
        Minecraft.getInstance().keyboardHandler.setClipboard(sb.toString());
        copiedAt = System.currentTimeMillis();
    }

    /**
     * Appends a new entry each time, so saving twice makes duplicates; an empty name is stored as
     * "Nick", and the colours are stored as parsed, not as typed.
     */
    private void saveNick() {
        var nm = nameBox.getValue().isEmpty() ? "Nick" : nameBox.getValue();
        cfg.nickProfiles.add(new HexConfig.NickProfile(nm, textBox.getValue(), colors(), fallback));
        cfg.save();
    }

    /**
     * Steps through saved nicks with wrap-around and restores the same fields as loadSavedNick.
     */
    private void loadNext() {
        if (cfg.nickProfiles == null || cfg.nickProfiles.isEmpty()) return;
        loadIdx = (loadIdx + 1) % cfg.nickProfiles.size();
        var np = cfg.nickProfiles.get(loadIdx);
        nameBox.setValue(np.name); textBox.setValue(np.text);
        colorsBox.setValue(String.join(", ", np.colors)); this.fallback = np.fallback;
    }

    // polls GLFW directly: LEFT-click on a swatch picks the fallback colour,
    // RIGHT-click on the palette button cycles profiles backwards.
    private void handleMouse(int mx, int my) {
        long win = org.lwjgl.glfw.GLFW.glfwGetCurrentContext();
        // A zero handle means there is no current GLFW context, so there is nothing to poll.
        if (win == 0) return;
        boolean down = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean right = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        // one-time arm: wait for the button to be seen UP at least once, so a click
        // that opened/closed this screen (button still held on the next frame) is ignored
        if (!armed) {
            if (!down && !right) armed = true;
            prevDown = down; prevRight = right;
            return;
        }
        // Acts only on the frame where the left button goes from up to down.
        if (down && !prevDown) { // left just pressed
            // fallback swatch (only over a real swatch rect)
            for (int i = 0; i < 16; i++) {
                int px = swX + i * swGap;
                // The hit test is inclusive on both edges, so each swatch answers over 14 px and
                // the 16 px stride leaves a gap between them.
                if (mx >= px && mx <= px + swSize && my >= swY && my <= swY + swSize) {
                    fallback = i; break;
                }
            }
            int nx = swX + 16 * swGap + 6;
            // The None hit area is 34 px wide, while the drawn box is 28 px.
            if (mx >= nx && mx <= nx + 34 && my >= swY && my <= swY + swSize) fallback = -1;
        }
        // Right-click on the palette button steps backwards, using a half-open hit rectangle.
        if (right && !prevRight && profBtn != null
                && mx >= profBtn.getX() && mx < profBtn.getX() + profBtn.getWidth()
                && my >= profBtn.getY() && my < profBtn.getY() + profBtn.getHeight()) {
            cycleProf(-1);
        }
        // Stored last, so the next frame's edge checks compare against this frame.
        prevDown = down; prevRight = right;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Order matters: a dim fill, then the widgets, then a faint white tint, the border, and
        // finally the text layered on top.
        graphics.fill(0, 0, width, height, 0x55121214); // dim background
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, width, height, 0x1AFFFFFF);
        Fx.animatedBorder(graphics, width, height);
        // Mouse polling runs once per rendered frame, so click detection depends on rendering
        // continuing.
        handleMouse(mouseX, mouseY);
        var time = System.currentTimeMillis() / 1000.0;
        int cx = width / 2, cw = 340, x = cx - cw / 2;

        // title
        graphics.pose().pushMatrix(); graphics.pose().scale(1.5f, 1.5f);
        // The pose is scaled by 1.5, so coordinates are divided by 1.5 to land at screen x cx -
        // 170 and y 4.
        graphics.text(font, animatedTitle(time), Math.round((cx - 170) / 1.5f), Math.round(4f / 1.5f), 0xFFFFFFFF, true);
        graphics.pose().popMatrix();

        graphics.text(font, scl(Lang.pick(cfg, "Nazwa zapisu:", "Save name:")), x, yNameBox - 9, 0xFFA0A0A0, false);
        graphics.text(font, scl(Lang.pick(cfg, "Twoj nick (tekst):", "Your nick (text):")), x, yTextBox - 9, 0xFFA0A0A0, false);
        graphics.text(font, scl(Lang.pick(cfg, "Kolory (hex, po przecinku):", "Colours (hex, comma):")), x, yColorsBox - 9, 0xFFA0A0A0, false);

        // gradient overlay on the colours field
        if (colorsBox != null) {
            var cv = colorsBox.getValue();
            // The coloured overlay is drawn only when the text fits inside the box minus 8 px of
            // padding; longer text shows the plain box.
            if (!cv.isEmpty() && font.width(cv) <= colorsBox.getWidth() - 8) {
                var ty = colorsBox.getY() + (colorsBox.getHeight() - 8) / 2;
                graphics.text(font, HexFormatter.colorHexComponent(cv), colorsBox.getX() + 4, ty, 0xFFFFFFFF, false);
            }
        }

        // fallback swatches (with selection ring + None)
        graphics.text(font, scl(Lang.pick(cfg, "Kolor dla starych (bug):", "Colour for old (bug):")), x, swY - 10, 0xFFA0A0A0, false);
        for (int i = 0; i < 16; i++) {
            int px = swX + i * swGap;
            // The white selection ring is 2 px larger on every side and drawn before the swatch,
            // so it shows as a frame.
            if (i == fallback) graphics.fill(px - 2, swY - 2, px + swSize + 2, swY + swSize + 2, 0xFFFFFFFF);
            // OR-ing in 0xFF000000 makes the swatch fully opaque.
            graphics.fill(px, swY, px + swSize, swY + swSize, 0xFF000000 | HexFormatter.mcRgb(HexFormatter.MC_CODES[i]));
        }
        int nx = swX + 16 * swGap + 6;
        // The ring marks None while no fallback is chosen.
        if (fallback < 0) graphics.fill(nx - 2, swY - 2, nx + 30, swY + 13 + 2, 0xFFFFFFFF);
        graphics.fill(nx, swY, nx + 28, swY + 13, 0xFF303030);
        graphics.text(font, scl("None"), nx + 3, swY + 3, 0xFFCCCCCC, false);

        // live per-character preview: Modern (gradient) + Old (fallback)
        var cols = colors(); String nick = textBox.getValue();
        var grad = HexFormatter.previewColors(nick, cols);
        int[] cps = nick.codePoints().toArray();
        // Modern
        var mLab = Lang.sc(Lang.pick(cfg, "Nowocz.:", "Modern:"));
        graphics.text(font, Component.literal(mLab), x, yModern, 0xFF9AD0FF, false);
        var normal = Component.empty();
        // Mirrors build's per-code-point loop and its white default, so the Modern preview matches
        // the copied colours.
        for (int i = 0; i < cps.length; i++) {
            var c = i < grad.size() ? grad.get(i) : new int[]{255, 255, 255};
            var st = Style.EMPTY.withColor(TextColor.fromRgb(c[0] << 16 | c[1] << 8 | c[2]));
            if (nickBold) st = st.withBold(true);
            normal.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        graphics.text(font, normal, x + font.width(mLab) + 6, yModern, 0xFFFFFFFF, true);
        // Old
        var oLab = Lang.sc(Lang.pick(cfg, "Stary:", "Old:"));
        graphics.text(font, Component.literal(oLab), x, yOld, 0xFF9AD0FF, false);
        // Old clients are previewed as the whole nick in the single fallback colour, or grey when
        // none is chosen.
        int bugCol = fallback >= 0 ? (0xFF000000 | HexFormatter.mcRgb(HexFormatter.MC_CODES[fallback])) : 0xFF555555;
        // The mask drops the alpha byte, since TextColor takes plain RGB.
        var bugSt = Style.EMPTY.withColor(TextColor.fromRgb(bugCol & 0xFFFFFF));
        if (nickBold) bugSt = bugSt.withBold(true);
        graphics.text(font, Component.literal(nick).setStyle(bugSt), x + font.width(oLab) + 6, yOld, 0xFFFFFFFF, true);

        // saved nicks hint above the fixed nick row
        graphics.text(font, scl(Lang.pick(cfg, "Twoje nicki (domyslny / zapisz / wczytaj):", "Your nicks (default / save / load):")), x, nickBlockY - 10, 0xFFC9A0FF, false);
        // The copy confirmation shows for 1.5 s after copiedAt.
        if (System.currentTimeMillis() - copiedAt < 1500)
            graphics.text(font, scl(Lang.pick(cfg, "Skopiowano!", "Copied!")), x + cw - 94, 6, 0xFF55FF99, true);
        GlassButton.renderTooltip(graphics);
    }

    /**
     * The phase i * 0.06 - time * 0.15 shifts the colour along the letters and moves it over time,
     * animating the title.
     */
    private MutableComponent animatedTitle(double time) {
        var t = Lang.sc(Lang.pick(cfg, "Kolorator Nicku", "Nick Colorizer"));
        int[] cps = t.codePoints().toArray();
        var out = Component.empty();
        for (int i = 0; i < cps.length; i++) {
            var c = HexFormatter.uiGradientColor(i * 0.06 - time * 0.15);
            out.append(Component.literal(new String(Character.toChars(cps[i])))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb((c[0] << 16) | (c[1] << 8) | c[2])).withBold(true)));
        }
        return out;
    }

    /**
     * Returns to the stored parent screen instead of closing to the game.
     */
    @Override public void onClose() { minecraft.setScreen(parent); }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
