// Stand-in for Minecraft 26.1's Font (host stand-in, not Mojang's code): a Java2D font with the mod's Unicode glyphs.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class Font {
    public final int lineHeight = 9;
    private final java.awt.Font base = new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 8);
    private final FontRenderContext frc = new FontRenderContext(null, true, true);

    java.awt.Font awt(Style s) {
        return base.deriveFont((s.isBold() ? java.awt.Font.BOLD : 0) | (s.isItalic() ? java.awt.Font.ITALIC : 0));
    }

    /** Text of a run as drawn: magic (obfuscated) runs show random letters of the same count. */
    String shown(Style s, String t) {
        if (!s.isObfuscated()) return t;
        StringBuilder sb = new StringBuilder();
        // Random lowercase letters, so width can change; Minecraft picks glyphs of equal width.
        t.codePoints().forEach(c -> sb.append(c == ' ' ? ' ' : (char) ('a' + ThreadLocalRandom.current().nextInt(26))));
        return sb.toString();
    }

    double runWidth(Style s, String t) { return awt(s).getStringBounds(t, frc).getWidth(); }

    public int width(String s) { return width(Component.literal(s)); }

    public int width(Component c) {
        double[] w = {0};
        c.visit((st, t) -> w[0] += runWidth(st, t), Style.EMPTY);
        return (int) Math.ceil(w[0]);
    }
}
