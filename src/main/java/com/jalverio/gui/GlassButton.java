/*
 * Draws a button whose colours are chosen each frame by the configured theme number, and adds a
 * right-click action and a delayed tooltip. While a button is hovered and active,
 * extractContents() writes the tooltip text, cursor position, timestamp and fade alpha into static
 * fields that all instances share, so the last button drawn wins. renderTooltip() draws from those
 * fields and then clears tipText, and it only draws if they were set within the last 120 ms. The
 * screen therefore has to call it every frame after its buttons. pollRightClicks() also has to be
 * called every frame, because it spots a new right-button press by comparing each poll with the
 * one before.
 */
package com.jalverio.gui;

import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Translucent themed button with a delayed, fading tooltip and an optional
 * right-click action. The look is chosen by the configured button theme.
 */
public class GlassButton extends Button {

    /**
     * Matches the switch in extractContents(): cases 1 to 23 are explicit, and theme 0 falls to
     * the default branch.
     */
    public static final int THEME_COUNT = 24;

    public String hoverTip = null;            // tooltip text, shown after hovering
    /**
     * Zero means the cursor is not on the button; extractContents() stamps the first hovered frame
     * here and resets it when the hover ends.
     */
    private long hoverStart = 0;

    /**
     * Static, so one tooltip is shared by every button; tipSetAt is the time of the last request
     * and tipAlpha the fade level from 0 to 1.
     */
    public static String tipText = null;
    public static int tipX, tipY;
    public static long tipSetAt = 0;
    public static float tipAlpha = 1f;

    /**
     * Both values are milliseconds; with a delay of 1000 and a fade of 260, the tooltip reaches
     * full alpha after 1260 ms of hovering.
     */
    static final long TIP_DELAY = 1000;   // hover this long before fading in
    static final float TIP_FADE = 260f;   // ms to fade in

