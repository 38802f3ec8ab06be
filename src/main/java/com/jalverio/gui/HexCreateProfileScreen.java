/*
 * Collects a name, hex colours, search tags, a bold flag and a font, then appends them as a new
 * profile to the shared config, makes it the active one, saves and returns to the parent screen.
 * The text boxes survive a re-run of init by copying their values into the new widgets. The colour
 * picker reports back through a callback that stores the joined colours in pendingColors and
 * writes them into the colours box. Every frame redraws a live preview of the name with a
 * per-character gradient built from whatever colours currently parse.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;
import com.jalverio.UnicodeFonts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Ekran tworzenia nowego profilu od zera — nazwa, kolory (z pickerem), tagi, pogrubienie, czcionka.
 * Po utworzeniu profil jest dodawany i aktywowany, a gracz wraca do poprzedniego ekranu.
 */
public class HexCreateProfileScreen extends Screen {
    private final Screen parent;
    private final HexConfig cfg;
    private EditBox nameBox, colorsBox, tagsBox;
    private Button boldBtn, fontBtn;
    /**
     * editBold and editFont live outside the widgets, so the buttons rebuilt on re-init pick up
     * the same state through boldLabel and fontLabel; "none" means no font conversion.
     */
    private boolean editBold = false;
    private String editFont = "none";
    /**
     * The picker's last result, joined with ", ", so a rebuilt colours box can start from it
     * instead of the default pair.
     */
    private String pendingColors = null; // z pickera
    /**
     * A status message, the time it was set and its ARGB colour; it shows for 2200 ms after
     * flashAt.
     */
    private String flashMsg = null; private long flashAt = 0; private int flashColor = 0xFFFF6666;

    public HexCreateProfileScreen(Screen parent) {
        super(Component.literal("Create profile"));
        this.parent = parent; this.cfg = JalveRioClient.config();
    }

    private Component scl(String s) { return Component.literal(Lang.sc(s)); }
    private void flash(String m, int c) { flashMsg = m; flashAt = System.currentTimeMillis(); flashColor = c; }

    @Override protected void init() {
        int cx = width / 2, y = 54;
        // A null oldName means this is the first init; the three boxes are always created
        // together, so checking one is enough.
        EditBox oldName = nameBox, oldColors = colorsBox, oldTags = tagsBox; // re-init (back from the picker, resize): keep what they hold
        nameBox = new EditBox(font, cx - 150, y, 300, 18, Component.literal("name"));
        nameBox.setMaxLength(28); nameBox.setValue(""); addRenderableWidget(nameBox); y += 32;

        // kolory z przyciskiem pickera
        int pkw = font.width(Lang.sc("Picker")) + 12;
        addRenderableWidget(new GlassButton(cx - 150, y, pkw, 18, scl("Picker"), b -> {
            // The picker is seeded with the colours that parse right now; its callback fills both
            // pendingColors and the current box, so the choice survives whichever box exists when
            // the screen comes back.
            minecraft.setScreen(new HexColorPicker(this, currentColors(), cols -> {
                pendingColors = String.join(", ", cols);
                if (colorsBox != null) colorsBox.setValue(pendingColors);
            }));
        }).tip(Lang.pick(cfg, "Wybierz kolory wizualnie", "Pick colours visually")));
        colorsBox = new EditBox(font, cx - 150 + pkw + 4, y, 300 - pkw - 4, 18, Component.literal("colors"));
        colorsBox.setMaxLength(200); colorsBox.setValue(pendingColors != null ? pendingColors : "3aa8ff, 2f6bd6"); addRenderableWidget(colorsBox); y += 32;

        // tagi profilu do wyszukiwania
        tagsBox = new EditBox(font, cx - 150, y, 300, 18, Component.literal("tags"));
        tagsBox.setMaxLength(120);
        tagsBox.setHint(Component.literal(Lang.pick(cfg, "Tagi do szukania (np. cool zima moj)", "Search tags (e.g. cool winter mine)")));
        addRenderableWidget(tagsBox); y += 28;
        // Runs after all three boxes exist, so typed values override both the empty name and the
        // colours default set above.
        if (oldName != null) { nameBox.setValue(oldName.getValue()); colorsBox.setValue(oldColors.getValue()); tagsBox.setValue(oldTags.getValue()); }

        boldBtn = new GlassButton(cx - 150, y, 145, 18, boldLabel(), b -> { editBold = !editBold; boldBtn.setMessage(boldLabel()); })
                .tip(Lang.pick(cfg, "Wlacz/wylacz pogrubienie", "Toggle bold"));
        addRenderableWidget(boldBtn);
        fontBtn = new GlassButton(cx + 5, y, 145, 18, fontLabel(), b -> { editFont = nextFont(editFont); fontBtn.setMessage(fontLabel()); })
                .tip(Lang.pick(cfg, "Zmien czcionke", "Change the font"));
        addRenderableWidget(fontBtn);
        y += 34;

        addRenderableWidget(new GlassButton(cx - 150, y, 300, 20, scl(Lang.pick(cfg, "Utworz profil", "Create profile")), b -> create())
                .tip(Lang.pick(cfg, "Zapisz nowy profil na Twojej liscie", "Save the new profile to your list")));
        y += 24;
        addRenderableWidget(new GlassButton(cx - 150, y, 300, 20, scl(Lang.pick(cfg, "Anuluj", "Cancel")), b -> onClose()));
    }

