// Stand-in for Minecraft 26.1's GuiGraphicsExtractor (host stand-in, not Mojang's code): draws into a Java2D image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final Graphics2D g;
    private final float scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(Graphics2D g, float guiScale) {
        this.g = g; this.scale = guiScale;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public Matrix3x2fStack pose() { return pose; }

    private void apply() {
        g.setTransform(new AffineTransform(scale * pose.m00(), scale * pose.m01(), scale * pose.m10(), scale * pose.m11(), scale * pose.m20(), scale * pose.m21()));
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        apply();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Vertical gradient from the top colour to the bottom one. */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        apply();
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String s, int x, int y, int argb, boolean shadow) { text(font, Component.literal(s), x, y, argb, shadow); }

    /** Each styled run in its colour (else argb's), bold/italic/underline/strikethrough/magic, shadow at +1,+1 when asked. */
    public void text(Font font, Component c, int x, int y, int argb, boolean shadow) {
        apply();
        int alpha = argb >>> 24;
        double[] cx = {x};
        c.visit((st, t) -> {
            int rgb = st.getColor() != null ? st.getColor().getValue() : argb & 0xFFFFFF;
            String s = font.shown(st, t);
            float w = (float) font.runWidth(st, s);
            if (shadow) {
                int sh = st.getShadowColor() != null ? st.getShadowColor() : (alpha << 24) | ((rgb >> 2) & 0x3F3F3F);
                run(font, st, s, (float) cx[0] + 1, y + 1, w, sh);
            }
            run(font, st, s, (float) cx[0], y, w, (alpha << 24) | rgb);
            cx[0] += w;
        }, Style.EMPTY);
    }

    private void run(Font font, Style st, String s, float x, float y, float w, int argb) {
        g.setColor(new Color(argb, true));
        g.setFont(font.awt(st));
        g.drawString(s, x, y + 7);
        if (st.isUnderlined()) g.fill(new java.awt.geom.Rectangle2D.Float(x, y + 8, w, 0.5f));
        if (st.isStrikethrough()) g.fill(new java.awt.geom.Rectangle2D.Float(x, y + 3.5f, w, 0.5f));
    }
}
