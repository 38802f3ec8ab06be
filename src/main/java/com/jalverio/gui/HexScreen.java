/*
 * Lets the user pick, edit, create and delete colour profiles kept in the shared client config,
 * and shows a live gradient preview of the result. init lays out a 300-pixel column of widgets;
 * extractRenderState redraws every frame and also polls right-clicks, moves the flash message
 * along and keeps the gradient bar and the colours box in step with each other. The reload flag
 * decides whether the next init fills the boxes from the active profile or carries over the text
 * being typed. Bold and font only shape the profile that saveProfile will create, while shadow
 * settings go straight into the config and are saved at once.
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
 * JalveRio — ekran glowny. Profil = polaczenie nazwa+kolory+opcje.
 * Wbudowanych profili nie mozna usuwac. Prawy klik = cofnij, lewy = dalej.
 * Tekst PL/EN, podglad gradientu kolorow.
 */
public class HexScreen extends Screen {

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;
    /**
     * Shared config fetched at construction; profile list, active index and shadow settings are
     * read and changed through it and persisted with save().
     */
    private final HexConfig cfg;

    private EditBox nameBox;
    private EditBox colorsBox;
    private Button autoBtn, hexBtn, profileBtn, boldBtn, fontBtn, langBtn, shadowBtn, disperseBtn;
    /**
     * Colour mixing bar; rebuilt in each init and kept in sync with colorsBox from the render
     * loop.
     */
    private GradientBar gradBar;
    /**
     * Set at the end of init to 26 px below the Back row; the preview line and the flash message
     * are drawn relative to it.
     */
    private int previewY = 0;

    // edytowane wartosci nowego profilu (zanim utworzylismy)
    private boolean editBold = false;
    /**
     * One of the FONT_LIST names, where "none" leaves the preview sentence unconverted.
     */
    private String editFont = "none";
    // kolory zwrocone przez picker (HexColorPicker) lub pasek gradientu
    private String pendingColors = null;
    private boolean reload = true; // next init loads the active profile (first opening, a row picked on a list)
    private boolean prevRightDown = false;
    /**
     * Colours-box text the bar was last synced to; render compares against it to spot manual
     * typing.
     */
    private String lastBoxValue = null;
    /**
     * Message shown under the preview for 2200 ms after flashAt, in flashColor.
     */
    private String flashMsg = null;
    private long flashAt = 0L;
    private int flashColor = 0xFFFF6666;

    /**
     * Stores the text, the time and an ARGB colour; nothing is drawn here, render checks the age
     * each frame.
     */
    private void flash(String msg, int color) { this.flashMsg = msg; this.flashAt = System.currentTimeMillis(); this.flashColor = color; }

    // lista czcionek = "none" + nazwy z UnicodeFonts
    private static final List<String> FONT_LIST = buildFontList();
    /**
     * Puts "none" at index 0, so plain text is always the first choice when cycling; built once
     * when the class loads.
     */
    private static List<String> buildFontList() {
        List<String> l = new ArrayList<>(); l.add("none");
        l.addAll(com.jalverio.UnicodeFonts.names());
        return l;
    }

    public HexScreen(Screen parent) {
        super(Component.literal("JalveRio"));
        this.parent = parent;
        this.cfg = JalveRioClient.config();
    }

    /**
     * Passes the text through Lang.sc and wraps it as a literal component for button labels.
     */
    private Component scl(String s) { return Component.literal(Lang.sc(s)); }

    /** Przeksztalca tekst w mieszane wielkie/male jak minecraftowy smallcaps:
     *  normalna wielka litera (oraz x/X) zostaje bez zmian, pozostale znaki => smallcaps. */
    private static String scMixed(String s) {
        // Works on code points, so characters outside the basic plane stay whole; e.g. in
        // "Author:" only 'A' is kept and the rest goes to the smallcaps conversion.
        StringBuilder sb = new StringBuilder();
        for (int cp : s.codePoints().toArray()) {
            String ch = new String(Character.toChars(cp));
            if (Character.isUpperCase(cp) || cp == 'x' || cp == 'X') sb.append(ch);
            else sb.append(com.jalverio.UnicodeFonts.convert("smallcaps", ch));
        }
        return sb.toString();
    }

