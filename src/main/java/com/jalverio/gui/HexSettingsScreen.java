/*
 * Builds a settings menu in which each button toggles or cycles one field of the shared client
 * config and saves it at once. Cycling buttons move forward on left-click and backward on
 * right-click, wrapping at the ends. Right-clicks are not delivered as events; the render method
 * polls them each frame through GlassButton. After a change, only that button's label is rebuilt,
 * except that language switch and reset reopen a fresh screen so every label is rebuilt.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public class HexSettingsScreen extends Screen {
    private final Screen parent;
    /**
     * Config object taken once in the constructor; every button handler changes its fields
     * directly and then calls save.
     */
    private final HexConfig cfg;
    private Button autoBtn;
    private Button hexBtn;
    private Button langBtn;
    private Button themeBtn;
    private Button gradientBtn;
    private boolean prevRightDown = false;

    public HexSettingsScreen(Screen parent) {
        super(Component.literal("Settings"));
        this.parent = parent;
        cfg = JalveRioClient.config();
    }

    /** Small-caps literal for settings labels. */
    private net.minecraft.network.chat.Component scl(String s) {
        // Every label and title passes through Lang.sc before it becomes a literal component.
        return net.minecraft.network.chat.Component.literal(Lang.sc(s));
    }

    @Override
    protected void init() {
        // Two half-width columns of 145 px start at cx-150 and cx+5, leaving a 10 px gap, while
        // full-width rows span 300 px. Rows are 24 px apart, starting at y=70.
        int cx = width / 2;
        int y = 70;
        int step = 24;

        autoBtn = new GlassButton(cx - 150, y, 145, 20, autoLabel(),
                b -> { cfg.autoApply = !cfg.autoApply; autoBtn.setMessage(autoLabel()); cfg.save(); });
        addRenderableWidget(autoBtn);
        // The left handler steps hexType forward and the right handler steps it backward over 5
        // values. For example, a right-click at 0 gives (0-1+5)%5 = 4, and a left-click at 4 gives
        // 0.
        hexBtn = new GlassButton(cx + 5, y, 145, 20, hexLabel(),
                b -> { cfg.hexType = (cfg.hexType + 1) % 5; hexBtn.setMessage(hexLabel()); cfg.save(); })
                .onRight(() -> { int n = 5; cfg.hexType = (cfg.hexType - 1 + n) % n; hexBtn.setMessage(hexLabel()); cfg.save(); });
        addRenderableWidget(hexBtn);
        y += step;

        // The language flips between "pl" and "en". The whole screen is then rebuilt with the same
        // parent, because changing only this label would leave every other label in the old
        // language.
        langBtn = new GlassButton(cx - 150, y, 145, 20, langLabel(),
                b -> { cfg.language = Lang.en(cfg) ? "pl" : "en"; cfg.save();
                    minecraft.setScreen(new HexSettingsScreen(parent)); });
        addRenderableWidget(langBtn);
        // The keybinds screen receives this screen as its parent, so closing it comes back here.
        addRenderableWidget(new GlassButton(cx + 5, y, 145, 20,
                scl(Lang.pick(cfg, "Klawisze", "Keybinds")),
                b -> minecraft.setScreen(new HexKeybindsScreen(this))));
        y += step;

        // The theme cycles through GlassButton.THEME_COUNT values in both directions. Adding 1
        // before the modulo gives wrap-around going forward, and adding n before the modulo keeps
        // the backward result non-negative.
        themeBtn = new GlassButton(cx - 150, y, 300, 20, themeLabel(),
                b -> { cfg.buttonTheme = (cfg.buttonTheme + 1) % GlassButton.THEME_COUNT; themeBtn.setMessage(themeLabel()); cfg.save(); })
                .onRight(() -> { int n = GlassButton.THEME_COUNT; cfg.buttonTheme = (cfg.buttonTheme - 1 + n) % n; themeBtn.setMessage(themeLabel()); cfg.save(); });
        addRenderableWidget(themeBtn);
        y += step;

        // Cycles the menu gradient index within HexFormatter.UI_GRADIENT_COUNT, using the same
        // wrap rule as the theme button.
        gradientBtn = new GlassButton(cx - 150, y, 300, 20, gradientLabel(),
                b -> { cfg.uiGradient = (cfg.uiGradient + 1) % HexFormatter.UI_GRADIENT_COUNT;
                    gradientBtn.setMessage(gradientLabel()); cfg.save(); })
                .onRight(() -> { int n = HexFormatter.UI_GRADIENT_COUNT; cfg.uiGradient = (cfg.uiGradient - 1 + n) % n;
                    gradientBtn.setMessage(gradientLabel()); cfg.save(); });
        addRenderableWidget(gradientBtn);
        y += step;

        addRenderableWidget(new GlassButton(cx - 150, y, 300, 20, borderLabel(),
                b -> { cfg.animBorder = !cfg.animBorder; b.setMessage(borderLabel()); cfg.save(); }));
        y += step;

        // Safe writing and counter visibility share one row, and each has a hover tip in the
        // current language.
        addRenderableWidget(new GlassButton(cx - 150, y, 145, 20, safeLabel(),
                b -> { cfg.safeWriting = !cfg.safeWriting; b.setMessage(safeLabel()); cfg.save(); })
                .tip(Lang.pick(cfg,
                        "Ogranicza pisanie by kolorowa wiadomosc zmiescila sie w 256 znakow",
                        "Limits typing so the coloured message fits MC's 256-char cap")));
        addRenderableWidget(new GlassButton(cx + 5, y, 145, 20, counterShowLabel(),
                b -> { cfg.counterShow = !cfg.counterShow; b.setMessage(counterShowLabel()); cfg.save(); })
                .tip(Lang.pick(cfg,
                        "Pokaz/ukryj okienko licznika (limit dziala tak czy tak)",
                        "Show/hide the counter box (limit works either way)")));
        y += step;

        addRenderableWidget(new GlassButton(cx - 150, y, 300, 20, counterSideLabel(),
                b -> { cfg.counterRight = !cfg.counterRight; b.setMessage(counterSideLabel()); cfg.save(); })
                .tip(Lang.pick(cfg, "Strona licznika (lewo/prawo)", "Counter side (left/right)")));
        y += step;

        /* Auto mode: picks MC vs gradient output format */
        addRenderableWidget(new GlassButton(cx - 150, y, 300, 20, autoTypeLabel(),
                b -> { cfg.autoType = !cfg.autoType; b.setMessage(autoTypeLabel()); cfg.save(); })
                .tip(Lang.pick(cfg,
                        "Auto dobiera format: profil MC -> &c, gradientowy -> <gradient>. "
                        + "OFF = uzywa recznego typu HEX.",
                        "Auto-picks output: MC profile -> &c, gradient profile -> <gradient>. "
                        + "OFF = uses the manual HEX type.")));
        y += step;
        // After a full reset, a new screen is opened so its constructor reads the config again and
        // every label shows the reset values.
        addRenderableWidget(new GlassButton(cx - 150, y, 300, 20,
                scl(Lang.pick(cfg, "Resetuj ustawienia", "Reset settings")),
                b -> { JalveRioClient.resetEverything(); minecraft.setScreen(new HexSettingsScreen(parent)); }));
        // An extra 12 px gap sets the Back button apart from the settings rows.
        y += step + 12;
        addRenderableWidget(new GlassButton(cx - 150, y, 300, 20,
                scl(Lang.pick(cfg, "Powrot", "Back")), b -> onClose()));
    }

    private net.minecraft.network.chat.Component autoLabel() {
        return scl(Lang.pick(cfg, "Auto-koloruj: ", "Auto-colour: ")
                + (cfg.autoApply ? "ON" : "OFF"));
    }

    private net.minecraft.network.chat.Component autoTypeLabel() {
        return scl(Lang.pick(cfg, "Auto tryb (MC/gradient): ", "Auto mode (MC/gradient): ")
                + (cfg.autoType ? "ON" : "OFF"));
    }

    private net.minecraft.network.chat.Component safeLabel() {
        return scl(Lang.pick(cfg, "Bezpieczne pisanie: ", "Safe writing: ")
                + (cfg.safeWriting ? "ON" : "OFF"));
    }

    private net.minecraft.network.chat.Component hexLabel() {
        return scl("HEX: " + HexFormatter.hexTypeName(cfg.hexType));
    }

    private net.minecraft.network.chat.Component langLabel() {
        return scl(Lang.pick(cfg, "Jezyk: PL", "Language: EN"));
    }

    private net.minecraft.network.chat.Component themeLabel() {
        return scl(Lang.pick(cfg, "Styl przyciskow: ", "Button style: ")
                + themeName(cfg.buttonTheme));
    }

    private String themeName(int t) {
        // Array position matches the buttonTheme value. An index outside the array is shown as its
        // number, so 30 displays as "30".
        String[] pl = {"Foggy Glass", "Normalny", "Animowany", "Neon", "Kontur", "Ciemny", "Gradient",
                "Ocean", "Sunset", "Las", "Winogrono", "Roza", "Tecza", "Tecza-wyp", "Ogien",
                "Fala oceanu", "Neon-Pink", "Zloto", "Toksyczny", "Zorza", "Galaktyka", "Lawa", "Elektryczny", "Zachod slonca"};
        String[] en = {"Foggy Glass", "Normal", "Animated", "Neon", "Outline", "Dark", "Gradient",
                "Ocean", "Sunset", "Forest", "Grape", "Rose", "Rainbow", "Rainbow Fill", "Fire",
                "Ocean Wave", "Neon-Pink", "Gold", "Toxic", "Aurora", "Galaxy", "Lava Lamp", "Electric", "Sunset Sky"};
        String[] names = Lang.en(cfg) ? en : pl;
        return t >= 0 && t < names.length ? names[t] : String.valueOf(t);
    }

    private net.minecraft.network.chat.Component borderLabel() {
        return scl(Lang.pick(cfg, "Ramka anim: ", "Anim. border: ")
                + (cfg.animBorder ? "ON" : "OFF"));
    }

    private net.minecraft.network.chat.Component counterSideLabel() {
        return scl(Lang.pick(cfg, "Strona licznika: ", "Counter side: ")
                + (cfg.counterRight ? Lang.pick(cfg, "Prawo", "Right") : Lang.pick(cfg, "Lewo", "Left")));
    }

    private net.minecraft.network.chat.Component counterShowLabel() {
        return scl(Lang.pick(cfg, "Okienko licznika: ", "Counter box: ")
                + (cfg.counterShow ? "ON" : "OFF"));
    }

    private net.minecraft.network.chat.Component gradientLabel() {
        return scl(Lang.pick(cfg, "Gradient menu: ", "Menu gradient: ") + gradientName(cfg.uiGradient));
    }

    private String gradientName(int t) {
        // Gradient names have no Polish variant. Indices past the 11 entries are shown as digits.
        String[] n = {"Red-Purple", "Fire", "Ocean", "Rainbow", "Aqua", "Neon-Pink", "Gold", "Emerald", "White", "Classic", "Logo"};
        return t >= 0 && t < n.length ? n[t] : String.valueOf(t);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Drawing order matters here. A dark tint goes under the widgets, super draws the widgets,
        // a faint white layer covers everything, then come the border and the title. The tooltip
        // is drawn last so it stays on top.
        graphics.fill(0, 0, width, height, 0x55121214);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, width, height, 0x1AFFFFFF);
        Fx.animatedBorder(graphics, width, height);
        // Right-click polling runs once per rendered frame, so backward cycling depends on this
        // call staying in the render path.
        handleRightClick(mouseX, mouseY);

        graphics.pose().pushMatrix();
        // Under the 2x scale all coordinates are halved. The x value (width/2-150)/2 therefore
        // lines the title up with the left edge of the buttons, and y=12 lands 24 screen pixels
        // down.
        graphics.pose().scale(2f, 2f);
        graphics.text(font, animated(Lang.sc(Lang.pick(cfg, "Ustawienia", "Settings"))), (width / 2 - 150) / 2, 12, 0xFFFFFFFF, true);
        graphics.pose().popMatrix();
        GlassButton.renderTooltip(graphics);
    }

    private boolean over(Button b, int mx, int my) {
        return b != null && mx >= b.getX() && mx < b.getX() + b.getWidth()
                && my >= b.getY() && my < b.getY() + b.getHeight();
    }

    /**
     * Hands the whole screen and cursor position to GlassButton, which decides which button
     * received a right-click.
     */
    private void handleRightClick(int mx, int my) { GlassButton.pollRightClicks(this, mx, my); }

    private net.minecraft.network.chat.MutableComponent animated(String text) {
        // Each code point gets a gradient colour at phase i*0.06 - time*0.15. Neighbouring letters
        // are therefore offset by 0.06, and the whole pattern scrolls as time advances. For
        // example, letter 10 is 0.6 ahead of letter 0.
        double time = System.currentTimeMillis() / 1000.0;
        // The text is split by code point, not by char, so a surrogate pair stays within one
        // literal.
        int[] cps = text.codePoints().toArray();
        net.minecraft.network.chat.MutableComponent comp = net.minecraft.network.chat.Component.empty();
        for (int i = 0; i < cps.length; i++) {
            int[] rgb = HexFormatter.uiGradientColor(i * 0.06 - time * 0.15);
            // The three channel values are packed into one 0xRRGGBB integer, for example (255,
            // 128, 0) becomes 0xFF8000, and each letter is also made bold.
            comp.append(net.minecraft.network.chat.Component.literal(new String(Character.toChars(cps[i])))
                    .setStyle(net.minecraft.network.chat.Style.EMPTY
                            .withColor(net.minecraft.network.chat.TextColor.fromRgb((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]))
                            .withBold(true)));
        }
        return comp;
    }

    @Override
    public void onClose() {
        // Saves once more on close, even though every handler already saved, and then returns to
        // the screen that opened this one.
        cfg.save();
        minecraft.setScreen(parent);
    }

    /**
     * Returning false keeps the game running while this menu is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
