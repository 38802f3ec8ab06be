/*
 * A screen that edits a list of hex colour strings by using a hue/saturation/value model. A
 * saturation/value square, a hue slider and preset swatches set the current colour, and buttons
 * append it to the list, copy it, undo or remove entries. Mouse input is not event-driven:
 * extractRenderState calls handleMouse every frame, which polls GLFW and updates the HSV fields,
 * the selection and the list order before drawing. init must run before rendering, because it
 * computes the layout coordinates that both drawing and hit-testing use. onClose hands a copy of
 * the list to the callback and reopens the parent screen.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.lwjgl.glfw.GLFW;

/**
 * Hex colour picker: saturation/value square, hue slider, preview, copy button,
 * quick-pick swatches and a draggable colour list. Selecting a swatch or an
 * entry in the list loads it onto the picker; "Set" appends the current colour.
 */
public class HexColorPicker extends Screen {

    private final Screen parent;
    private final HexConfig cfg;
    /**
     * The screen's own copy of the initial list. The caller only sees it through onDone.
     */
    private final List<String> colors;
    private final Consumer<List<String>> onDone;

    /**
     * Each component lies in [0, 1]. Hue 0 and hue 1 give the same red.
     */
    private float hue = 0.5f, sat = 1f, val = 1f;
    private long copiedAt = 0L;
    private boolean prevDown = true; // held at first: the click that opened the picker is not a pick
    /**
     * Set on a fresh press by the region it lands in, and reset to 0 whenever the button is up.
     */
    private int dragMode = 0;       // 0 none, 1 sv, 2 hue, 3 listItem
    private int selected = -1;      // selected list item (for remove/reorder)
    /**
     * Position of the list entry being dragged. It is updated after each move so that it follows
     * the entry.
     */
    private int dragIndex = -1;

    // layout
    private int sqX, sqY, sqW, sqH, slX, slY, slW, slH, swX, swY;
    /**
     * Packed 0xRRGGBB values, laid out in rows of SWATCH_COLS.
     */
    private static final int[] PRESETS = {
        0xF5E6A8, 0xC9E4D5, 0xBCD6F0, 0xDCC7F0, 0xF0C7E0,
        0xF6C945, 0x4FD6A8, 0x4D8FE0, 0x9B6BF0, 0xE94FB0,
        0x111111, 0x555555, 0xAAAAAA, 0xFFFFFF, 0xFF8800
    };
    /**
     * The stride of 26 with 22-pixel swatches leaves a 4-pixel gap between them.
     */
    private static final int SWATCH_COLS = 5, SWATCH_SIZE = 22, SWATCH_GAP = 26;

    public HexColorPicker(Screen parent, List<String> initial, Consumer<List<String>> onDone) {
        super(Component.literal("Colour picker"));
        this.parent = parent;
        this.cfg = JalveRioClient.config();
        this.colors = new ArrayList<>(initial);
        this.onDone = onDone;
    }

    private Component scl(String s) { return Component.literal(Lang.sc(s)); }

    @Override
    protected void init() {
        int cx = this.width / 2;
        // The square starts 190 pixels left of the centre. The slider sits 14 pixels to its right
        // and the swatch/preview column 20 pixels past the slider.
        sqX = cx - 190; sqY = 44; sqW = 200; sqH = 150;
        slX = sqX + sqW + 14; slY = sqY; slW = 18; slH = sqH;
        swX = slX + slW + 20; swY = sqY;

        // action buttons under the square
        int by = sqY + sqH + 58;
        int bw = 100;
        addRenderableWidget(new GlassButton(sqX, by, bw, 20, scl(Lang.pick(cfg, "Ustaw", "Set")), b -> setColor()));
        addRenderableWidget(new GlassButton(sqX + 106, by, bw, 20, scl(Lang.pick(cfg, "Kopiuj kolor", "Copy colour")), b -> copyColor()));
        addRenderableWidget(new GlassButton(sqX + 212, by, bw, 20, scl(Lang.pick(cfg, "Cofnij", "Undo")), b -> undo()));
        by += 24;
        addRenderableWidget(new GlassButton(sqX, by, bw, 20, scl(Lang.pick(cfg, "Wyczysc liste", "Clear list")), b -> { colors.clear(); selected = -1; }));
        addRenderableWidget(new GlassButton(sqX + 106, by, bw, 20, scl(Lang.pick(cfg, "Usun wybrany", "Remove selected")), b -> removeSelected()));
        addRenderableWidget(new GlassButton(sqX + 212, by, bw, 20, scl(Lang.pick(cfg, "Gotowe", "Done")), b -> onClose()));
    }