    @Override
    protected void init() {
        // Every widget is placed relative to the horizontal centre, in a column from cx-150 to
        // cx+150.
        int cx = this.width / 2;
        int y = 52;
        // init runs again whenever the screen is shown or resized and builds fresh boxes, so the
        // old ones are kept to copy their text across.
        EditBox oldName = this.nameBox, oldColors = this.colorsBox;

        // pole nazwy profilu
        this.nameBox = new EditBox(this.font, cx - 150, y, 300, 18, Component.literal("name"));
        this.nameBox.setMaxLength(28);
        this.addRenderableWidget(nameBox);

        y += 30;
        // Pole koloru + przycisk-paleta (otwiera wielki color picker)
        int pkw = this.font.width(Lang.sc("Picker")) + 12;
        this.addRenderableWidget(new GlassButton(cx - 150, y, pkw, 18, scl("Picker"), b -> {
            // The picker starts from the colours parsed out of the box; its callback writes the
            // joined list back into whatever colorsBox is current at the time.
            this.minecraft.setScreen(new HexColorPicker(this, currentColors(), cols -> {
                this.pendingColors = String.join(", ", cols);
                if (this.colorsBox != null) this.colorsBox.setValue(this.pendingColors);
            }));
        }));
        this.colorsBox = new EditBox(this.font, cx - 150 + pkw + 4, y, 300 - pkw - 4, 18, Component.literal("colors"));
        this.colorsBox.setMaxLength(200);
        this.addRenderableWidget(colorsBox);

        y += 32;

        // aktywny profil -> wpisz go w pola
        if (reload) { loadActiveIntoBoxes(); reload = false; }
        else { nameBox.setValue(oldName.getValue()); colorsBox.setValue(oldColors.getValue()); } // back from a picker: keep what is being edited

        // --- MIKSER: pasek gradientu + swatche ("na klik") + przycisk "Rozprosz" ---
        this.gradBar = new GradientBar(cx - 150, y, 198, 12);
        // Seeded from the box after it is filled; lastBoxValue is recorded so the first frame does
        // not treat the text as a fresh manual edit.
        this.gradBar.setColors(currentColors());
        this.lastBoxValue = this.colorsBox.getValue();
        // Label is rebuilt after the toggle because disperseLabel reads the bar's current flag.
        this.disperseBtn = new GlassButton(cx - 150 + 204, y - 4, 96, 18, disperseLabel(), b -> {
            gradBar.toggleDisperse();
            disperseBtn.setMessage(disperseLabel());
        });
        this.addRenderableWidget(disperseBtn);

        y += 22;

        int step = 20;
        int bh = 18;

        // wiersz: profil (lewy klik = cykl do przodu, prawy = cofnij)
        this.profileBtn = new GlassButton(cx - 150, y, 300, bh, profileLabel(), b -> {
            // Empty or missing list does nothing; otherwise the index wraps, e.g. with 3 profiles
            // index 2 goes to 0.
            if (cfg.profiles == null || cfg.profiles.isEmpty()) return;
            cfg.activeProfile = (cfg.activeProfile + 1) % cfg.profiles.size();
            // Loading also resets editBold and editFont from the profile, which is why the bold
            // and font labels are refreshed just below.
            pendingColors = null; loadActiveIntoBoxes();
            profileBtn.setMessage(profileLabel());
            boldBtn.setMessage(boldLabel()); fontBtn.setMessage(fontLabel());
            // Saves so the new active index persists.
            cfg.save();
        }).tip(Lang.pick(cfg, "Lewy: nastepny profil, prawy: poprzedni", "Left: next profile, right: previous"))
          .onRight(this::cyclePrevProfile);
        this.addRenderableWidget(profileBtn);

        y += step;
        // wiersz: z-listy: Built-in | Your profiles
        this.addRenderableWidget(new GlassButton(cx - 150, y, 145, bh, scl(Lang.pick(cfg, "Wbudowane", "Built-in")),
                b -> this.minecraft.setScreen(new HexProfileListScreen(this, null, 1)))
                .tip(Lang.pick(cfg, "5000+ gotowych profili (+ smallcaps)", "5000+ ready-made profiles (+ smallcaps)")));
        this.addRenderableWidget(new GlassButton(cx + 5, y, 145, bh, scl(Lang.pick(cfg, "Twoje profile", "Your profiles")),
                b -> this.minecraft.setScreen(new HexProfileListScreen(this, null, 2)))
                .tip(Lang.pick(cfg, "Tylko profile ktore sam stworzyles", "Only the profiles you created")));

        y += step;
        // wiersz: ulubione + wszystkie
        this.addRenderableWidget(new GlassButton(cx - 150, y, 145, bh, scl(Lang.pick(cfg, "Ulubione", "Favourites")),
                b -> this.minecraft.setScreen(new HexProfileListScreen(this, null, 3)))
                .tip(Lang.pick(cfg, "Profile oznaczone gwiazdka (prawy klik na liscie)", "Profiles you starred (right-click on the list)")));
        this.addRenderableWidget(new GlassButton(cx + 5, y, 145, bh, scl(Lang.pick(cfg, "Wszystkie", "All")),
                b -> this.minecraft.setScreen(new HexProfileListScreen(this, null, 0)))
                .tip(Lang.pick(cfg, "Wszystkie profile razem", "All profiles together")));

        y += step;
        // wiersz: pogrubienie + czcionka (prawy klik = cykl w tyl czcionki)
        this.boldBtn = new GlassButton(cx - 150, y, 145, bh, boldLabel(), b -> {
            // Only flips the draft value used by saveProfile; the config is not touched until a
            // profile is created.
            editBold = !editBold; boldBtn.setMessage(boldLabel());
        }).tip(Lang.pick(cfg, "Wlacz/wylacz pogrubienie tekstu", "Toggle bold text"));
        this.addRenderableWidget(boldBtn);
        // Cycles through FONT_LIST with wrap-around via nextFont; the right-click handler goes the
        // other way.
        this.fontBtn = new GlassButton(cx + 5, y, 145, bh, fontLabel(), b -> {
            editFont = nextFont(editFont); fontBtn.setMessage(fontLabel());
        }).tip(Lang.pick(cfg, "Lewy: nastepna czcionka, prawy: poprzednia", "Left: next font, right: previous"))
          .onRight(() -> { editFont = prevFont(editFont); fontBtn.setMessage(fontLabel()); });
        this.addRenderableWidget(fontBtn);

        y += step;
        // wiersz: cien gradientu + kolor cienia z pickera
        this.shadowBtn = new GlassButton(cx - 150, y, 145, bh, shadowLabel(), b -> {
            // Unlike bold and font, shadow is a global config value, so it is changed and saved
            // immediately.
            cfg.shadow = !cfg.shadow; shadowBtn.setMessage(shadowLabel()); cfg.save();
        }).tip(Lang.pick(cfg, "Wlacz/wylacz cien pod tekstem", "Toggle the text shadow"));
        this.addRenderableWidget(shadowBtn);
        // Label is computed once here; it shows a new colour only after init runs again on return
        // from the picker.
        this.addRenderableWidget(new GlassButton(cx + 5, y, 145, bh, shadowColorLabel(), b -> openShadowPicker())
                .tip(Lang.pick(cfg, "Ustaw kolor cienia (Auto = ciemniejszy gradient)", "Set the shadow colour (Auto = darker gradient)")));

        y += step;
        // wiersz: UTWORZ PROFIL (wyrazne, zapisuje kolory + opcje)
        this.addRenderableWidget(new GlassButton(cx - 150, y, 300, bh, scl(Lang.pick(cfg, "Utworz profil", "Create profile")),
                b -> saveProfile()).tip(Lang.pick(cfg, "Zapisz obecne ustawienia jako nowy profil", "Save the current settings as a new profile")));

        y += step;
        // wiersz: usun profil
        this.addRenderableWidget(new GlassButton(cx - 150, y, 300, bh, scl(Lang.pick(cfg, "Usun profil", "Delete profile")),
                b -> deleteProfile()).tip(Lang.pick(cfg, "Usun aktywny profil (tylko wlasne)", "Delete the active profile (your own only)")));

        // Extra 4 px gap separates Back from the profile actions.
        y += step + 4;
        // wroc
        this.addRenderableWidget(new GlassButton(cx - 150, y, 300, bh, scl(Lang.pick(cfg, "Wroc", "Back")),
                b -> onClose()).tip(Lang.pick(cfg, "Wroc do menu glownego", "Back to the main menu")));

        this.previewY = y + 26;
    }

