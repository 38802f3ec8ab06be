/*
 * Builds a screen where the user types text, enters or picks a list of hex colours, and chooses a
 * mixing mode, font, style codes and drop shadow, then copies the resulting gradient markup to the
 * clipboard. The constructor loads the last inputs from the shared HexConfig, and init lays out
 * the widgets. Most button handlers change a field, refresh their own label and call persist, so
 * the config file keeps the current choices. Each render frame polls right clicks, keeps the
 * gradient bar and colours box in sync, and rebuilds the coloured preview from the same colours(),
 * font conversion and style flags that copy() hands to HexFormatter.generate. The pending fields
 * carry box contents across a re-init, such as after returning from a picker or list screen.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;
import com.jalverio.UnicodeFonts;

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

/**
 * Gradient text generator with a live preview via {@link HexFormatter#previewColors};
 * copies the generated markup to the clipboard.
 */
public class HexGeneratorScreen extends Screen {

    /** "none" first, then every font known to UnicodeFonts. */
    private static final List<String> FONT_LIST = buildFontList();
    /**
     * Built once when the class loads, so index 0 is always "none"; nextFont and prevFont wrap
     * onto it.
     */
    private static List<String> buildFontList() {
        List<String> l = new ArrayList<>();
        l.add("none");
        l.addAll(UnicodeFonts.names());
        return l;
    }

    private final Screen parent;
    private final HexConfig cfg;

    private EditBox textBox;
    private EditBox colorsBox;

    /**
     * Mixing mode index handed to HexFormatter; the mode button keeps it in 0..4 by wrapping
     * modulo 5.
     */
    private int genType;
    private boolean bold, italic, underline, strike, obf;
    /**
     * Time of the last copy in milliseconds; render shows the confirmation while less than 1500 ms
     * have passed, so 0 means nothing has been copied yet.
     */
    private long copiedAt = 0;
    /**
     * The pending values hold box contents while init rebuilds the boxes; null means init uses the
     * default text or colours.
     */
    private String pendingColors = null;
    private String pendingText = null;
    private boolean prevRightDown = false;
    /**
     * Colours-box text last synced with the gradient bar; render compares against it to tell
     * typing in the box apart from edits made on the bar.
     */
    private String lastGenBox = null;
    /** Selected color profile for the generator. -1 = use the active profile. */
    private int genProfileIdx = -1;

    /**
     * Either "none" or a UnicodeFonts name; it is applied to the text before both the preview and
     * the copy.
     */
    private String genFont = "none";

    private Button mixBtn, boldBtn, italicBtn, underlineBtn, strikeBtn, obfBtn, genShadowBtn, genDisperseBtn, genProfileBtn, fontBtn;
    private GradientBar genBar;

    public HexGeneratorScreen(Screen parent) {
        super(Component.literal("Hex Gradient Text Generator"));
        this.parent = parent;
        this.cfg = JalveRioClient.config();
        // Starts from the saved generator settings; a null or empty saved text or colour list
        // leaves its pending field null, so init falls back to the defaults.
        this.genType = cfg.genHexType;
        this.genFont = (cfg.genFont != null) ? cfg.genFont : "none";
        this.bold = cfg.genBold;
        this.italic = cfg.genItalic;
        this.underline = cfg.genUnderline;
        this.strike = cfg.genStrike;
        this.obf = cfg.genObf;
        this.genProfileIdx = cfg.genProfile;
        if (cfg.genText != null && !cfg.genText.isEmpty()) pendingText = cfg.genText;
        if (cfg.genColors != null && !cfg.genColors.isEmpty()) pendingColors = cfg.genColors;
    }

    /** Small-caps a static UI label via Lang.sc. */
    private Component scl(String s) { return Component.literal(Lang.sc(s)); }