    /**
     * Checks run in order: blank name, then a case-insensitive name clash with an existing
     * profile, then at least one valid colour; each failure flashes red and leaves the config
     * untouched.
     */
    private void create() {
        String nm = nameBox.getValue().trim();
        if (nm.isEmpty()) { flash(Lang.pick(cfg, "Podaj nazwe profilu!", "Enter a profile name!"), 0xFFFF6666); return; }
        // unikalna nazwa
        if (cfg.profiles != null) for (HexConfig.Profile ex : cfg.profiles)
            if (ex.name != null && ex.name.equalsIgnoreCase(nm)) { flash(Lang.pick(cfg, "Profil o tej nazwie juz istnieje!", "A profile with this name already exists!"), 0xFFFF6666); return; }
        List<String> cols = currentColors();
        if (cols.isEmpty()) { flash(Lang.pick(cfg, "Podaj min. 1 kolor hex!", "Enter at least 1 hex colour!"), 0xFFFF6666); return; }
        HexConfig.Profile p = new HexConfig.Profile(nm, cols, editBold);
        p.font = editFont;
        p.tags = tagsBox.getValue().trim();
        // The new profile is appended, so size() - 1 is its index and it becomes active before the
        // save.
        cfg.profiles.add(p); cfg.activeProfile = cfg.profiles.size() - 1; cfg.save();
        minecraft.setScreen(parent);
    }

    private static final java.util.List<String> FONT_LIST = buildFontList();
    private static java.util.List<String> buildFontList() { java.util.List<String> l = new ArrayList<>(); l.add("none"); l.addAll(UnicodeFonts.names()); return l; }
    /**
     * indexOf gives -1 for a value not in the list, and (-1 + 1 + size) % size = 0, so any unknown
     * font falls back to "none". With ["none", "a", "b"], "b" sits at index 2, giving (2 + 1 + 3)
     * % 3 = 0, so the cycle wraps to "none".
     */
    private String nextFont(String cur) { int i = FONT_LIST.indexOf(cur); return FONT_LIST.get((i + 1 + FONT_LIST.size()) % FONT_LIST.size()); }
    private Component boldLabel() { return scl(Lang.pick(cfg, "Pogrubienie: ", "Bold: ") + (editBold ? "ON" : "OFF")); }
    private Component fontLabel() { return scl(Lang.pick(cfg, "Czcionka: ", "Font: ") + (editFont.equals("none") ? "None" : editFont)); }