    // ---- logic ----
    private int rgbInt() {
        // Packs the current HSV colour as 0xRRGGBB for fills, which then OR in an opaque alpha.
        int[] c = HexFormatter.hsv(hue, sat, val);
        return (c[0] << 16) | (c[1] << 8) | c[2];
    }
    private String currentHex() {
        int[] c = HexFormatter.hsv(hue, sat, val);
        return HexFormatter.toHex(c[0], c[1], c[2]);
    }
    private void setColor() { colors.add(currentHex()); }
    private void copyColor() {
        Minecraft.getInstance().keyboardHandler.setClipboard(currentHex());
        copiedAt = System.currentTimeMillis();
    }
    /**
     * Keeps selected inside the shrunk list. With 3 entries and selected = 2, undo leaves 2
     * entries and selected = 1; emptying the list leaves -1.
     */
    private void undo() { if (!colors.isEmpty()) { colors.remove(colors.size() - 1); if (selected >= colors.size()) selected = colors.size() - 1; } }
    private void removeSelected() { if (selected >= 0 && selected < colors.size()) { colors.remove(selected); if (selected >= colors.size()) selected = colors.size() - 1; } }

    @Override
    public void onClose() {
        // Passes a fresh copy, so the consumer's list is separate from this screen's list.
        if (onDone != null) onDone.accept(new ArrayList<>(colors));
        minecraft.setScreen(parent);
    }