    @Override
    protected void init() {
        // Widgets are placed relative to the centre and span cx-170 to cx+170, a 340 px column.
        int cx = width / 2;
        // re-init (back from a picker or list): keep what the boxes hold
        if (textBox != null) { pendingText = textBox.getValue(); pendingColors = colorsBox.getValue(); }

        textBox = new EditBox(font, cx - 170, 46, 340, 18, Component.literal("text"));
        textBox.setMaxLength(256);
        textBox.setValue(pendingText != null ? pendingText
                : Lang.pick(cfg, "To jest JalveRio!", "This is JalveRio!"));
        addRenderableWidget(textBox);

        // Text color picker button to the left of the colours box
        int pkw = font.width(Lang.sc("Picker")) + 12;
        // Saves the typed text before leaving, because init rebuilds textBox. The picker callback
        // writes the chosen colours into both pendingColors and the live box, so whichever one the
        // returning init reads agrees.
        addRenderableWidget(new GlassButton(cx - 170, 82, pkw, 18, scl("Picker"), b -> {
            pendingText = textBox.getValue();
            minecraft.setScreen(new HexColorPicker(this, colors(), cols -> {
                pendingColors = String.join(", ", cols);
                if (colorsBox != null) colorsBox.setValue(pendingColors);
            }));
        }));
        // Shares the 340 px row with the picker button; for example, a 50 px button puts the box
        // at cx-116 with a width of 286.
        colorsBox = new EditBox(font, cx - 170 + pkw + 4, 82, 340 - pkw - 4, 18, Component.literal("colors"));
        colorsBox.setMaxLength(200);
        colorsBox.setValue(pendingColors != null ? pendingColors : "00867b, ac930b");
        addRenderableWidget(colorsBox);

        // live gradient bar; disperse toggle beside it
        genBar = new GradientBar(cx - 170, 106, 238, 12);
        genBar.setColors(colors());
        // Recording the box text here stops the first render from treating it as a user edit and
        // parsing it again.
        lastGenBox = colorsBox.getValue();
        // The disperse state lives only in the bar and is not written by persist.
        genDisperseBtn = new GlassButton(cx + 74, 102, 96, 18, disperseLabel(), b -> {
            genBar.toggleDisperse();
            genDisperseBtn.setMessage(disperseLabel());
        });
        addRenderableWidget(genDisperseBtn);

        // profile list full width at 124; then rows of 3 columns from y 150
        addRenderableWidget(new GlassButton(cx - 170, 124, 340, 18,
                scl(Lang.pick(cfg, "Lista profili (szukaj)", "Profiles list (search)")),
                b -> minecraft.setScreen(new HexProfileListScreen(this, idx -> loadGenProfile(idx)))));

        // Three 110 px columns at cx-170, cx-55 and cx+60 leave 5 px gaps and end at cx+170; rows
        // are 22 px apart for 20 px buttons.
        int y = 150, step = 22, bh = 20;
        // row 0: mode | profile | font
        mixBtn = new GlassButton(cx - 170, y, 110, bh, mixLabel(), b -> {
            // Left click steps forward through the five modes and right click steps back; adding n
            // before the modulo keeps the index non-negative, so 0 goes back to 4.
            genType = (genType + 1) % 5;
            mixBtn.setMessage(mixLabel());
            persist();
        }).onRight(() -> {
            int n = 5;
            genType = (genType - 1 + n) % n;
            mixBtn.setMessage(mixLabel());
            persist();
        });
        addRenderableWidget(mixBtn);
        // Left and right clicks step through the config profiles, replacing the colours box
        // contents.
        genProfileBtn = new GlassButton(cx - 55, y, 110, bh, genProfileLabel(), b -> cycleProfile(1))
                .onRight(() -> cycleProfile(-1));
        addRenderableWidget(genProfileBtn);
        fontBtn = new GlassButton(cx + 60, y, 110, bh, fontLabel(), b -> {
            genFont = nextFont(genFont);
            fontBtn.setMessage(fontLabel());
            persist();
        }).tip(Lang.pick(cfg, "Czcionka tekstu (smallcaps itp.)", "Text font (smallcaps etc.)"))
                .onRight(() -> {
                    genFont = prevFont(genFont);
                    fontBtn.setMessage(fontLabel());
                    persist();
                });
        addRenderableWidget(fontBtn);
        y += step;
        // row 1: single-code style toggles
        boldBtn = new GlassButton(cx - 170, y, 110, bh, tLabel("Bold", bold), b -> {
            bold = !bold;
            boldBtn.setMessage(tLabel("Bold", bold));
            persist();
        });
        addRenderableWidget(boldBtn);
        italicBtn = new GlassButton(cx - 55, y, 110, bh, tLabel("Italic", italic), b -> {
            italic = !italic;
            italicBtn.setMessage(tLabel("Italic", italic));
            persist();
        });
        addRenderableWidget(italicBtn);
        underlineBtn = new GlassButton(cx + 60, y, 110, bh, tLabel("Underline", underline), b -> {
            underline = !underline;
            underlineBtn.setMessage(tLabel("Underline", underline));
            persist();
        });
        addRenderableWidget(underlineBtn);
        y += step;
        // row 2: remaining codes + drop shadow
        strikeBtn = new GlassButton(cx - 170, y, 110, bh, tLabel("Strike", strike), b -> {
            strike = !strike;
            strikeBtn.setMessage(tLabel("Strike", strike));
            persist();
        });
        addRenderableWidget(strikeBtn);
        obfBtn = new GlassButton(cx - 55, y, 110, bh, tLabel("Magic", obf), b -> {
            obf = !obf;
            obfBtn.setMessage(tLabel("Magic", obf));
            persist();
        });
        addRenderableWidget(obfBtn);
        genShadowBtn = new GlassButton(cx + 60, y, 110, bh, shadowLabel(), b -> {
            // The shadow flag and shadow colour belong to the shared config rather than to
            // generator fields, so they are saved directly without persist.
            cfg.shadow = !cfg.shadow;
            genShadowBtn.setMessage(shadowLabel());
            cfg.save();                                 // app-wide toggle
        });
        addRenderableWidget(genShadowBtn);
        y += step;
        // row 3: shadow-colour picker · copy
        addRenderableWidget(new GlassButton(cx - 170, y, 225, bh,
                shadowColorLabel(), b -> openShadowPicker()));
        addRenderableWidget(new GlassButton(cx + 60, y, 110, bh, scl(Lang.pick(cfg, "Kopiuj", "Copy")), b -> copy()));
        y += step;
        // footer
        addRenderableWidget(new GlassButton(cx - 170, y, 340, bh, scl(Lang.pick(cfg, "Powrot", "Back")), b -> onClose()));
    }

