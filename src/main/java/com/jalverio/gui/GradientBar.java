/*
 * Holds a list of colour stops, each an RGB triple with a position between 0 and 1, and lets the
 * user edit them by mouse on a horizontal bar. setColors seeds evenly spaced stops. input() is
 * polled once per frame: it adds, drags or removes stops and raises a flag that pollChanged reads
 * and clears. render and toColors both read the stops through a sorted copy and share sample() for
 * linear interpolation. When disperse is on, the stops are respaced evenly and editing is blocked.
 */
package com.jalverio.gui;

import com.jalverio.HexFormatter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.lwjgl.glfw.GLFW;

/**
 * Canvas-style gradient bar. Colours are positioned stops (at t in [0,1]) —
 * not equal segments. Left-click empty space adds a stop, drag a dot moves it,
 * right-click a dot removes it. "Dispersed" distributes the stops evenly and
 * locks editing.
 */
public class GradientBar {

    /** stop = {r, g, b, position}. */
    private final List<float[]> stops = new ArrayList<>();

    /**
     * Screen rectangle of the bar. w also scales stop positions to pixels and pixels back to
     * positions.
     */
    public int x, y, w, h;
    public boolean disperse = false;

    private boolean prevLeft = true;   // "held" at first: a press counts once the button has been up since the bar was made
    private boolean prevRight = true;
    /**
     * Index into stops in insertion order, not sorted order, of the stop being dragged; -1 when
     * none. Sorting only ever happens on copies, so this index stays valid while the drag lasts.
     */
    private int drag = -1;
    /**
     * Set by any edit or by a disperse toggle, and cleared only by pollChanged.
     */
    private boolean changed = false;

    public GradientBar(int x, int y, int w, int h) {
        this.x = x; this.y = y; this.w = w; this.h = h;
    }

    // ---- gradient sets positions evenly; user then edits ----
    public void setColors(List<String> hex) {
        stops.clear();
        List<int[]> cs = new ArrayList<>();
        // Entries that hexToRgb rejects with null are dropped, so every remaining stop has a
        // colour.
        if (hex != null) {
            for (String hh : hex) {
                int[] c = HexFormatter.hexToRgb(hh);
                if (c != null) cs.add(c);
            }
        }
        // If no entry was usable, fall back to two stops so the bar still has a gradient to draw
        // and sample.
        if (cs.isEmpty()) { cs.add(new int[]{255, 0, 0}); cs.add(new int[]{0, 114, 255}); }
        int n = cs.size();
        for (int i = 0; i < n; i++) {
            // Even spacing: with n = 3 the positions are 0, 0.5 and 1. A single stop sits at 0.
            float pos = (n <= 1) ? 0f : i / (float) (n - 1);
            int[] c = cs.get(i);
            stops.add(new float[]{c[0], c[1], c[2], pos});
        }
    }

    /**
     * Copies only the list. The float arrays are shared, so writing a position through the copy
     * changes the real stop.
     */
    private List<float[]> sorted() {
        List<float[]> c = new ArrayList<>(stops);
        c.sort((a, b) -> Float.compare(a[3], b[3]));
        return c;
    }

    /** Colours for sending. If stops are untouched/dispersed -> equal segments;
     *  otherwise resample along the positional gradient. */
    public List<String> toColors() {
        List<float[]> s = sorted();
        int n = s.size();
        // The layout counts as uniform when every sorted stop is within 0.02 of its even-spacing
        // slot. With 3 stops at 0, 0.51 and 1 it is uniform; at 0, 0.6 and 1 it is not.
        boolean uniform = true;
        for (int i = 0; i < n; i++) {
            float want = (n <= 1) ? 0f : i / (float) (n - 1);
            if (Math.abs(s.get(i)[3] - want) > 0.02f) { uniform = false; break; }
        }
        List<String> out = new ArrayList<>();
        // In these cases the stop colours are sent as they are, one per stop in position order.
        // Two or fewer stops always go this way.
        if (disperse || uniform || n <= 2) {
            for (float[] st : s) out.add(HexFormatter.toHex((int) st[0], (int) st[1], (int) st[2]));
        } else {
            // Otherwise the gradient is resampled evenly: 3 stops give K = 12 samples, and 7 or
            // more stops are capped at 24.
            int K = Math.min(24, Math.max(8, n * 4));
            for (int i = 0; i < K; i++) {
                float t = i / (float) (K - 1);
                int[] c = sample(s, t);
                out.add(HexFormatter.toHex(c[0], c[1], c[2]));
            }
        }
        return out;
    }

