/*
 * Main menu: a column of seven buttons, six of which open another screen with this one as its
 * parent, while the last one closes the menu. Each frame draws a dim backdrop, then the widgets, a
 * faint white wash and an animated border. After these come the title, scaled to fit 70% of the
 * width up to 3x, and two credit lines. Title and credit are coloured code point by code point
 * through HexFormatter.uiGradientColor, with a phase that shifts with wall-clock time. Closing the
 * menu saves the config before returning to the parent.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;
import com.jalverio.UnicodeFonts;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Main menu of JalveRio: the auto-chat editor plus the text generator,
 * nick colorizers, settings and how-to guide. Animated small-caps title and credit.
 */
public class HexMenuScreen extends Screen {

    private final Screen parent;
    private final HexConfig cfg;

    public HexMenuScreen(Screen parent) {
        super(Component.literal("JalveRio"));
        this.parent = parent;
        this.cfg = JalveRioClient.config();
    }

    /** Literal component run through Lang.sc() for the small-caps look. */
    private Component scl(String s) { return Component.literal(Lang.sc(s)); }

    /** Small-caps a string but keep uppercase letters and 'x'/'X' as they are. */
    private static String scMixed(String s) {
        StringBuilder sb = new StringBuilder();
        // Walks code points rather than chars, so surrogate pairs stay whole.
        for (int cp : s.codePoints().toArray()) {
            String ch = new String(Character.toChars(cp));
            // For "JalveRio", J and R stay as they are, while a, l, v, e, i and o are converted.
            if (Character.isUpperCase(cp) || cp == 'x' || cp == 'X') sb.append(ch);
            else sb.append(UnicodeFonts.convert("smallcaps", ch));
        }
        return sb.toString();
    }

    @Override
    protected void init() {
        int cx = width / 2;
        // Rows are 24 px apart and buttons 22 px tall, leaving a 2 px gap.
        int y = 66, step = 24, w = 300, h = 22;

        addRenderableWidget(new GlassButton(cx - w / 2, y, w, h, scl("Chat AutoGradient"),
                b -> minecraft.setScreen(new HexScreen(this)))
                .tip(Lang.pick(cfg, "Edytor gradientu do auto-chatu: profile, kolory, czcionki", "Auto-chat gradient editor: profiles, colours, fonts")));
        y += step;
        addRenderableWidget(new GlassButton(cx - w / 2, y, w, h, scl("Hex Gradient Text Generator"),
                b -> minecraft.setScreen(new HexGeneratorScreen(this)))
                .tip(Lang.pick(cfg, "Zamien dowolny tekst na gotowy kod gradientu", "Turn any text into a ready gradient code")));
        y += step;
        addRenderableWidget(new GlassButton(cx - w / 2, y, w, h, scl("Nick Hex Colorizer"),
                b -> minecraft.setScreen(new HexNickColorizer(this)))
                .tip(Lang.pick(cfg, "Zrob kolorowy nick z kodem &#RRGGBB (+ wersja bug/legacy)", "Build a coloured nick with &#RRGGBB (+ bug/legacy version)")));
        y += step;
        addRenderableWidget(new GlassButton(cx - w / 2, y, w, h, scl("MC Nick Colorizer"),
                b -> minecraft.setScreen(new HexMcStudioScreen(this)))
                .tip(Lang.pick(cfg, "Koloruj nick litera po literze kodami MC (&) + podglad", "Colour a nick letter-by-letter with MC codes (&) + preview")));
        y += step;
        addRenderableWidget(new GlassButton(cx - w / 2, y, w, h, scl(Lang.pick(cfg, "Ustawienia", "Settings")),
                b -> minecraft.setScreen(new HexSettingsScreen(this)))
                .tip(Lang.pick(cfg, "Jezyk, style przyciskow, ramka, klawisze, reset", "Language, button styles, border, keybinds, reset")));
        y += step;
        addRenderableWidget(new GlassButton(cx - w / 2, y, w, h, scl(Lang.pick(cfg, "Jak uzywac?", "How to use?")),
                b -> minecraft.setScreen(new HexHowToScreen(this)))
                .tip(Lang.pick(cfg, "Przewodnik: co do czego sluzy i jak dziala", "Guide: what everything does and how it works")));
        // An extra 10 px separates Done from the other buttons.
        y += step + 10;
        addRenderableWidget(new GlassButton(cx - w / 2, y, w, h, scl(Lang.pick(cfg, "Gotowe", "Done")),
                b -> onClose()).tip(Lang.pick(cfg, "Zamknij menu", "Close the menu")));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0x55121214);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // faint white wash over everything drawn so far
        graphics.fill(0, 0, width, height, 0x1AFFFFFF);
        Fx.animatedBorder(graphics, width, height);

        // --- sc title (animated, centered, drawn at a larger scale) ---
        String titleStr = scMixed("JalveRio");
        // The floor of 1 keeps the division below from dividing by zero on an empty width.
        float baseW = Math.max(1, font.width(titleStr));
        // With width 400 and baseW 50, 280 / 50 gives 5.6, which is capped to 3.
        float tScale = Math.min(3.0f, (width * 0.7f) / baseW);
        // Drawing happens inside the scaled pose, so the centred screen x and the 12 px top offset
        // are divided by tScale.
        int titleTx = Math.round((width / 2f - (baseW * tScale) / 2f) / tScale);
        int titleTy = Math.round(12f / tScale);
        graphics.pose().pushMatrix();
        graphics.pose().scale(tScale, tScale);
        graphics.text(font, animated(titleStr, 0.15, 0.05, true), titleTx, titleTy, 0xFFFFFFFF, true);
        graphics.pose().popMatrix();

        // --- author credit on its own two lines, top-right ---
        drawTopRightAuthor(graphics);

        GlassButton.renderTooltip(graphics);
    }

    /** "Author:" on one line, the author name beneath it, both in the animated gradient. */
    private void drawTopRightAuthor(GuiGraphicsExtractor graphics) {
        String l1 = scMixed("Author:"), l2 = scMixed("Nova_Quill");
        // Each line is right-aligned on its own with a 16 px margin.
        int x1 = width - this.font.width(l1) - 16;
        int x2 = width - this.font.width(l2) - 16;
        graphics.text(this.font, animated(l1, 0.15, 0.08, true), x1, 6, 0xFFFFFFFF, true);
        // Sits one line height plus 1 px below the first line.
        graphics.text(this.font, animated(l2, 0.15, 0.08, true), x2, 6 + this.font.lineHeight + 1, 0xFFFFFFFF, true);
    }

    /**
     * Phase = i * spread - time * speed, so neighbouring letters are offset along the gradient and
     * the whole run drifts over time; with speed 0.15 and spread 0.08, letter 2 at 10 s has phase
     * 0.16 - 1.5 = -1.34.
     */
    private MutableComponent animated(String text, double speed, double spread, boolean bold) {
        double time = System.currentTimeMillis() / 1000.0;
        int[] cps = text.codePoints().toArray();
        MutableComponent comp = Component.empty();
        for (int i = 0; i < cps.length; i++) {
            double phase = i * spread - time * speed;
            int[] rgb = HexFormatter.uiGradientColor(phase);
            // Packs the three 0-255 channels into 0xRRGGBB.
            Style st = Style.EMPTY.withColor(TextColor.fromRgb((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]));
            if (bold) st = st.withBold(true);
            comp.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
        }
        return comp;
    }

    @Override
    public void onClose() {
        // Persists the config before switching back to the parent screen.
        cfg.save();
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