    private String nextFont(String cur) {
        // indexOf returns -1 for an unknown name, so the next font is then index 0, "none"; in a
        // four-entry list, index 2 moves to 3 and the last entry wraps to 0.
        int i = FONT_LIST.indexOf(cur);
        return FONT_LIST.get((i + 1 + FONT_LIST.size()) % FONT_LIST.size());
    }
    private String prevFont(String cur) {
        int i = FONT_LIST.indexOf(cur);
        // Adding the size before the modulo makes index 0 wrap to the last entry instead of going
        // negative.
        return FONT_LIST.get((i - 1 + FONT_LIST.size()) % FONT_LIST.size());
    }
    private Component fontLabel() {
        return scl(Lang.pick(cfg, "Czcionka: ", "Font: ") + (genFont.equals("none") ? "None" : genFont));
    }

    /** Persist the generator's in-progress inputs + options to the config file. */
    private void persist() {
        // Writes every generator field, including the box contents once the boxes exist, then
        // saves the whole config; it runs after each option change, after a copy and on close.
        if (textBox != null) cfg.genText = textBox.getValue();
        if (colorsBox != null) cfg.genColors = colorsBox.getValue();
        cfg.genFont = genFont;
        cfg.genHexType = genType;
        cfg.genProfile = genProfileIdx;
        cfg.genBold = bold;
        cfg.genItalic = italic;
        cfg.genUnderline = underline;
        cfg.genStrike = strike;
        cfg.genObf = obf;
        cfg.save();
    }