    private int[] sample(List<float[]> s, float t) {
        if (s.isEmpty()) return new int[]{255, 255, 255};
        // Before the first stop or past the last one, the end colour is held rather than
        // extrapolated.
        if (t <= s.get(0)[3]) return new int[]{(int) s.get(0)[0], (int) s.get(0)[1], (int) s.get(0)[2]};
        int last = s.size() - 1;
        if (t >= s.get(last)[3]) return new int[]{(int) s.get(last)[0], (int) s.get(last)[1], (int) s.get(last)[2]};
        for (int i = 0; i < last; i++) {
            float p0 = s.get(i)[3], p1 = s.get(i + 1)[3];
            if (t >= p0 && t <= p1) {
                // Linear blend within the bracketing pair. Between a stop at 0.2 and one at 0.6, t
                // = 0.5 gives f = 0.75. Two stops at the same position give f = 0, which avoids a
                // division by zero.
                float f = (p1 == p0) ? 0f : (t - p0) / (p1 - p0);
                float[] a = s.get(i), b = s.get(i + 1);
                return new int[]{(int) (a[0] + (b[0] - a[0]) * f),
                                 (int) (a[1] + (b[1] - a[1]) * f),
                                 (int) (a[2] + (b[2] - a[2]) * f)};
            }
        }
        return new int[]{(int) s.get(last)[0], (int) s.get(last)[1], (int) s.get(last)[2]};
    }

    /** True once if the stop set changed (add / move / remove). */
    public boolean pollChanged() { boolean c = changed; changed = false; return c; }

    public void render(GuiGraphicsExtractor g) {
        List<float[]> s = sorted();
        // One 1-pixel column per x, each sampled at its fraction of the width, so the rightmost
        // column is t = 1.
        for (int i = 0; i < w; i++) {
            float t = (w <= 1) ? 0f : i / (float) (w - 1);
            int[] c = sample(s, t);
            g.fill(x + i, y, x + i + 1, y + h, 0xFF000000 | (c[0] << 16) | (c[1] << 8) | c[2]);
        }
        // frame
        int f = 0x99FFFFFF;
        g.fill(x - 1, y - 1, x + w + 1, y, f);
        g.fill(x - 1, y + h, x + w + 1, y + h + 1, f);
        g.fill(x - 1, y - 1, x, y + h + 1, f);
        g.fill(x + w, y - 1, x + w + 1, y + h + 1, f);
        // stop handles
        for (float[] st : s) {
            // The handle x uses st[3] * w, while the columns use w - 1, so a stop at 1 sits one
            // pixel past the last column.
            int dx = x + Math.round(st[3] * w);
            int dy = y + h / 2;
            int col = 0xFF000000 | ((int) st[0] << 16) | ((int) st[1] << 8) | (int) st[2];
            // Three nested rectangles: a dark outline, a white ring, then the stop colour in the
            // centre.
            g.fill(dx - 4, dy - 5, dx + 4, dy + 5, 0xFF101010);
            g.fill(dx - 3, dy - 4, dx + 3, dy + 4, 0xFFFFFFFF);
            g.fill(dx - 2, dy - 3, dx + 2, dy + 3, col);
        }
    }

    /**
     * Polls the GLFW buttons directly instead of using events, so it must be called every frame
     * for the press detection against prevLeft and prevRight to work.
     */
    public void input(int mx, int my) {
        long win = GLFW.glfwGetCurrentContext();
        if (win == 0) return;
        boolean left  = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean right = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        // The hit area reaches 8 pixels beyond the bar on every side, so handles at the ends can
        // still be grabbed.
        boolean overBar = mx >= x - 8 && mx <= x + w + 8 && my >= y - 8 && my <= y + h + 8;

        // Only a fresh press, meaning the button was up on the previous poll, starts a drag or an
        // add.
        if (left && !prevLeft && overBar && !disperse) {
            int hit = nearestDot(mx);
            if (hit >= 0) drag = hit;
            else {
                float t = clamp((mx - x) / (float) w);
                // A new stop takes the colour the gradient already has at that point, so adding it
                // leaves the bar's look unchanged until it is dragged.
                int[] c = sample(sorted(), t);
                stops.add(new float[]{c[0], c[1], c[2], t});
                drag = stops.size() - 1;
                changed = true;
            }
        }
        // Releasing the left button ends any drag before the move step below runs.
        if (!left) drag = -1;
        if (left && drag >= 0 && drag < stops.size() && !disperse) {
            stops.get(drag)[3] = clamp((mx - x) / (float) w);
            changed = true;
        }
        // Removal needs at least three stops, so the bar never drops below two.
        if (right && !prevRight && overBar && !disperse && stops.size() > 2) {
            int hit = nearestDot(mx);
            if (hit >= 0) { stops.remove(hit); changed = true; }
        }
        prevLeft = left; prevRight = right;
    }

    /**
     * Returns the stop whose pixel x is closest to mx, counting only stops strictly within 8
     * pixels; otherwise -1. The returned index is in insertion order.
     */
    private int nearestDot(int mx) {
        int best = -1; float bd = 8f;
        for (int i = 0; i < stops.size(); i++) {
            float d = Math.abs((x + stops.get(i)[3] * w) - mx);
            if (d < bd) { bd = d; best = i; }
        }
        return best;
    }

    private static float clamp(float f) { return f < 0 ? 0 : f > 1 ? 1 : f; }

    /**
     * Respaces the stops evenly in their current position order. This works through the shared
     * arrays in the sorted copy.
     */
    private void redistribute() {
        List<float[]> s = sorted();
        int n = s.size();
        for (int i = 0; i < n; i++) s.get(i)[3] = (n <= 1) ? 0f : i / (float) (n - 1);
    }

    public void toggleDisperse() {
        disperse = !disperse;
        // Turning disperse off leaves the even positions as they are, but the change flag is set
        // either way.
        if (disperse) redistribute();
        changed = true;
    }
}