    // wczytaj kolory/nazwe/opcje aktywnego profilu do pol edycji
    private void loadActiveIntoBoxes() {
        // Out-of-range index or missing list leaves the boxes and draft options as they are.
        if (cfg.profiles == null || cfg.activeProfile < 0 || cfg.activeProfile >= cfg.profiles.size()) return;
        HexConfig.Profile p = cfg.profiles.get(cfg.activeProfile);
        if (nameBox != null) nameBox.setValue(p.name);
        if (colorsBox != null) colorsBox.setValue(String.join(", ", p.colors));
        // A null font is treated as "none" so nextFont and the preview always see a list entry.
        this.editBold = p.bold; this.editFont = p.font == null ? "none" : p.font;
        // gradBar is null during the very first init, so the bar sync only happens on later loads;
        // lastBoxValue is updated so render does not resync the same text.
        if (gradBar != null) { gradBar.setColors(currentColors()); lastBoxValue = colorsBox == null ? null : colorsBox.getValue(); }
    }

    private Component disperseLabel() {
        // Shows OFF until the bar exists.
        return scl(Lang.pick(cfg, "Rozprosz: ", "Disperse: ") + ((gradBar != null && gradBar.disperse) ? "ON" : "OFF"));
    }

    /** Rozbij napis na znaki i pokoloruj kazdy wg gradientu z pola kolorow.
     *  Uzywane do rysowania tresci podgladowej (np. nazwa profilu w kolorach gradientu). */
    private MutableComponent gradientNameComponent(String str) {
        // Colours the name one code point per entry of HexFormatter.previewColors; characters
        // beyond that list, or all of them when no colour is valid, are appended unstyled.
        MutableComponent out = Component.empty();
        List<String> cols = currentColors();
        List<int[]> grad = cols.isEmpty() ? null : HexFormatter.previewColors(str, cols);
        int[] cps = str.codePoints().toArray();
        for (int i = 0; i < cps.length; i++) {
            String ch = new String(Character.toChars(cps[i]));
            if (grad != null && i < grad.size()) {
                // Packs the RGB triple into 0xRRGGBB, e.g. {255, 128, 0} gives 0xFF8000.
                int[] c = grad.get(i); int rgb = (c[0] << 16) | (c[1] << 8) | c[2];
                out.append(Component.literal(ch).setStyle(Style.EMPTY.withColor(rgb)));
            } else out.append(Component.literal(ch));
        }
        return out;
    }