    public GlassButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.DEFAULT_NARRATION);
    }

    /** Chainable tooltip: delays ~1s before fading in the nice tooltip. */
    public GlassButton tip(String t) { this.hoverTip = t; return this; }

    /**
     * Null means a right click does nothing on this button.
     */
    public Runnable onRight = null;
    public GlassButton onRight(Runnable r) { this.onRight = r; return this; }

    /**
     * Right-button state from the previous poll. Acting only on the change from up to down makes a
     * held button fire once, not on every frame.
     */
    private static boolean sRightPrev = false;
    /** Poll the right mouse button and run the onRight action of the button under the cursor. */
    public static void pollRightClicks(Screen screen, int mx, int my) {
        // GLFW returns 0 when no context is current on this thread, and then nothing is polled.
        long win = GLFW.glfwGetCurrentContext();
        if (win == 0) return;
        boolean down = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        if (down && !sRightPrev) {
            // Hit testing follows the screen's child order and stops at the first GlassButton with
            // an action whose bounds (right and bottom edges exclusive) contain the cursor.
            for (GuiEventListener w : screen.children()) {
                if (w instanceof GlassButton gb && gb.onRight != null
                        && mx >= gb.getX() && mx < gb.getX() + gb.getWidth()
                        && my >= gb.getY() && my < gb.getY() + gb.getHeight()) {
                    // Any exception from the action is swallowed, so a failing action cannot abort
                    // the frame.
                    try { gb.onRight.run(); } catch (Throwable ignored) {}
                    break;
                }
            }
        }
        // Stored on every poll, hit or not, so the next press is detected correctly.
        sRightPrev = down;
    }

    /** Draw the fading tooltip near (tipX,tipY) on top of everything. */
    public static void renderTooltip(GuiGraphicsExtractor g) {
        // Clears an empty string too, so later frames take the fast exit.
        if (tipText == null || tipText.isEmpty()) { tipText = null; return; }
        // Only show if the tooltip was requested within the last few frames.
        if (System.currentTimeMillis() - tipSetAt > 120) { tipText = null; return; }
        Font f = Minecraft.getInstance().font;
        // Each newline starts a separate line; the box width comes from the widest one.
        String[] lines = tipText.split("\n");
        int w = 0; for (String l : lines) w = Math.max(w, f.width(l));
        int lh = f.lineHeight + 1, th = lines.length * lh, pad = 4;
        int sw = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int sh = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        // The box starts 12 px right of and 6 px above the cursor, then is clamped. For example,
        // with sw=320, w=100, pad=4 and tipX=250, bx=262 overflows (262+108>320), so bx becomes
        // 320-100-8-2=210. The left and top clamps run last, so they win when the box is larger
        // than the screen.
        int bx = tipX + 12, by = tipY - 6;
        if (bx + w + pad * 2 > sw) bx = sw - w - pad * 2 - 2;
        if (bx < 2) bx = 2;
        if (by + th + pad > sh) by = sh - th - pad - 2;
        if (by < 2) by = 2;
        float a = Math.max(0f, Math.min(1f, tipAlpha));
        // Alphas scale with the fade; at a=0.5 the background gets 120 and the border and text
        // 127.
        int bgA = ((int) (240 * a)) & 0xFF, brdA = ((int) (255 * a)) & 0xFF, txtA = ((int) (255 * a)) & 0xFF;
        int bg = (bgA << 24) | 0x0A0A12, brd = (brdA << 24) | 0x6A6AA0, txt = (txtA << 24) | 0xFFFFFF;
        // The background goes first, then four 1-px border strips over its edges.
        g.fill(bx - pad, by - pad, bx + w + pad, by + th + pad, bg);
        g.fill(bx - pad, by - pad, bx + w + pad, by - pad + 1, brd);
        g.fill(bx - pad, by + th + pad - 1, bx + w + pad, by + th + pad, brd);
        g.fill(bx - pad, by - pad, bx - pad + 1, by + th + pad, brd);
        g.fill(bx + w + pad - 1, by - pad, bx + w + pad, by + th + pad, brd);
        // Text is skipped while its alpha is below 4, early in the fade-in.
        if (txtA >= 4) for (int i = 0; i < lines.length; i++) g.text(f, lines[i], bx, by + i * lh, txt, false);
        // Clearing means the tooltip vanishes on the next frame unless a button asks for it again.
        tipText = null;
    }

    private static int theme() {
        // If the config lookup throws, including a null config, theme 0 is used.
        try { return JalveRioClient.config().buttonTheme; } catch (Throwable t) { return 0; }
    }

    private static int uiGradient(double phase) {
        // Packs c[0], c[1] and c[2] as red, green and blue under an opaque alpha byte.
        int[] c = HexFormatter.uiGradientColor(phase);
        return 0xFF000000 | (c[0] << 16) | (c[1] << 8) | c[2];
    }

    private static int hsv(double h) {
        int[] c = HexFormatter.hsvColor(h);
        return 0xFF000000 | (c[0] << 16) | (c[1] << 8) | c[2];
    }

    /**
     * Replaces the top byte of rgb with a, which is expected to be 0–255.
     */
    private static int alpha(int rgb, int a) { return (a << 24) | (rgb & 0xFFFFFF); }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // x2 and y2 are exclusive edges for fill().
        int x1 = getX(), y1 = getY(), x2 = x1 + width, y2 = y1 + height;
        boolean hover = isHovered();
        // Time in seconds, which drives the animated themes.
        double t = System.currentTimeMillis() / 1000.0;
        // When vertGrad is set, the body is filled with fillGradient from grad1 to grad2 and bg is
        // not used.
        int bg, border; boolean vertGrad = false; int grad1 = 0, grad2 = 0;

        switch (theme()) {
            case 1 -> {
                bg = hover ? 0xF0565660 : 0xF02C2C36;
                border = hover ? 0xFFFFFFFF : 0xFF12121A;
            }
            case 2 -> {
                bg = hover ? 0x66000000 : 0x99000000;
                // The border phase depends on both x position and time, so buttons in a row show
                // different colours that drift.
                border = uiGradient(x1 * 0.002d - t * 0.16d);
            }
            case 3 -> {
                bg = hover ? 0xE0121220 : 0xE00A0A12;
                // No time term, so this border varies with position but does not animate.
                border = uiGradient(x1 * 0.0016d + y1 * 0.0016d);
            }
            case 4 -> {
                // Fully transparent body until hovered.
                bg = hover ? 0x24FFFFFF : 0x00000000;
                border = hover ? 0xFFFFFFFF : 0xBBFFFFFF;
            }
            case 5 -> {
                bg = hover ? 0xF02A3040 : 0xF01A1E28;
                border = hover ? 0xAAFFFFFF : 0x66FFFFFF;
            }
            case 6 -> { // vertical gradient
                bg = 0; vertGrad = true;
                grad1 = alpha(uiGradient(x1 * 0.0016d - t * 0.05d), hover ? 0xDD : 0xB0);
                // An offset of 0.28 in phase separates the two gradient colours.
                grad2 = alpha(uiGradient(x1 * 0.0016d + 0.28d - t * 0.05d), hover ? 0xDD : 0xB0);
                border = hover ? 0xEEFFFFFF : 0x99FFFFFF;
            }
            case 7 -> {
                bg = hover ? 0x772F6BD6 : 0x552F6BD6;
                border = hover ? 0xFFAAD4FF : 0xAA8FBDF0;
            }
            case 8 -> {
                bg = hover ? 0x77FF7E5B : 0x55FF7E5B;
                border = hover ? 0xFFFFD6A5 : 0xAAFFB88C;
            }
            case 9 -> {
                bg = hover ? 0x775BBF6A : 0x555BBF6A;
                border = hover ? 0xFFB8FFD9 : 0xAA9FE3A8;
            }
            case 10 -> {
                bg = hover ? 0x778F6BD6 : 0x558F6BD6;
                border = hover ? 0xFFD6C9FF : 0xAAC9B3FF;
            }
            case 11 -> {
                bg = hover ? 0x77F56BA8 : 0x55F56BA8;
                border = hover ? 0xFFFFD6EC : 0xAAFFB3E0;
            }
            case 12 -> {
                bg = hover ? 0x66000000 : 0x99000000;
                border = hsv(t * 0.15d + x1 * 0.002d);
            }
            case 13 -> {
                bg = 0; vertGrad = true;
                grad1 = alpha(hsv(t * 0.12d + x1 * 0.001d), hover ? 0xDD : 0xB0);
                grad2 = alpha(hsv(t * 0.12d + x1 * 0.001d + 0.2d), hover ? 0xDD : 0xB0);
                border = hover ? 0xFFFFFFFF : 0xAAFFFFFF;
            }
            case 14 -> { // pulsing border
                bg = hover ? 0xE01A0A08 : 0xE0120705;
                // pulse runs from 0 to 1, so the hue swings between 0.02 and 0.08.
                double pulse = 0.5d + 0.5d * Math.sin(t * 3d);
                border = hsv(0.02d + 0.06d * pulse);
            }
            case 15 -> {
                bg = hover ? 0xE0081420 : 0xE0060E18;
                border = hsv(0.53d + 0.08d * Math.sin(t * 2d));
            }
            case 16 -> {
                bg = hover ? 0xE0160818 : 0xE0100512;
                border = hsv(0.87d + 0.06d * Math.sin(t * 2.5d));
            }
            case 17 -> {
                bg = hover ? 0xE0181206 : 0xE0120D04;
                border = hsv(0.11d + 0.03d * Math.sin(t * 2.2d));
            }
            case 18 -> {
                bg = hover ? 0xE00E1608 : 0xE00A1006;
                border = hsv(0.30d + 0.07d * Math.sin(t * 3d));
            }
            case 19 -> {
                bg = 0; vertGrad = true;
                grad1 = alpha(hsv(0.45d + 0.15d * Math.sin(t * 1.5d) + x1 * 0.0006d), hover ? 0xDD : 0xB0);
                grad2 = alpha(hsv(0.62d + 0.15d * Math.sin(t * 1.5d) + x1 * 0.0006d), hover ? 0xDD : 0xB0);
                border = hover ? 0xFFFFFFFF : 0xAAD6E6FF;
            }
            case 20 -> {
                bg = 0; vertGrad = true;
                grad1 = alpha(hsv(t * 0.10d + x1 * 0.0015d), hover ? 0xE0 : 0xB8);
                grad2 = alpha(hsv(t * 0.10d + x1 * 0.0015d + 0.5d), hover ? 0xE0 : 0xB8);
                border = hsv(t * 0.2d + x1 * 0.002d);
            }
            case 21 -> {
                bg = 0; vertGrad = true;
                grad1 = alpha(hsv(0.00d + 0.05d * (0.5d + 0.5d * Math.sin(t * 1.8d))), hover ? 0xE6 : 0xC0);
                grad2 = alpha(hsv(0.08d + 0.05d * (0.5d + 0.5d * Math.sin(t * 1.8d + 1d))), hover ? 0xE6 : 0xC0);
                border = hsv(0.04d + 0.04d * Math.sin(t * 2.4d));
            }
            case 22 -> { // flickering border
                bg = hover ? 0xE0060B12 : 0xE004080D;
                // The nested sine varies the flicker rate. For example, at flick=0.8 the border
                // turns white (above 0.7); at flick=0.4 it gets alpha 0x80+50=0xB2.
                double flick = 0.5d + 0.5d * Math.sin(t * 9.0d + Math.sin(t * 3d) * 2d);
                int hue = hsv(0.52d);
                border = flick > 0.7d ? 0xFFFFFFFF : alpha(hue, 0x80 + (int) (flick * 0x7F));
            }
            case 23 -> {
                bg = 0; vertGrad = true;
                grad1 = alpha(hsv(0.06d + 0.03d * Math.sin(t * 1.2d) + x1 * 0.0004d), hover ? 0xE0 : 0xB8);
                grad2 = alpha(hsv(0.85d + 0.05d * Math.sin(t * 1.2d) + x1 * 0.0004d), hover ? 0xE0 : 0xB8);
                border = hover ? 0xFFFFE0F0 : 0xAAFFC0E0;
            }
            default -> { // theme 0 and unknown values
                bg = hover ? 0x59FFFFFF : 0x30FFFFFF;
                border = hover ? 0xDDFFFFFF : 0x99FFFFFF;
            }
        }
        // Theme colours are all chosen before drawing, so one set of fills serves every theme.
        if (vertGrad) g.fillGradient(x1, y1, x2, y2, grad1, grad2);
        else g.fill(x1, y1, x2, y2, bg);
        // Border edges are 1 px wide, laid over the body.
        g.fill(x1, y1, x2, y1 + 1, border);
        g.fill(x1, y2 - 1, x2, y2, border);
        g.fill(x1, y1, x1 + 1, y2, border);
        g.fill(x2 - 1, y1, x2, y2, border);

        Font f = Minecraft.getInstance().font;
        int tw = f.width(getMessage());
        // Centres the label; width 100 and text width 40 give tx = x1 + 30.
        int tx = x1 + (width - tw) / 2, ty = y1 + (height - f.lineHeight) / 2;
        // Inactive buttons draw grey text.
        int col = active ? 0xFFFFFFFF : 0xFF909090;
        g.text(f, getMessage(), tx, ty, col, true);

        // The hover clock and tooltip run only for active buttons. For example, at el=1130 the tip
        // alpha is (1130-1000)/260 = 0.5. Leaving the button resets hoverStart, which restarts the
        // delay.
        if (hover && active) {
            if (hoverStart == 0) hoverStart = System.currentTimeMillis();
            long el = System.currentTimeMillis() - hoverStart;
            if (hoverTip != null && !hoverTip.isEmpty() && el >= TIP_DELAY) {
                // The cursor position is stored for renderTooltip(); tipSetAt is refreshed on
                // every hovered frame, so it stays within the 120 ms window.
                tipText = hoverTip; tipX = mouseX; tipY = mouseY;
                tipSetAt = System.currentTimeMillis();
                tipAlpha = Math.min(1f, (el - TIP_DELAY) / TIP_FADE);
            }
        } else hoverStart = 0;
    }
}
