package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Cosmetic effects drawn over screens, gated by config toggles. */
public final class Fx {
    private Fx() {}

    /**
     * Perimeter sweep: a gradient that continuously slides around the screen frame.
     * Drawn as small segments of the perimeter, each coloured by its position along
     * the frame and offset by time so the colours travel.
     */
    public static void animatedBorder(GuiGraphicsExtractor g, int w, int h) {
        // If reading the config fails or there is no config, nothing is drawn.
        HexConfig cfg;
        try { cfg = JalveRioClient.config(); } catch (Throwable t) { return; }
        if (cfg == null || !cfg.animBorder) return;
        double time = System.currentTimeMillis() / 1000.0;
        final int th = 2;          // border thickness
        final int step = 6;        // segment size
        final int P = 2 * (w + h);
        // Stops col() from dividing by zero when both sides are zero.
        if (P <= 0) return;
        // waves is how many times the gradient phase advances over one full lap. speed is the
        // phase shift per second.
        double waves = 3.0, speed = 0.15;
        for (int x = 0; x < w; x += step)                                  // top, left->right
            g.fill(x, 0, Math.min(w, x + step), th, col(x, P, waves, time, speed));
        for (int y = 0; y < h; y += step)                                  // right, top->bottom
            g.fill(w - th, y, w, Math.min(h, y + step), col(w + y, P, waves, time, speed));
        // Bottom and left are walked backwards so the perimeter position s keeps rising clockwise.
        // That keeps colours continuous at the corners. The min/max calls clip the last partial
        // segment.
        for (int xx = 0; xx < w; xx += step) {                             // bottom, right->left
            int x = w - xx;
            g.fill(Math.max(0, x - step), h - th, x, h, col(w + h + xx, P, waves, time, speed));
        }
        for (int yy = 0; yy < h; yy += step) {                             // left, bottom->top
            int y = h - yy;
            g.fill(0, Math.max(0, y - step), th, y, col(2 * w + h + yy, P, waves, time, speed));
        }
    }

    /**
     * At s = 0 the phase is -time*speed, and at s = P/2 it is 1.5 - time*0.15. So the phase rises
     * by 3.0 over a lap and slides 0.15 per second.
     */
    private static int col(int s, int P, double waves, double time, double speed) {
        double frac = (s * waves / P) - (time * speed);
        int[] c = HexFormatter.uiGradientColor(frac);
        return 0xFF000000 | (c[0] << 16) | (c[1] << 8) | c[2];
    }
}
