/*
 * Converts plain text into stylized Unicode lookalikes, using one lookup table per style name that
 * the static initializer builds once. Eleven tables come from offset(), which maps A–Z, a–z and
 * optionally 0–9 onto runs of consecutive code points, with per-letter overrides. Two come from
 * fromStrings(), which pairs the characters of two strings. mirrorCases() then fills in whichever
 * letter case a table lacks. convert() and convertChat() walk the input by code point and swap in
 * each mapped replacement.
 */
package com.jalverio;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Offline Unicode stylized-font converter. */
public final class UnicodeFonts {
    /**
     * Only static members, so no instances are needed.
     */
    private UnicodeFonts() {}

    // font name -> (source code point -> replacement string)
    private static final LinkedHashMap<String, Map<Integer, String>> FONTS = new LinkedHashMap<>();

    static {
        // Each offset call gives uppercase, lowercase and digit bases; here 'C' becomes 0x1D402
        // (0x1D400 + 2) and '7' becomes 0x1D7D5 (0x1D7CE + 7).
        FONTS.put("bold",         offset(0x1D400, 0x1D41A, 0x1D7CE, new HashMap<>()));
        // A digit base of -1 skips digits, so convert() leaves them unchanged for this style.
        FONTS.put("bolditalic",   offset(0x1D468, 0x1D482, -1,      new HashMap<>()));
        FONTS.put("sans",         offset(0x1D5A0, 0x1D5BA, 0x1D7E2, new HashMap<>()));
        FONTS.put("sansbold",     offset(0x1D5D4, 0x1D5EE, 0x1D7EC, new HashMap<>()));
        FONTS.put("monospace",    offset(0x1D670, 0x1D68A, 0x1D7F6, new HashMap<>()));
        FONTS.put("fullwidth",    offset(0xFF21, 0xFF41, 0xFF10, new HashMap<>()));
        // Override maps replace the computed code point for single letters; here 'h' is taken from
        // ex instead of 0x1D44E + 7.
        Map<Character,Integer> ex=new HashMap<>();
        ex.put('h', 0x210E);
        FONTS.put("italic",       offset(0x1D434, 0x1D44E, -1,      ex));
        Map<Character,Integer> exs=new HashMap<>();
        exs.put('B',0x212C); exs.put('E',0x2130); exs.put('F',0x2131); exs.put('H',0x210B);
        exs.put('I',0x2110); exs.put('L',0x2112); exs.put('M',0x2133); exs.put('R',0x211B);
        exs.put('e',0x212F); exs.put('g',0x210A); exs.put('o',0x2134);
        FONTS.put("script",       offset(0x1D49C, 0x1D4B6, -1,      exs));
        Map<Character,Integer> exf=new HashMap<>();
        exf.put('C',0x212D); exf.put('H',0x210C); exf.put('I',0x2111); exf.put('R',0x211C); exf.put('Z',0x2128);
        FONTS.put("fraktur",      offset(0x1D504, 0x1D51E, -1,      exf));
        Map<Character,Integer> exd=new HashMap<>();
        exd.put('C',0x2102); exd.put('H',0x210D); exd.put('N',0x2115); exd.put('P',0x2119);
        exd.put('Q',0x211A); exd.put('R',0x211D); exd.put('Z',0x2124);
        FONTS.put("doublestruck", offset(0x1D538, 0x1D552, 0x1D7D8, exd));
        FONTS.put("circled",      offset(0x24B6, 0x24D0, -1,      new HashMap<>()));

        // small caps: handled via fixed map (not linear)
        FONTS.put("smallcaps",     fromStrings("ABCDEFGHIJKLMNOPQRSTUVWXYZ",
                "\u1d00\u0299\u1d04\u1d05\u1d07\ua730\u0262\u029c\u026a\u1d0a\u1d0b\u029f\u1d0d\u0274\u1d0f\u1d18Q\u0280\ua731\u1d1b\u1d1c\u1d20\u1d21X\u028f\u1d22"));
        // This table defines lowercase letters and digits only; its uppercase entries are copied
        // from the lowercase ones by mirrorCases() below.
        FONTS.put("superscript",   fromStrings("abcdefghijklmnopqrstuvwxyz0123456789",
                "\u1d43\u1d47\u1d9c\u1d48\u1d49\u1da0\u1d4d\u02b0\u2071\u02b2\u1d4f\u02e1\u1d50\u207f\u1d52\u1d56q\u02b3\u02e2\u1d57\u1d58\u1d5b\u02b7\u02e3\u02b8\u1dbb\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079"));
        // ensure mirrored-case entries exist (e.g. superscript defines only lowercase, smallcaps only uppercase)
        for (java.util.Map<Integer,String> m : FONTS.values()) mirrorCases(m);
    }