    // ---- rendering ----
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, this.width, this.height, 0x55121214);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, this.width, this.height, 0x1AFFFFFF);
        Fx.animatedBorder(graphics, this.width, this.height);

        // Input runs inside rendering, before anything is drawn, so this frame already shows the
        // effect of this frame's drags.
        handleMouse(mouseX, mouseY);

        // panel
        int px0 = sqX - 12, px1 = swX + 130 + 4, py0 = 12, py1 = sqY + sqH + 44;
        graphics.fill(px0, py0, px1, py1, 0xDE161719);
        graphics.fill(px0, py0, px1, py0 + 1, 0x99FFFFFF);
        graphics.fill(px0, py1 - 1, px1, py1, 0x99FFFFFF);
        graphics.fill(px0, py0, px0 + 1, py1, 0x99FFFFFF);
        graphics.fill(px1 - 1, py0, px1, py1, 0x99FFFFFF);

        graphics.text(font, animatedTitle(), sqX, 18, 0xFFFFFFFF, true);

        drawSvSquare(graphics);
        drawHueSlider(graphics);
        drawSwatches(graphics);

        // preview + hex
        int rgb = rgbInt();
        graphics.fill(swX, sqY, swX + 60, sqY + 28, 0xFF000000 | rgb);
        graphics.fill(swX, sqY, swX + 60, sqY + 1, 0xFFFFFFFF);
        graphics.text(font, scl("#" + currentHex()), swX, sqY + 32, 0xFFFFFFFF, true);
        // The "copied" note stays visible for 1.2 seconds after the last copy.
        if (System.currentTimeMillis() - copiedAt < 1200)
            graphics.text(font, scl(Lang.pick(cfg, "Skopiowano!", "Copied!")), swX + 66, sqY + 32, 0xFF55FF99, true);

        // colour list
        int lx = sqX, ly = sqY + sqH + 20;
        graphics.text(font, scl(Lang.pick(cfg, "Lista (klik = wybor, przeciagnij = kolejnosc):", "List (click = select, drag = reorder):")), lx, ly - 12, 0xFFA0A0A0, false);
        // Entries sit at a 22-pixel stride as 18-pixel squares. An entry whose hex fails to parse
        // is skipped but keeps its slot, so positions still match the indices handleMouse uses.
        for (int i = 0; i < colors.size(); i++) {
            int[] c = HexFormatter.hexToRgb(colors.get(i));
            if (c == null) continue;
            int cxp = lx + i * 22;
            if (i == selected) {
                // The selected entry gets a 2-pixel grey ring with a 1-pixel white ring inside it.
                int a = 0xFFB4B8C0, w = 0xFFFFFFFF;
                graphics.fill(cxp - 2, ly - 2, cxp + 20, ly, a);
                graphics.fill(cxp - 2, ly + 18, cxp + 20, ly + 20, a);
                graphics.fill(cxp - 2, ly - 2, cxp, ly + 20, a);
                graphics.fill(cxp + 18, ly - 2, cxp + 20, ly + 20, a);
                graphics.fill(cxp - 1, ly - 1, cxp + 19, ly, w);
                graphics.fill(cxp - 1, ly + 18, cxp + 19, ly + 19, w);
                graphics.fill(cxp - 1, ly - 1, cxp, ly + 19, w);
                graphics.fill(cxp + 18, ly - 1, cxp + 19, ly + 19, w);
            }
            graphics.fill(cxp, ly, cxp + 18, ly + 18, 0xFF000000 | (c[0] << 16) | (c[1] << 8) | c[2]);
        }
    }

    private MutableComponent animatedTitle() {
        double time = System.currentTimeMillis() / 1000.0;
        String t = Lang.sc(Lang.pick(cfg, "Wybor kolorow", "Colour picker"));
        MutableComponent comp = Component.empty();
        int[] cps = t.codePoints().toArray();
        for (int i = 0; i < cps.length; i++) {
            // Each code point takes a colour offset by 0.06 per character, and the whole pattern
            // shifts by 0.15 per second.
            int[] rgb = HexFormatter.uiGradientColor(i * 0.06 - time * 0.15);
            comp.append(Component.literal(new String(Character.toChars(cps[i])))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb((rgb[0] << 16) | (rgb[1] << 8) | rgb[2])).withBold(true)));
        }
        return comp;
    }

    private void drawSvSquare(GuiGraphicsExtractor g) {
        int[] pure = HexFormatter.hsv(hue, 1f, 1f);
        // Drawn as 2-pixel columns. Each column's top colour blends from white (left, s = 0) to
        // the pure hue (right), then fades vertically to black, so x maps to saturation and y to
        // value.
        int col = 2;
        for (int x = 0; x < sqW; x += col) {
            float s = x / (float) sqW;
            int r = (int) (255 + (pure[0] - 255) * s);
            int gcomp = (int) (255 + (pure[1] - 255) * s);
            int b = (int) (255 + (pure[2] - 255) * s);
            int top = 0xFF000000 | (r << 16) | (gcomp << 8) | b;
            g.fillGradient(sqX + x, sqY, sqX + x + col, sqY + sqH, top, 0xFF000000);
        }
        // cursor
        int cxp = sqX + (int) (sat * sqW);
        int cyp = sqY + (int) ((1f - val) * sqH);
        g.fill(cxp - 3, cyp - 3, cxp + 3, cyp + 3, 0xFFFFFFFF);
        g.fill(cxp - 2, cyp - 2, cxp + 2, cyp + 2, 0xFF000000 | rgbInt());
    }

    private void drawHueSlider(GuiGraphicsExtractor g) {
        int seg = 6;
        // Seven fully saturated colours at hue i/6, blended pairwise across six bands. With slH =
        // 150 each band is 25 pixels tall.
        int[] stops = new int[seg + 1];
        for (int i = 0; i <= seg; i++) {
            int[] c = HexFormatter.hsv(i / (float) seg, 1f, 1f);
            stops[i] = 0xFF000000 | (c[0] << 16) | (c[1] << 8) | c[2];
        }
        int segH = slH / seg;
        for (int i = 0; i < seg; i++) {
            g.fillGradient(slX, slY + i * segH, slX + slW, slY + (i + 1) * segH, stops[i], stops[i + 1]);
        }
        // The marker line sits at hue * slH, matching how handleMouse turns a y position into a
        // hue.
        int hy = slY + (int) (hue * slH);
        g.fill(slX - 2, hy - 1, slX + slW + 2, hy + 2, 0xFFFFFFFF);
    }

    private void drawSwatches(GuiGraphicsExtractor g) {
        for (int i = 0; i < PRESETS.length; i++) {
            int c = i % SWATCH_COLS, r = i / SWATCH_COLS;
            int px = swX + c * SWATCH_GAP, py = swY + 48 + r * SWATCH_GAP;
            g.fill(px, py, px + 22, py + 22, 0xFF000000 | PRESETS[i]);
            g.fill(px, py, px + 22, py + 1, 0x66FFFFFF);
        }
    }

    // ---- input ----
    private void handleMouse(int mx, int my) {
        long win = GLFW.glfwGetCurrentContext();
        if (win == 0) return;
        boolean down = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        // Regions are tested in order on a fresh press: square, slider, swatches, then the list.
        // The first hit wins.
        if (down && !prevDown) {
            if (mx >= sqX && mx <= sqX + sqW && my >= sqY && my <= sqY + sqH) dragMode = 1;
            else if (mx >= slX && mx <= slX + slW && my >= slY && my <= slY + slH) dragMode = 2;
            else {
                dragMode = 0;
                // swatch click?
                boolean hit = false;
                for (int i = 0; i < PRESETS.length; i++) {
                    int c = i % SWATCH_COLS, r = i / SWATCH_COLS;
                    int px = swX + c * SWATCH_GAP, py = swY + 48 + r * SWATCH_GAP;
                    if (mx >= px && mx <= px + 22 && my >= py && my <= py + 22) {
                        setFromRgb(PRESETS[i]);
                        hit = true;
                        break;
                    }
                }
                // list item?
                if (!hit) {
                    int ly = sqY + sqH + 20;
                    for (int i = 0; i < colors.size(); i++) {
                        int cxp = sqX + i * 22;
                        if (mx >= cxp && mx <= cxp + 18 && my >= ly && my <= ly + 18) {
                            // Clicking an entry selects it, starts a reorder drag and loads its
                            // colour into the picker.
                            selected = i; dragMode = 3; dragIndex = i;
                            int[] c = HexFormatter.hexToRgb(colors.get(i));
                            if (c != null) setFromRgb((c[0] << 16) | (c[1] << 8) | c[2]);
                            break;
                        }
                    }
                }
            }
        }
        if (!down) { dragMode = 0; dragIndex = -1; }

        if (down && dragMode == 1) {
            // Drag positions are clamped, so the mouse may leave the square or slider while the
            // drag keeps going.
            sat = clamp01((mx - sqX) / (float) sqW);
            val = clamp01(1f - (my - sqY) / (float) sqH);
        } else if (down && dragMode == 2) {
            hue = clamp01((my - slY) / (float) slH);
        } else if (down && dragMode == 3 && dragIndex >= 0 && dragIndex < colors.size()) {
            // The target slot comes from the mouse x over 22-pixel slots and is clamped into the
            // list. With [A, B, C], dragging A to sqX + 50 gives target 2, and remove plus insert
            // produce [B, C, A].
            int target = (mx - sqX) / 22;
            if (target < 0) target = 0;
            if (target >= colors.size()) target = colors.size() - 1;
            if (target != dragIndex) {
                String s = colors.remove(dragIndex);
                colors.add(target, s);
                dragIndex = target; selected = target;
            }
        }
        prevDown = down;
    }

    /**
     * RGB to HSV, with hue scaled to [0, 1). For 0xFF8800: max = 1, min = 0, d = 1, h = (0.533 %
     * 6) / 6 ≈ 0.089, sat = 1, val = 1.
     */
    private void setFromRgb(int rgb) {
        int r = (rgb >> 16) & 0xFF, gg = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // RGB -> HSV
        float rf = r / 255f, gf = gg / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf)), min = Math.min(rf, Math.min(gf, bf));
        float h = 0, d = max - min;
        if (d != 0) {
            // Java's % keeps the sign, so this case can be negative when blue exceeds green. The
            // later "+ 1" wraps it into range.
            if (max == rf) h = ((gf - bf) / d) % 6;
            else if (max == gf) h = (bf - rf) / d + 2;
            else h = (rf - gf) / d + 4;
            h /= 6f;
            if (h < 0) h += 1;
        }
        // Grey and black have d = 0, which leaves hue at 0. Black also sets sat to 0, avoiding a
        // division by zero.
        hue = h; sat = (max == 0) ? 0 : d / max; val = max;
    }

    private static float clamp01(float f) { return f < 0 ? 0 : f > 1 ? 1 : f; }

    @Override
    public boolean isPauseScreen() { return false; }
}