    private Component shadowLabel() { return scl(Lang.pick(cfg, "Cien: ", "Shadow: ") + (cfg.shadow ? "ON" : "OFF")); }
    private Component shadowColorLabel() {
        // Only a six-digit hex value counts; anything else, including the empty string the picker
        // stores for no choice, is shown as auto.
        boolean good = cfg.shadowColor != null && cfg.shadowColor.matches("[0-9a-fA-F]{6}");
        return scl(Lang.pick(cfg, "Kolor cienia: ", "Shadow colour: ") + (good ? "#" + cfg.shadowColor : "auto"));
    }
    /** Open the shadow colour picker (pre-selects the current shadow colour if set). */
    private void openShadowPicker() {
        // Keeps the typed text for the rebuild after the picker closes; unlike the colours picker,
        // this result goes into the config, not into the boxes.
        pendingText = textBox.getValue();
        List<String> init = new ArrayList<>();
        if (cfg.shadowColor != null && cfg.shadowColor.matches("[0-9a-fA-F]{6}")) init.add(cfg.shadowColor);
        minecraft.setScreen(new HexColorPicker(this, init, cols -> {
            cfg.shadowColor = cols.isEmpty() ? "" : cols.get(cols.size() - 1);   // last pick wins; "" = auto
            cfg.save();                                 // app-wide setting
        }));
    }

    private String codes() {
        // Joins the formatting code letters in a fixed order; bold plus strike gives "lm", and no
        // toggles give the empty string.
        return (bold ? "l" : "") + (italic ? "o" : "") + (underline ? "n" : "") + (strike ? "m" : "") + (obf ? "k" : "");
    }

