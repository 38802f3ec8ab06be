package com.jalverio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Core formatter: chat formats (HEX types), colour maths, MC colour codes and the menu gradients. */
public final class HexFormatter {
    private HexFormatter() {}

    // ---- colours ----
    /** "rrggbb" or "rgb", optional '#', any case -> {r,g,b}; anything else -> null. */
    public static int[] hexToRgb(String hex) {
        if (hex == null) return null;
        String h = hex.trim();
        if (h.startsWith("#")) h = h.substring(1);
        // The three-digit form doubles each digit: "F80" becomes "ff8800", which gives
        // {255,136,0}.
        if (h.matches("[0-9a-fA-F]{3}")) h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
        if (!h.matches("[0-9a-fA-F]{6}")) return null;
        return rgb(Integer.parseInt(h, 16));
    }

    public static String toHex(int r, int g, int b) { return String.format("%02x%02x%02x", r & 0xFF, g & 0xFF, b & 0xFF); }

    private static int rgbInt(int[] c) { return (c[0] << 16) | (c[1] << 8) | c[2]; }
    private static int[] rgb(int v) { return new int[]{(v >> 16) & 0xFF, (v >> 8) & 0xFF, v & 0xFF}; }

    /** HSV -> {r,g,b}, all of h, s, v in [0,1]. */
    public static int[] hsv(float h, float s, float v) {
        // Wraps h into [0,1) and scales it to six hue sectors. For example, h = 0.5 gives hh = 3,
        // which is sector 3, {p,q,v}, and cyan at full s and v.
        float hh = (h - (float) Math.floor(h)) * 6f;
        // The % 6 keeps the sector in 0..5 even if hh reaches 6.
        int i = (int) hh % 6;
        float f = hh - (int) hh, p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float[] c = switch (i) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
        // Channels are rounded to 0..255, so v = 1 gives 255.
        return new int[]{Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255)};
    }

    /** Full saturation/value colour of a hue that may grow without bound (wrapped into [0,1)). */
    public static int[] hsvColor(double h) { return hsv((float) (h - Math.floor(h)), 1f, 1f); }

    private static List<int[]> valid(List<String> colors) {
        List<int[]> out = new ArrayList<>();
        // Unparseable entries are dropped without notice. A null list yields an empty list.
        if (colors != null) for (String s : colors) { int[] c = hexToRgb(s); if (c != null) out.add(c); }
        return out;
    }

    /** The valid colours, or white when there are none. */
    private static List<int[]> stops(List<String> colors) {
        List<int[]> out = valid(colors);
        // The white fallback guarantees at least one stop, so callers can rely on k >= 1.
        if (out.isEmpty()) out.add(new int[]{255, 255, 255});
        return out;
    }

    private static int[] lerp(int[] a, int[] b, double f) {
        return new int[]{(int) Math.round(a[0] + (b[0] - a[0]) * f), (int) Math.round(a[1] + (b[1] - a[1]) * f), (int) Math.round(a[2] + (b[2] - a[2]) * f)};
    }

    /** One colour per code point: the valid colours spread evenly from the first to the last letter. */
    public static List<int[]> previewColors(String text, List<String> colors) {
        List<int[]> stops = stops(colors);
        // Counts code points rather than chars, so a surrogate pair gets one colour, not two.
        int n = text.codePointCount(0, text.length()), k = stops.size();
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Maps letter i onto the stop scale. For example, "abc" over red and blue gives pos 0,
            // 0.5, 1, so the middle letter is {128,0,128}. The n <= 1 or k == 1 case avoids
            // dividing by zero.
            double pos = (n <= 1 || k == 1) ? 0 : i * (k - 1) / (double) (n - 1);
            // Clamping b lets the last letter, at pos = k-1, blend the last stop with itself.
            int a = Math.min((int) pos, k - 1), b = Math.min(a + 1, k - 1);
            out.add(lerp(stops.get(a), stops.get(b), pos - a));
        }
        return out;
    }

    /** Shadow ARGB for previews: null when off, the chosen colour, else the gradient's mean at a quarter brightness. */
    public static Integer previewShadowArgb(boolean shadow, String shadowColor, List<String> colors) {
        if (!shadow) return null;
        // Only exactly six hex digits are taken here, with no '#' and no three-digit form.
        // Anything else falls back to the gradient mean.
        if (shadowColor != null && shadowColor.matches("[0-9a-fA-F]{6}")) return 0xFF000000 | Integer.parseInt(shadowColor, 16);
        List<int[]> cs = stops(colors);
        int r = 0, g = 0, b = 0;
        for (int[] c : cs) { r += c[0]; g += c[1]; b += c[2]; }
        int n = cs.size();
        // Mean per channel, then a quarter. Red and blue give 255/2/4 = 31 per channel, which is
        // 0x1f001f.
        return 0xFF000000 | rgbInt(new int[]{r / n / 4, g / n / 4, b / n / 4});
    }

    /** The colours-box text char for char: each hex token in its own colour, the rest grey. */
    public static MutableComponent colorHexComponent(String text) {
        MutableComponent out = Component.empty();
        // The lookbehind/lookahead split keeps each separator as its own token, so the joined text
        // equals the input.
        for (String tok : text.split("(?<=[ ,;])|(?=[ ,;])")) {
            // Only a whole token that is a hex colour gets its colour. Partial matches such as
            // "zz" stay grey.
            int[] c = tok.matches("#?([0-9a-fA-F]{6}|[0-9a-fA-F]{3})") ? hexToRgb(tok) : null;
            out.append(Component.literal(tok).setStyle(Style.EMPTY.withColor(c == null ? 0xAAAAAA : rgbInt(c))));
        }
        return out;
    }

    // ---- menu gradients ----
    public static final int UI_GRADIENT_COUNT = 11;
    private static final int[][] UI_GRADIENTS = {
        {0xFF3B5C, 0xC026D3, 0x7C3AED},                       // Red-Purple
        {0xFF2200, 0xFF7A00, 0xFFD000},                       // Fire
        {0x0077FF, 0x00C8FF, 0x0044AA},                       // Ocean
        {0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF}, // Rainbow
        {0x00FFD5, 0x00A2FF, 0x7DF9FF},                       // Aqua
        {0xFF2FBF, 0xFF77E9, 0xB026FF},                       // Neon-Pink
        {0xFFB300, 0xFFE066, 0xC98A00},                       // Gold
        {0x00C853, 0x64FFB4, 0x00796B},                       // Emerald
        {0xFFFFFF, 0xA0A0A0},                                 // White
        {0x55FFFF, 0xFF55FF, 0xFFFF55},                       // Classic
        {0x3FC9FF, 0x4F8FFF, 0xFF6BC9}};                      // Logo

    /** Colour of the selected menu gradient at the fractional part of phase (cyclic, end runs into start). */
    public static int[] uiGradientColor(double phase) {
        HexConfig cfg = JalveRioClient.config();
        // With no config, the last gradient (index 10) is used. floorMod keeps negative or
        // oversized settings in range.
        int[] g = UI_GRADIENTS[cfg == null ? 10 : Math.floorMod(cfg.uiGradient, UI_GRADIENT_COUNT)];
        // Fractional phase times the stop count. The last stop blends back into the first, so
        // phase 0 and 1 give the same colour.
        double pos = (phase - Math.floor(phase)) * g.length;
        // The % g.length guards a pos that reaches g.length.
        int a = (int) pos % g.length, b = (a + 1) % g.length;
        return lerp(rgb(g[a]), rgb(g[b]), pos - (int) pos);
    }

    // ---- Minecraft colour codes ----
    public static final char[] MC_CODES = "0123456789abcdef".toCharArray();
    private static final int[] MC_RGB = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final String[] MC_NAME = {"Black", "Dark Blue", "Dark Green", "Dark Aqua", "Dark Red", "Dark Purple", "Gold", "Gray",
        "Dark Gray", "Blue", "Green", "Aqua", "Red", "Light Purple", "Yellow", "White"};

    /**
     * Unknown codes fall back to index 15, the last entry ('f').
     */
    private static int mcIndex(char code) { int i = new String(MC_CODES).indexOf(Character.toLowerCase(code)); return i < 0 ? 15 : i; }
    public static int mcRgb(char code) { return MC_RGB[mcIndex(code)]; }
    public static String mcName(char code) { return MC_NAME[mcIndex(code)]; }

    /** Each colour to its nearest MC code, then one code a letter ping-ponging over that palette (c,4,0 -> c 4 0 4 c ...). */
    public static char[] mcCodesFor(List<String> colors, int length) {
        List<Character> pal = new ArrayList<>();
        for (int[] c : valid(colors)) {
            int best = 15; long bd = Long.MAX_VALUE;
            for (int i = 0; i < MC_RGB.length; i++) {
                int[] m = rgb(MC_RGB[i]);
                int dr = c[0] - m[0], dg = c[1] - m[1], db = c[2] - m[2];
                // Squared RGB distance. Only a strictly smaller distance replaces best, so ties
                // keep the lower index.
                long d = (long) dr * dr + dg * dg + db * db;
                if (d < bd) { bd = d; best = i; }
            }
            pal.add(MC_CODES[best]);
        }
        if (pal.isEmpty()) pal.add('f');
        // Ping-pong period is 2(k-1). With k = 3 the period is 4, and p = 0,1,2,3 reads 0,1,2,1.
        // The Math.max keeps the period at least 1 for a single colour.
        int k = pal.size(), period = Math.max(1, 2 * (k - 1));
        // A negative length yields an empty array.
        char[] out = new char[Math.max(0, length)];
        for (int i = 0; i < out.length; i++) { int p = i % period; out[i] = pal.get(p < k ? p : period - p); }
        return out;
    }

    // ---- chat formats ----
    private static final String[] HEX_TYPES = {"&#RRGGBB", "<#RRGGBB>", "<gradient>", "& (mc)", "&x&R&R&G&G&B&B"};
    /**
     * Any int, including negatives, wraps onto one of the five names.
     */
    public static String hexTypeName(int type) { return HEX_TYPES[Math.floorMod(type, HEX_TYPES.length)]; }

    /**
     * The first char is the format letter matched against codes; the rest is the MiniMessage tag.
     */
    private static final String[] MINI_TAGS = {"l<bold>", "o<italic>", "n<underlined>", "m<strikethrough>", "k<obfuscated>"};

    /** Chat markup of text in the given HEX type; codes = MC format letters (l o n m k). Only MiniMessage carries the shadow. */
    public static String generate(String text, List<String> colors, String codes, int type, boolean shadow, String shadowColor) {
        String fmt = codes == null ? "" : codes;
        // Type numbers follow HEX_TYPES: 0 &#, 1 <#>, 2 gradient, 3 mc, 4 &x. Any other value
        // wraps with floorMod.
        int t5 = Math.floorMod(type, 5);
        StringBuilder sb = new StringBuilder();
        if (t5 == 2) {
            Integer sh = previewShadowArgb(shadow, shadowColor, colors);
            // Alpha is stripped, leaving six hex digits.
            if (sh != null) sb.append("<shadow:#").append(String.format("%06x", sh & 0xFFFFFF)).append('>');
            sb.append("<gradient");
            for (int[] c : stops(colors)) sb.append(":#").append(toHex(c[0], c[1], c[2]));
            sb.append('>');
            // Tags always come out in the order l, o, n, m, k, whatever order codes has. No
            // closing tags are written.
            for (String t : MINI_TAGS) if (fmt.indexOf(t.charAt(0)) >= 0) sb.append(t.substring(1));
            return sb.append(text).toString();
        }
        StringBuilder codeStr = new StringBuilder();
        // The full set of format codes is repeated after every colour.
        for (char c : fmt.toCharArray()) codeStr.append('&').append(c);
        int[] cps = text.codePoints().toArray();
        // cols and cps both count code points, so index i refers to the same letter in each.
        List<int[]> cols = previewColors(text, colors);
        char[] mc = t5 == 3 ? mcCodesFor(colors, cps.length) : null;
        for (int i = 0; i < cps.length; i++) {
            int[] c = cols.get(i);
            String hx = toHex(c[0], c[1], c[2]);
            switch (t5) {
                case 1 -> sb.append("<#").append(hx).append('>');
                case 3 -> sb.append('&').append(mc[i]);
                case 4 -> { sb.append("&x"); for (char d : hx.toCharArray()) sb.append('&').append(d); }
                default -> sb.append("&#").append(hx);
            }
            sb.append(codeStr).appendCodePoint(cps[i]);
        }
        return sb.toString();
    }

    private static HexConfig.Profile active(HexConfig cfg) {
        // A missing list or an out-of-range index counts as no profile.
        if (cfg == null || cfg.profiles == null || cfg.activeProfile < 0 || cfg.activeProfile >= cfg.profiles.size()) return null;
        return cfg.profiles.get(cfg.activeProfile);
    }

    /** What an outgoing chat message becomes: the active profile's font, bold/italic and colours in the chosen type. */
    public static String format(String message, HexConfig cfg) {
        HexConfig.Profile p = active(cfg);
        // Without a profile, or with autoApply off, the message passes through unchanged.
        if (p == null || !cfg.autoApply) return message;
        String text = (p.font == null || p.font.equals("none")) ? message : UnicodeFonts.convertChat(p.font, message);
        String codes = (p.bold ? "l" : "") + (p.italic ? "o" : "");
        // autoType with an mc profile forces type 3 over hexType.
        int type = cfg.autoType && p.mc ? 3 : cfg.hexType;
        return generate(text, p.colors, codes, type, cfg.shadow, cfg.shadowColor);
    }

    /** Colours of a feedback message: the active profile's gradient, else the menu gradient. */
    public static List<int[]> feedbackColors(String text, HexConfig cfg) {
        HexConfig.Profile p = active(cfg);
        if (p != null && !valid(p.colors).isEmpty()) return previewColors(text, p.colors);
        int n = text.codePointCount(0, text.length());
        List<int[]> out = new ArrayList<>();
        // Dividing by n rather than n-1 stops short of phase 1. Because the gradient is cyclic,
        // phase 1 would repeat the first letter's colour.
        for (int i = 0; i < n; i++) out.add(uiGradientColor(i / (double) Math.max(1, n)));
        return out;
    }
}