    private List<String> currentColors() {
        List<String> colors = new ArrayList<>();
        if (colorsBox == null) return colors;
        // Splits on runs of spaces, commas and semicolons; "#FF0000, 0f0;zz" yields "ff0000" and
        // "0f0", and "zz" is dropped. Three-digit codes are kept as written, only lower-cased.
        for (String part : colorsBox.getValue().split("[ ,;]+")) {
            String h = part.trim(); if (h.startsWith("#")) h = h.substring(1);
            if (h.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{3}")) colors.add(h.toLowerCase());
        }
        return colors;
    }

    // utworz NOWY profil z polem nazwy + pol koloru + obecnych opcji
    private void saveProfile() {
        // A blank or whitespace-only name falls back to "Profil".
        String nm = nameBox.getValue().trim().isEmpty() ? "Profil" : nameBox.getValue().trim();
        if (cfg.profiles != null) {
            for (HexConfig.Profile ex : cfg.profiles) {
                // Names are compared case-insensitively against every profile, built-in ones too,
                // so "profil" clashes with "Profil" and nothing is added.
                if (ex.name != null && ex.name.equalsIgnoreCase(nm)) { flash(Lang.pick(cfg, "Profil o tej nazwie juz istnieje!", "A profile with this name already exists!"), 0xFFFF6666); return; }
            }
        }
        HexConfig.Profile p = new HexConfig.Profile();
        p.name = nm; p.colors = currentColors(); p.bold = editBold;
        p.font = editFont;
        // New profile is appended and made active straight away.
        cfg.profiles.add(p); cfg.activeProfile = cfg.profiles.size() - 1;
        cfg.save(); profileBtn.setMessage(profileLabel());
        flash(Lang.pick(cfg, "Utworzono profil.", "Profile created."), 0xFF66FF99);
    }

    /** Usun aktywny profil — wbudowanych nie mozna usunac. */
    private void deleteProfile() {
        if (cfg.profiles == null || cfg.profiles.isEmpty()) return;
        HexConfig.Profile p = cfg.profiles.get(cfg.activeProfile);
        // Built-in profiles are refused with a red flash and nothing changes.
        if (p.builtin) { flash(Lang.pick(cfg, "Nie mozna usunac wbudowanego profilu!", "Can't delete a built-in profile!"), 0xFFFF6666); return; }
        cfg.profiles.remove(cfg.activeProfile);
        // Removing the last entry moves the index back, e.g. deleting index 2 of 3 leaves index 1;
        // removing from the middle keeps the index, which then points at the following profile.
        if (cfg.activeProfile >= cfg.profiles.size()) cfg.activeProfile = Math.max(0, cfg.profiles.size() - 1);
        loadActiveIntoBoxes(); cfg.save(); profileBtn.setMessage(profileLabel());
        boldBtn.setMessage(boldLabel()); fontBtn.setMessage(fontLabel());
        flash(Lang.pick(cfg, "Usunieto profil.", "Profile deleted."), 0xFF66FF99);
    }

    private String nextFont(String cur) {
        // An unknown name gives indexOf -1, so the next font is index 0 ("none"); the added size
        // keeps the modulo non-negative.
        int i = FONT_LIST.indexOf(cur); return FONT_LIST.get((i + 1 + FONT_LIST.size()) % FONT_LIST.size());
    }
    private String prevFont(String cur) {
        // Adding the size first keeps the result non-negative: from index 0 this goes to the last
        // font, and from an unknown name (-1) to the second-to-last.
        int i = FONT_LIST.indexOf(cur); return FONT_LIST.get((i - 1 + FONT_LIST.size()) % FONT_LIST.size());
    }

    /** Czysc oczekujace kolory z pickera. */
    void clearPending() { this.pendingColors = null; this.reload = true; }

    /** Obsluga prawego klikniecia na przyciskach GlassButton. */
    private void handleRightClick(int mx, int my) {
        // Called every frame from extractRenderState with the cursor position, so right-click
        // actions on GlassButtons are detected by polling.
        GlassButton.pollRightClicks(this, mx, my);
    }


    private void cyclePrevProfile() {
        if (cfg.profiles == null || cfg.profiles.isEmpty()) return;
        // Wraps backwards, e.g. index 0 with 4 profiles becomes 3; the same reload and label
        // refresh as the forward cycle follow.
        cfg.activeProfile = (cfg.activeProfile - 1 + cfg.profiles.size()) % cfg.profiles.size();
        pendingColors = null; loadActiveIntoBoxes();
        profileBtn.setMessage(profileLabel());
        boldBtn.setMessage(boldLabel()); fontBtn.setMessage(fontLabel());
        cfg.save();
    }

    private Component autoLabel() { return scl(Lang.pick(cfg, "Auto-koloruj: ", "Auto-colour: ") + (cfg.autoApply ? "ON" : "OFF")); }
    private Component hexLabel() { return scl("HEX: " + HexFormatter.hexTypeName(cfg.hexType)); }
    private Component boldLabel() { return scl(Lang.pick(cfg, "Pogrubienie: ", "Bold: ") + (editBold ? "ON" : "OFF")); }
    private Component fontLabel() { return scl(Lang.pick(cfg, "Czcionka: ", "Font: ") + editFont); }
    private Component langLabel() { return scl(Lang.pick(cfg, "Jezyk: PL", "Language: EN")); }
    private Component shadowLabel() { return scl(Lang.pick(cfg, "Cien (gradient): ", "Shadow (gradient): ") + (cfg.shadow ? "ON" : "OFF")); }
    private Component shadowColorLabel() {
        // Shows "#rrggbb" only for a stored six-digit hex; an empty or any other value is shown as
        // "auto".
        String v = (cfg.shadowColor != null && cfg.shadowColor.matches("[0-9a-fA-F]{6}")) ? "#" + cfg.shadowColor
                : Lang.pick(cfg, "auto", "auto");
        return scl(Lang.pick(cfg, "Kolor cienia: ", "Shadow colour: ") + v);
    }
    private void openShadowPicker() {
        List<String> init = new ArrayList<>();
        // The picker is seeded only with a valid stored colour, otherwise it opens empty.
        if (cfg.shadowColor != null && cfg.shadowColor.matches("[0-9a-fA-F]{6}")) init.add(cfg.shadowColor);
        // Keeps only the last picked colour; an empty pick stores "", which the label then shows
        // as auto.
        this.minecraft.setScreen(new HexColorPicker(this, init, cols -> { cfg.shadowColor = cols.isEmpty() ? "" : cols.get(cols.size() - 1); cfg.save(); }));
    }

    private Component profileLabel() {
        // "-" stands in when there is no valid active profile; names longer than 36 become the
        // first 35 characters plus "...", so a 36-character name is shown in full.
        String n = (cfg.profiles == null || cfg.activeProfile < 0 || cfg.activeProfile >= cfg.profiles.size())
                ? "-" : cfg.profiles.get(cfg.activeProfile).name;
        if (n.length() > 36) n = n.substring(0, 35) + "...";
        return scl(Lang.pick(cfg, "Profil: ", "Profile: ") + n);
    }


    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Order of layers: a fill under the widgets, the widgets drawn by super, then a second
        // fill laid over all of them and the border on top.
        g.fill(0, 0, this.width, this.height, 0x55121214);
        super.extractRenderState(g, mx, my, pt);
        g.fill(0, 0, this.width, this.height, 0x1AFFFFFF);
        Fx.animatedBorder(g, this.width, this.height);
        // prawy klik na przyciskach
        handleRightClick(mx, my);
        // --- MIKSER: pasek gradientu + swatche na klik ---
        if (gradBar != null && colorsBox != null) {
            // Input is read before drawing so a drag shows up in the same frame.
            gradBar.input(mx, my);             // klik/przeciaganie
            gradBar.render(g);                  // pasek + kolorowe swatche
            // A change from the bar wins and is written into the box; only without one is typed
            // text parsed back into the bar. Updating lastBoxValue in both branches stops the two
            // from echoing each other on the next frame.
            if (gradBar.pollChanged()) {        // swatch zmieniony -> zapisz do pola kolorow
                pendingColors = String.join(", ", gradBar.toColors());
                colorsBox.setValue(pendingColors); lastBoxValue = pendingColors;
            } else if (!colorsBox.getValue().equals(lastBoxValue)) {
                gradBar.setColors(currentColors());   // reczna edycja pola -> przelicz pasek
                lastBoxValue = colorsBox.getValue();
            }
        }

        // Tytul: auto-dopasowanie szerokosci do ekranu (skaluje tekst zeby sie nie uscial)
        int x = this.width / 2 - 150;
        String titleStr = scMixed("Chat AutoGradient");
        // At least 1 to avoid dividing by zero.
        float baseW = Math.max(1, this.font.width(titleStr));
        // Scale is 70% of the screen width over the text width, capped at 3; with width 400 and a
        // 100 px title this gives 2.8.
        float tScale = Math.min(3.0f, (this.width * 0.7f) / baseW);   // max 70% szerokosci
        // Coordinates are divided by the scale because the pose is scaled: (200 - 140) / 2.8
        // rounds to 21, which lands at about 60 screen px and centres the 280 px title.
        int titleTx = Math.round((this.width / 2f - (baseW * tScale) / 2f) / tScale);
        int titleTy = Math.round(8 / tScale);
        // Push and pop confine the scaling to the title.
        g.pose().pushMatrix();
        g.pose().scale(tScale, tScale);
        g.text(this.font, animated(titleStr, 0.15, 0.05, true), titleTx, titleTy, 0xFFFFFFFF, true);
        g.pose().popMatrix();
        // Labels sit 10 px above the boxes, which init places at y 52 and 82.
        g.text(this.font, animated(Lang.sc(Lang.pick(cfg, "Nazwa profilu:", "Profile name:")), 0.12, 0.05, false), x, 42, 0xFFFFFFFF, false);
        g.text(this.font, animated(Lang.sc(Lang.pick(cfg, "Kolory hex (po przecinku):", "Hex colours (comma-separated):")), 0.12, 0.04, false), x, 72, 0xFFFFFFFF, false);
        // PODGLAD NA ZYWO tekstu w polach wpisywania (gdy miesci sie w polu):
        //  - "Nazwa profilu" pokolorowana gradientem z pola kolorow
        //  - "Kolory hex" pokolorowane wg wpisanych kodow
        List<String> cc = currentColors();
        if (nameBox != null) {
            String nv = nameBox.getValue();
            // Overlay is drawn only when the text fits inside the box less 4 px of padding per
            // side; longer text is left to the box itself. With height 18 the vertical offset is
            // (18 - 8) / 2 = 5.
            if (!nv.isEmpty() && this.font.width(nv) <= nameBox.getWidth() - 8) {
                g.text(this.font, gradientNameComponent(nv), nameBox.getX() + 4, nameBox.getY() + ((nameBox.getHeight() - 8) / 2), 0xFFFFFFFF, false);
            }
        }
        if (colorsBox != null) {
            String cv = colorsBox.getValue();
            if (!cv.isEmpty() && this.font.width(cv) <= colorsBox.getWidth() - 8) {
                g.text(this.font, HexFormatter.colorHexComponent(cv), colorsBox.getX() + 4, colorsBox.getY() + ((colorsBox.getHeight() - 8) / 2), 0xFFFFFFFF, false);
            }
        }
        String previewSentence = com.jalverio.Lang.pick(cfg, "To jest JalveRio!", "This is JalveRio!");
        // The sample sentence is converted only when a font other than "none" is chosen.
        if (!editFont.equals("none")) previewSentence = com.jalverio.UnicodeFonts.convert(editFont, previewSentence);
        drawPreviewLine(g, x, previewY, 300, Lang.pick(cfg, "Podglad: ", "Preview: "), previewSentence, cc);
        // AUTOR w prawym gornym rogu
        drawTopRightAuthor(g);
        // Flash stays visible for 2200 ms after flash() was called, centred 16 px below the
        // preview line.
        if (flashMsg != null && System.currentTimeMillis() - flashAt < 2200) {
            int fw = this.font.width(flashMsg);
            g.text(this.font, Component.literal(flashMsg), this.width / 2 - fw / 2, previewY + 16, flashColor, true);
        }
        // Tooltip is drawn last so it sits above everything else.
        GlassButton.renderTooltip(g);
    }