    private List<String> colors() {
        List<String> out = new ArrayList<>();
        // Splits on runs of spaces, commas and semicolons, strips one leading #, keeps six- or
        // three-digit hex in lower case and drops everything else, so "#FFAA00, abc;zz" yields
        // ffaa00 and abc.
        for (String part : colorsBox.getValue().split("[ ,;]+")) {
            String h = part.trim();
            if (h.startsWith("#")) h = h.substring(1);
            if (h.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{3}")) out.add(h.toLowerCase());
        }
        return out;
    }

    /** Copy the generated markup to the clipboard. */
    private void copy() {
        String txt = textBox.getValue();
        // Converting the font first means colours are mapped onto the converted characters, which
        // matches the preview.
        if (genFont != null && !genFont.equals("none")) txt = UnicodeFonts.convert(genFont, txt);
        String out = HexFormatter.generate(txt, colors(), codes(), genType, cfg.shadow, cfg.shadowColor);
        Minecraft.getInstance().keyboardHandler.setClipboard(out);
        copiedAt = System.currentTimeMillis();
        persist();
    }

    private Component mixLabel() { return scl("Mikser: " + HexFormatter.hexTypeName(genType)); }

    private Component tLabel(String name, boolean on) {
        return scl(name + ": " + (on ? "ON" : "OFF"));
    }

    private Component disperseLabel() {
        return scl(Lang.pick(cfg, "Rozprosz: ", "Disperse: ") + ((genBar != null && genBar.disperse) ? "ON" : "OFF"));
    }

    private Component genProfileLabel() {
        // A negative index means follow the active profile. A 15-character name becomes its first
        // 11 characters plus "..", names of 12 or fewer stay whole, and an out-of-range index
        // shows "-".
        int idx = genProfileIdx < 0 ? cfg.activeProfile : genProfileIdx;
        String n = "-";
        if (cfg.profiles != null && idx >= 0 && idx < cfg.profiles.size()) n = cfg.profiles.get(idx).name;
        if (n.length() > 12) n = n.substring(0, 11) + "..";
        return scl(Lang.pick(cfg, "Profil: ", "Profile: ") + n);
    }

    private void cycleProfile(int dir) {
        // With no profiles, both clicks do nothing. Otherwise a -1 index first becomes the active
        // profile and then steps: with three profiles and active profile 2, forward gives
        // (2+1+3)%3 = 0.
        if (cfg.profiles == null || cfg.profiles.isEmpty()) return;
        int size = cfg.profiles.size();
        if (genProfileIdx < 0) genProfileIdx = cfg.activeProfile;
        genProfileIdx = (genProfileIdx + dir + size) % size;
        loadGenProfile(genProfileIdx);
        persist();
    }

    private void loadGenProfile(int idx) {
        // Ignores an out-of-range index from the list screen or the config. Setting lastGenBox
        // together with the box stops render from parsing it again, and the bar is updated
        // directly.
        if (cfg.profiles == null || idx < 0 || idx >= cfg.profiles.size()) return;
        genProfileIdx = idx;
        String v = String.join(", ", cfg.profiles.get(idx).colors);
        colorsBox.setValue(v);
        pendingColors = v;
        lastGenBox = v;
        if (genBar != null) genBar.setColors(colors());
        if (genProfileBtn != null) genProfileBtn.setMessage(genProfileLabel());
    }

    private boolean over(Button b, int mx, int my) {
        return b != null && mx >= b.getX() && mx < b.getX() + b.getWidth()
                && my >= b.getY() && my < b.getY() + b.getHeight();
    }

    /** Forward right clicks to the glass buttons on this screen. */
    private void handleRightClick(int mx, int my) {
        GlassButton.pollRightClicks(this, mx, my);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Draws the background, then the widgets through super, then a translucent overlay and the
        // animated border on top.
        graphics.fill(0, 0, this.width, this.height, 0x55121214);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, this.width, this.height, 0x1AFFFFFF);
        Fx.animatedBorder(graphics, this.width, this.height);

        // Runs once per frame, so right clicks are polled here rather than delivered as events.
        handleRightClick(mouseX, mouseY);

        // live gradient bar: sync with the colours box in both directions
        if (genBar != null && colorsBox != null) {
            // The mouse is fed in before rendering. If the bar reports a change, it wins this
            // frame; otherwise box text that differs from lastGenBox means the user typed, so the
            // bar is reset from the parsed colours. Updating lastGenBox on both paths stops each
            // side from overwriting the other every frame.
            genBar.input(mouseX, mouseY);
            genBar.render(graphics);
            if (genBar.pollChanged()) {
                pendingColors = String.join(", ", genBar.toColors());
                colorsBox.setValue(pendingColors);
                lastGenBox = pendingColors;
            } else if (!colorsBox.getValue().equals(lastGenBox)) {
                genBar.setColors(colors());
                lastGenBox = colorsBox.getValue();
            }
        }

        int x = this.width / 2 - 170;
        graphics.text(font, animated(Lang.sc("Hex Gradient Text Generator"), 0.15, 0.05, true), x, 16, 0xFFFFFFFF, true);
        graphics.text(font, scl(Lang.pick(cfg, "Tekst:", "Text:")), x, 36, 0xFFA0A0A0, false);
        graphics.text(font, scl(Lang.pick(cfg, "Kolory (hex, po przecinku):", "Colours (hex, comma-separated):")), x, 72, 0xFFA0A0A0, false);
        if (colorsBox != null) {
            String cv = colorsBox.getValue();
            // The coloured overlay of the box text is drawn only when the text is non-empty and
            // fits within the box width minus 8 px; longer text stays plain.
            if (!cv.isEmpty() && font.width(cv) <= colorsBox.getWidth() - 8) {
                graphics.text(font, HexFormatter.colorHexComponent(cv),
                        colorsBox.getX() + 4, colorsBox.getY() + (colorsBox.getHeight() - 8) / 2, 0xFFFFFFFF, false);
            }
        }

        // Live preview: the selected font is applied before colour mapping, then style codes
        // and the drop shadow colour are set on each glyph.
        Integer shArgb = HexFormatter.previewShadowArgb(cfg.shadow, cfg.shadowColor, colors());
        String previewText = textBox.getValue();
        if (genFont != null && !genFont.equals("none"))
            previewText = UnicodeFonts.convert(genFont, previewText);
        // Gives one RGB triple per glyph; the loop below stops at whichever is shorter, the glyph
        // count or the colour count.
        List<int[]> cols = HexFormatter.previewColors(previewText, colors());
        // Iterating code points keeps characters outside the Basic Multilingual Plane as single
        // glyphs instead of split surrogate pairs.
        int[] cps = previewText.codePoints().toArray();
        MutableComponent preview = Component.empty();
        for (int i = 0; i < cps.length && i < cols.size(); i++) {
            int[] c = cols.get(i);
            // Packs the channels into 0xRRGGBB, so {255,128,0} becomes 0xFF8000.
            Style st = Style.EMPTY.withColor(TextColor.fromRgb((c[0] << 16) | (c[1] << 8) | c[2]));
            if (bold) st = st.withBold(true);
            if (italic) st = st.withItalic(true);
            if (underline) st = st.withUnderlined(true);
            if (strike) st = st.withStrikethrough(true);
            if (obf) st = st.withObfuscated(true);
            // A null shadow colour leaves the glyphs with the default shadow.
            if (shArgb != null) st = st.withShadowColor(shArgb);
            preview.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        String lab = Lang.sc(Lang.pick(cfg, "Podglad: ", "Preview: "));
        int py = this.height - 40;
        int total = font.width(lab) + font.width(preview);
        // Centres the label and preview with 4 px of padding on each side, so the backing box is
        // total+8 wide.
        int px0 = this.width / 2 - total / 2 - 4;
        graphics.fill(px0, py - 3, px0 + total + 8, py + 11, 0x40FFFFFF);
        graphics.fill(px0, py - 3, px0 + total + 8, py - 2, 0x99FFFFFF);
        graphics.fill(px0, py + 10, px0 + total + 8, py + 11, 0x99FFFFFF);
        graphics.text(font, Component.literal(lab), px0 + 4, py, 0xFFDDDDDD, true);
        graphics.text(font, preview, px0 + 4 + font.width(lab), py, 0xFFFFFFFF, true);

        // Shows the confirmation for 1500 ms after copy() sets copiedAt.
        if (System.currentTimeMillis() - copiedAt < 1500) {
            graphics.text(font, animated(Lang.sc(Lang.pick(cfg, "Skopiowano do schowka!", "Copied to clipboard!")), 0.2, 0.1, true),
                    x, this.height - 18, 0xFFFFFFFF, true);
        }
    }

    private MutableComponent animated(String text, double speed, double spread, boolean boldF) {
        double time = System.currentTimeMillis() / 1000.0;
        int[] cps = text.codePoints().toArray();
        MutableComponent comp = Component.empty();
        for (int i = 0; i < cps.length; i++) {
            // Each glyph's phase is offset by spread and shifted by time*speed, so the colour wave
            // moves across the text; the title uses speed 0.15 and spread 0.05.
            double phase = i * spread - time * speed;
            int[] rgb = HexFormatter.uiGradientColor(phase);
            Style st = Style.EMPTY.withColor(TextColor.fromRgb((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]));
            if (boldF) st = st.withBold(true);
            comp.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        return comp;
    }

    @Override
    public void onClose() {
        // Saving before returning to the parent keeps text edits that no button has persisted yet.
        persist();
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
