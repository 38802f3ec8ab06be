/*
 * Lets the user type a nick, pick one of sixteen Minecraft colour codes from a swatch grid as a
 * brush, and click letters to give each its own code. The result can be copied as "&" + code +
 * letter for each character. The codes buffer runs parallel to the text box, and syncCodes
 * reconciles its length before the paint, reset, click and build paths touch it. Left clicks are
 * not taken from mouse events: extractRenderState polls GLFW every frame, and prevLeft detects the
 * press edge. The profile button cycles through config profiles flagged mc and refills codes
 * through HexFormatter.mcCodesFor.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * MC Nick Colorizer: paint the nick letter by letter with Minecraft's &amp; colour
 * codes, live preview, and a picker that cycles through the MC profiles.
 */
public class HexMcStudioScreen extends Screen {

    private final Screen parent;
    private final HexConfig cfg;

    private EditBox textBox;
    /**
     * Colour code written by letter clicks and by Paint all; only a swatch click in poll changes
     * it.
     */
    private char brush = 'c';
    /**
     * Holds one code char per letter; the user can edit the text at any time, so its length must
     * be reconciled before indexing.
     */
    private final StringBuilder codes = new StringBuilder();
    private boolean prevLeft = true; // held at first: the click that opened the screen is not a paint

    /**
     * Indexes the list of mc-flagged profiles rebuilt in applyMc, not cfg.profiles.
     */
    private int mcIdx = -1; // none applied yet
    private String mcLabel = "-";

    private static final int SW = 32, SH = 18;   // swatch size
    private static final int LY = 130;           // letters row
    private static final int CELL = 16;

    public HexMcStudioScreen(Screen parent) {
        super(Component.literal("MC Bug Mode"));
        this.parent = parent;
        this.cfg = JalveRioClient.config();
    }

    private static Component c(String s) { return Component.literal(s); }
    /**
     * A missing config falls back to English.
     */
    private boolean pl() { return cfg != null && "pl".equals(cfg.language); }
    private String t(String en, String plStr) { return pl() ? plStr : en; }

    private String text() { return textBox == null ? "" : textBox.getValue(); }

    @Override
    protected void init() {
        int cx = width / 2;
        textBox = new EditBox(font, cx - 150, 40, 300, 18, Component.literal("nick"));
        textBox.setMaxLength(80);
        textBox.setValue("Nova_Quill");
        addRenderableWidget(textBox);
        setInitialFocus(textBox);

        int by = 170, bw = 120;
        addRenderableWidget(new GlassButton(cx - 250, by, bw, 20, c(t("MC profile >", "Profil MC >")),
                b -> applyMc(1)).onRight(() -> applyMc(-1))
                .tip(Lang.pick(cfg, "Zastosuj gotowy profil MC do liter (prawy = wstecz)", "Apply an MC profile to the letters (right = previous)")));
        addRenderableWidget(new GlassButton(cx - 124, by, bw, 20, c(t("Paint all", "Maluj wszystko")), b -> {
            syncCodes();
            for (int i = 0; i < codes.length(); i++) codes.setCharAt(i, brush);
        }));
        addRenderableWidget(new GlassButton(cx + 2, by, bw, 20, c(t("Reset (white)", "Reset (bialy)")), b -> {
            syncCodes();
            for (int i = 0; i < codes.length(); i++) codes.setCharAt(i, 'f');
        }));
        addRenderableWidget(new GlassButton(cx + 128, by, bw, 20, c(t("Copy code", "Kopiuj kod")),
                b -> Minecraft.getInstance().keyboardHandler.setClipboard(build())));

        addRenderableWidget(new GlassButton(cx - 60, by + 26, 120, 20, c(t("Back", "Powrot")), b -> onClose()));
    }

    /**
     * Pads with white 'f' or truncates, so existing codes keep their positions; codes "cc" with
     * text "abcd" becomes "ccff", and with text "a" becomes "c".
     */
    private void syncCodes() {
        String s = text();
        while (codes.length() < s.length()) codes.append('f');
        if (codes.length() > s.length()) codes.setLength(s.length());
    }