    /**
     * Keys are char values widened to int, which match the code points that convert() looks up;
     * override values are used as given and skip the base arithmetic.
     */
    private static Map<Integer, String> offset(int upBase, int lowBase, int digitBase,
                                               Map<Character, Integer> ex) {
        Map<Integer, String> m = new HashMap<>();
        for (char c = 'A'; c <= 'Z'; c++)
            put(m, c, ex.containsKey(c) ? ex.get(c) : upBase + (c - 'A'));
        for (char c = 'a'; c <= 'z'; c++)
            put(m, c, ex.containsKey(c) ? ex.get(c) : lowBase + (c - 'a'));
        if (digitBase >= 0)
            for (char c = '0'; c <= '9'; c++) put(m, c, digitBase + (c - '0'));
        return m;
    }

    /**
     * Character.toChars yields a surrogate pair for code points above 0xFFFF, so a replacement
     * string may be two chars long.
     */
    private static void put(Map<Integer, String> m, char src, int cp) {
        m.put((int) src, new String(Character.toChars(cp)));
    }

    /** fixed mapping: each code point of src -> corresponding code point of target string */
    private static Map<Integer, String> fromStrings(String src, String tgt) {
        Map<Integer, String> m = new HashMap<>();
        // Stops at the end of the shorter string, so extra characters on either side are dropped;
        // a repeated source code point keeps its last target.
        for (int i = 0, j = 0; i < src.length() && j < tgt.length(); ) {
            int s = src.codePointAt(i); i += Character.charCount(s);
            int t = tgt.codePointAt(j); j += Character.charCount(t);
            m.put(s, new String(Character.toChars(t)));
        }
        return m;
    }

    /**
     * Copies lowercase entries to missing uppercase keys and the reverse, without overwriting an
     * existing key. Tables from offset() already hold both cases, so only the two fromStrings()
     * tables gain entries.
     */
    private static void mirrorCases(Map<Integer,String> m) {
        for (char c = 'a'; c <= 'z'; c++) {
            int lo = c, up = Character.toUpperCase(c);
            if (m.containsKey(lo) && !m.containsKey(up)) m.put(up, m.get(lo));
            if (m.containsKey(up) && !m.containsKey(lo)) m.put(lo, m.get(up));
        }
    }

    /**
     * Iteration follows insertion order, which is the order of the static initializer.
     */
    public static Set<String> names() { return FONTS.keySet(); }
    public static boolean has(String name) { return FONTS.containsKey(name); }

    public static String convert(String font, String text) {
        Map<Integer, String> m = FONTS.get(font);
        // An unknown style name returns the input unchanged.
        if (m == null) return text;
        boolean sc = "smallcaps".equals(font);
        StringBuilder sb = new StringBuilder();
        // Stepping by Character.charCount keeps supplementary characters whole instead of
        // splitting their surrogates.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i); int cc = Character.charCount(cp);
            // small caps: keep 'x' and 'X' unchanged
            if (sc && (cp == 'x' || cp == 'X')) { sb.append(new String(Character.toChars(cp))); i += cc; continue; }
            String rep = m.get(cp);
            // Code points missing from the table, such as punctuation or digits in styles without
            // digits, are copied through as they are.
            sb.append(rep != null ? rep : new String(Character.toChars(cp)));
            i += cc;
        }
        return sb.toString();
    }

    /**
     * Like convert(), but for small caps any letter without a real small-cap
     * form (and any unmapped letter) is written as a plain lowercase letter.
     * Other fonts are converted exactly as by convert().
     */
    public static String convertChat(String font, String text) {
        Map<Integer, String> m = FONTS.get(font);
        // Unknown names and styles other than smallcaps go straight to convert(). Unlike
        // convert(), the loop below has no special case for x and X, so they go through the table.
        if (m == null || !"smallcaps".equals(font)) return convert(font, text);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i); int cc = Character.charCount(cp);
            String rep = m.get(cp);
            // Unmapped letters are lowercased (for example 'É' becomes 'é'), and other unmapped
            // code points are kept.
            if (rep == null) { sb.append(new String(Character.toChars(Character.isLetter(cp) ? Character.toLowerCase(cp) : cp))); }
            else if (rep.length() == 1 && rep.charAt(0) < 128 && Character.isLetter(rep.charAt(0))) {
                // unsupported small cap -> lowercase letter
                sb.append(Character.toLowerCase(rep.charAt(0)));
            } else { sb.append(rep); }
            i += cc;
        }
        return sb.toString();
    }
}