    /**
     * Returns an empty list before init has created colorsBox.
     */
    private List<String> currentColors() {
        List<String> colors = new ArrayList<>();
        if (colorsBox == null) return colors;
        // Splits on runs of spaces, commas and semicolons; a leading separator yields an empty
        // token, which the pattern below rejects.
        for (String part : colorsBox.getValue().split("[ ,;]+")) {
            String h = part.trim(); if (h.startsWith("#")) h = h.substring(1);
            // Only 3- or 6-digit hex is kept, lowercased, and other tokens are dropped silently:
            // "#3AA8FF; abc, zz" gives [3aa8ff, abc].
            if (h.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{3}")) colors.add(h.toLowerCase());
        }
        return colors;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // A dark backdrop goes under the widgets and a faint white tint over them.
        g.fill(0, 0, width, height, 0x55121214);
        super.extractRenderState(g, mx, my, pt);
        g.fill(0, 0, width, height, 0x1AFFFFFF);
        Fx.animatedBorder(g, width, height);
        if (pendingColors != null && colorsBox != null && !colorsBox.getValue().equals(pendingColors)) {
        }
        int cx = width / 2; int x = cx - 150;
        // Text is drawn at double scale, so the x position is halved to land at the same on-screen
        // column.
        g.pose().pushMatrix(); g.pose().scale(2f, 2f);
        g.text(font, animated(Lang.sc(Lang.pick(cfg, "Nowy profil", "New profile"))), (cx - 150) / 2, 8, 0xFFFFFFFF, true);
        g.pose().popMatrix();
        g.text(font, scl(Lang.pick(cfg, "Nazwa:", "Name:")), x, 44, 0xFFA0A0A0, false);
        g.text(font, scl(Lang.pick(cfg, "Kolory hex (po przecinku):", "Hex colours (comma-separated):")), x, 76, 0xFFA0A0A0, false);
        // kolorowy podglad tekstu pola hex
        if (colorsBox != null) {
            String cv = colorsBox.getValue();
            // The coloured overlay is only drawn when the whole value fits inside the box, so it
            // lines up over the text the box itself draws.
            if (!cv.isEmpty() && font.width(cv) <= colorsBox.getWidth() - 8) {
                g.text(font, HexFormatter.colorHexComponent(cv), colorsBox.getX()+4, colorsBox.getY() + (colorsBox.getHeight()-8)/2, 0xFFFFFFFF, false);
            }
        }

        // podgląd live na dole
        String prevName = (nameBox != null && !nameBox.getValue().isEmpty()) ? nameBox.getValue() : Lang.pick(cfg, "Podglad", "Preview");
        if (!editFont.equals("none")) prevName = UnicodeFonts.convert(editFont, prevName);
        List<String> cols = currentColors();
        // Gives one RGB triple per code point of the preview name, or null when no colour parses.
        List<int[]> grad = cols.isEmpty() ? null : HexFormatter.previewColors(prevName, cols);
        int py = height - 60;
        g.fill(x, py - 3, x + 300, py + 11, 0x40FFFFFF);
        MutableComponent pv = Component.empty(); int[] cps = prevName.codePoints().toArray();
        for (int i = 0; i < cps.length; i++) {
            // Characters with no gradient entry fall back to white.
            int[] c = (grad != null && i < grad.size()) ? grad.get(i) : new int[]{255,255,255};
            // Packs the triple into 0xRRGGBB: {58, 168, 255} becomes 0x3AA8FF.
            Style st = Style.EMPTY.withColor(TextColor.fromRgb((c[0]<<16)|(c[1]<<8)|c[2]));
            if (editBold) st = st.withBold(true);
            pv.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        g.text(font, pv, x + 4, py, 0xFFFFFFFF, true);

        if (flashMsg != null && System.currentTimeMillis() - flashAt < 2200) {
            int fw = font.width(flashMsg);
            g.text(font, Component.literal(flashMsg), cx - fw / 2, py + 16, flashColor, true);
        }
        // Called last so tooltips draw above everything else.
        GlassButton.renderTooltip(g);
    }

    private MutableComponent animated(String text) {
        double time = System.currentTimeMillis() / 1000.0; int[] cps = text.codePoints().toArray();
        MutableComponent comp = Component.empty();
        for (int i = 0; i < cps.length; i++) {
            // The phase grows 0.06 per character and falls 0.15 per second, so the gradient
            // scrolls across the title over time.
            int[] rgb = HexFormatter.uiGradientColor(i * 0.06 - time * 0.15);
            comp.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(Style.EMPTY.withColor(TextColor.fromRgb((rgb[0]<<16)|(rgb[1]<<8)|rgb[2])).withBold(true)));
        }
        return comp;
    }
    /**
     * Cancel and close both drop the unsaved input and return straight to the parent.
     */
    @Override public void onClose() { minecraft.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
}