    /** Rysuje w jednej linii etykiete i KOLOROWY tekst podgladu (gradient z listy kolorow).
     *  Kolor cienia pod tekstem wg HexFormatter.previewShadowArgb (cfg.shadow, cfg.shadowColor). */
    private void drawPreviewLine(GuiGraphicsExtractor g, int x, int y, int w, String label, String text, List<String> cols) {
        // A band from y-3 to y+11 with one-pixel lines along its top and bottom edges.
        g.fill(x, y - 3, x + w, y + 11, 0x40FFFFFF);
        g.fill(x, y - 3, x + w, y - 2, 0x99FFFFFF);
        g.fill(x, y + 10, x + w, y + 11, 0x99FFFFFF);
        String lab = Lang.sc(label);
        g.text(this.font, Component.literal(lab), x + 4, y, 0xFFDDDDDD, true);
        // Coloured text starts right after the measured label.
        int tx = x + 4 + this.font.width(lab);
        // A null value means no shadow colour is set on the style.
        Integer shArgb = HexFormatter.previewShadowArgb(cfg.shadow, cfg.shadowColor, cols);
        List<int[]> pc = HexFormatter.previewColors(text, cols);
        int[] cps = text.codePoints().toArray();
        MutableComponent comp = Component.empty();
        // Stops at the shorter of the text and the colour list, so characters without a colour are
        // left out, unlike gradientNameComponent.
        for (int i = 0; i < cps.length && i < pc.size(); i++) {
            int[] c = pc.get(i);
            Style st = Style.EMPTY.withColor(TextColor.fromRgb((c[0] << 16) | (c[1] << 8) | c[2]));
            if (shArgb != null) st = st.withShadowColor(shArgb);
            comp.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        g.text(this.font, comp, tx, y, 0xFFFFFFFF, true);
    }


    /** Animowany napis: kolor kazdego znaku przesuwa sie w czasie wg HexFormatter.uiGradientColor. */
    private MutableComponent animated(String text, double speed, double spread, boolean bold) {
        // Phase is i*spread - time*speed, so colours drift towards higher indices: with spread
        // 0.05 and speed 0.15, the colour character 0 has at time t reaches character 3 one second
        // later.
        double time = System.currentTimeMillis() / 1000.0;
        int[] cps = text.codePoints().toArray();
        MutableComponent comp = Component.empty();
        for (int i = 0; i < cps.length; i++) {
            double phase = (i * spread) - (time * speed);
            int[] rgb = HexFormatter.uiGradientColor(phase);
            Style st = Style.EMPTY.withColor(TextColor.fromRgb((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]));
            if (bold) st = st.withBold(true);
            comp.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        return comp;
    }

    /** Podpis autora w prawym gornym rogu (dwa wiersze, animowany).
     *  Animacja napedza sie sama przez animated() (czytajaca zegar). */
    private void drawTopRightAuthor(GuiGraphicsExtractor g) {
        String l1 = scMixed("Author:");
        String l2 = scMixed("Nick_Example");
        // Both lines are right-aligned 16 px from the screen edge.
        int x1 = this.width - this.font.width(l1) - 16;
        int x2 = this.width - this.font.width(l2) - 16;
        g.text(this.font, animated(l1, 0.15, 0.08, true), x1, 6, 0xFFFFFFFF, true);
        // Second line sits one pixel below a full line height.
        g.text(this.font, animated(l2, 0.15, 0.08, true), x2, 6 + this.font.lineHeight + 1, 0xFFFFFFFF, true);
    }

    /**
     * Saves the config before handing control back to the parent screen.
     */
    @Override public void onClose() { cfg.save(); this.minecraft.setScreen(parent); }
    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