    /**
     * Interleaves a marker, a code and a letter for each character; text "Ab" with codes "c6"
     * gives "&cA&6b".
     */
    private String build() {
        syncCodes();
        String s = text();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) out.append('&').append(codes.charAt(i)).append(s.charAt(i));
        return out.toString();
    }

    private void applyMc(int dir) {
        if (cfg.profiles == null) return;
        java.util.List<HexConfig.Profile> mc = new java.util.ArrayList<>();
        for (HexConfig.Profile p : cfg.profiles) if (p.mc) mc.add(p);
        if (mc.isEmpty()) return;
        // The first press starts at the first profile, or at the last when going backwards; after
        // that the double modulo wraps negatives, so with 3 profiles, index 0 and dir -1 gives
        // ((-1 % 3) + 3) % 3 = 2.
        mcIdx = mcIdx < 0 ? (dir > 0 ? 0 : mc.size() - 1) : ((mcIdx + dir) % mc.size() + mc.size()) % mc.size();
        HexConfig.Profile p = mc.get(mcIdx);
        // Replaces every code with one derived from the profile's colours for the current text
        // length.
        char[] cc = HexFormatter.mcCodesFor(p.colors, text().length());
        codes.setLength(0);
        for (char ch : cc) codes.append(ch);
        mcLabel = p.name;
    }

    /**
     * Centres 8 columns 34 px apart (SW plus a 2 px gap), 272 px in all; swY puts the 16 swatches
     * in two rows at y 66 and 88.
     */
    private int gridX() { return width / 2 - (8 * (SW + 2)) / 2; }
    private int swX(int i) { return gridX() + (i % 8) * (SW + 2); }
    private int swY(int i) { return 66 + (i / 8) * (SH + 4); }
    /**
     * Centres the letter row; 10 letters take 160 px, so the row starts at width/2 - 80.
     */
    private int lx0() { return width / 2 - (text().length() * CELL) / 2; }

    /**
     * Swatches are tested first and return on a hit, so one click either picks a brush or paints a
     * letter, never both.
     */
    private void poll(int mx, int my) {
        long win = org.lwjgl.glfw.GLFW.glfwGetCurrentContext();
        boolean down = win != 0 && org.lwjgl.glfw.GLFW.glfwGetMouseButton(win, org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        // True only on the frame where the button goes from up to down, so holding it does not
        // repaint.
        boolean click = down && !prevLeft;
        prevLeft = down;
        if (!click) return;
        // brush select
        for (int i = 0; i < 16; i++) {
            int x = swX(i), y = swY(i);
            if (mx >= x && mx < x + SW && my >= y && my < y + SH) { brush = HexFormatter.MC_CODES[i]; return; }
        }
        // paint letter
        syncCodes();
        String s = text();
        for (int i = 0; i < s.length(); i++) {
            int x = lx0() + i * CELL;
            if (mx >= x && mx < x + CELL && my >= LY && my < LY + 16) { codes.setCharAt(i, brush); return; }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Drawn before super, so the widgets sit on top of the dark backdrop.
        g.fill(0, 0, width, height, 0xEE0B0A14);
        super.extractRenderState(g, mouseX, mouseY, delta);
        poll(mouseX, mouseY);
        // Runs after poll so the preview loops below can index codes for every letter.
        syncCodes();

        int cx = width / 2;
        final float TSCALE = 1.8f;
        String title = "MC BUG MODE";
        g.pose().pushMatrix();
        g.pose().scale(TSCALE, TSCALE);
        // The pose is scaled, so the screen-space centre is divided by TSCALE to give the unscaled
        // draw position.
        g.text(font, c(title), Math.round((cx - (font.width(title) * TSCALE) / 2f) / TSCALE), 7, 0xFFCFA8FF, true);
        g.pose().popMatrix();
        String auth = "Nova_Quill";
        g.text(font, c(auth), width - font.width(auth) - 6, 6, 0xFFB9A6FF, false);

        // palette swatches
        for (int i = 0; i < 16; i++) {
            char code = HexFormatter.MC_CODES[i];
            int x = swX(i), y = swY(i);
            int rgb = 0xFF000000 | HexFormatter.mcRgb(code);
            g.fill(x, y, x + SW, y + SH, rgb);
            boolean sel = brush == code;
            int border = sel ? 0xFFFFFFFF : 0xFF3A3A4A;
            g.fill(x, y, x + SW, y + 1, border);
            g.fill(x, y + SH - 1, x + SW, y + SH, border);
            g.fill(x, y, x + 1, y + SH, border);
            g.fill(x + SW - 1, y, x + SW, y + SH, border);
            // These dark codes get a white label; all other codes get a black one.
            int tc = (code == '0' || code == '1' || code == '4' || code == '5' || code == '8') ? 0xFFFFFFFF : 0xFF000000;
            g.text(font, c("&" + code), x + 3, y + 5, tc, false);
        }

        g.text(font, c(t("Brush: ", "Pedzel: ") + "&" + brush + " = " + HexFormatter.mcName(brush)
                + "   " + t("(MC profile: ", "(profil MC: ") + mcLabel + ")"), cx - 150, 112, 0xFFE8DAFF, false);

        // letters preview
        String s = text();
        for (int i = 0; i < s.length(); i++) {
            int x = lx0() + i * CELL;
            boolean hover = mouseX >= x && mouseX < x + CELL && mouseY >= LY && mouseY < LY + 16;
            g.fill(x, LY, x + CELL, LY + 16, hover ? 0x66FFFFFF : 0x33202030);
            int rgb = 0xFF000000 | HexFormatter.mcRgb(codes.charAt(i));
            String ch = String.valueOf(s.charAt(i));
            g.text(font, c(ch), x + (CELL - font.width(ch)) / 2, LY + 4, rgb, true);
        }
        g.text(font, c(t("Click the letters to paint them with the brush.", "Klikaj litery aby je malowac pedzlem.")),
                cx - font.width(t("Click the letters to paint them with the brush.", "Klikaj litery aby je malowac pedzlem.")) / 2, 148, 0xFF9F92C8, false);

        // code preview
        String code = build();
        // Longer code strings are cut to 61 chars plus "...", which is 64 chars in total.
        String shown = code.length() > 64 ? code.substring(0, 61) + "..." : code;
        g.text(font, c(t("Code: ", "Kod: ") + shown), cx - 250, 220, 0xFF8FE0A0, false);

        // legend
        int ly = height - 44;
        // Lays the 16 names out as a 4 by 4 grid, with columns 128 px apart and rows 10 px apart,
        // starting 44 px above the bottom edge.
        for (int i = 0; i < 16; i++) {
            char cc = HexFormatter.MC_CODES[i];
            int col = i % 4, row = i / 4;
            int lx = cx - 250 + col * 128;
            g.text(font, c("&" + cc + " " + HexFormatter.mcName(cc)), lx, ly + row * 10,
                    0xFF000000 | HexFormatter.mcRgb(cc), false);
        }

        GlassButton.pollRightClicks(this, mouseX, mouseY);
        // Drawn last so the tooltip lies over everything else.
        GlassButton.renderTooltip(g);
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }
}
