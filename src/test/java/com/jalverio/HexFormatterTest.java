/*
 * Tests HexFormatter's static functions directly, without launching the game. The cases pin the
 * exact markup of each hex type, the shadow rules, the MC palette ping-pong, colour spreading, hex
 * parsing, the colours-box tokens and the wrap-around of phases and hues.
 */
package com.jalverio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

import static com.jalverio.HexFormatter.*;
import static org.junit.jupiter.api.Assertions.*;

/** The formatter's rules, without the game. */
class HexFormatterTest {
    static final List<String> RB = List.of("ff0000", "0000ff");

    @Test void eachHexTypeWritesItsMarkupWithFormatCodes() {
        // Two letters take the two stops exactly, and the format codes follow each colour in the
        // order given.
        assertEquals("&#ff0000&lA&#0000ff&lb", generate("Ab", RB, "l", 0, false, ""));
        assertEquals("<#ff0000>&o&nA<#0000ff>&o&nb", generate("Ab", RB, "on", 1, false, ""));
        assertEquals("<gradient:#ff0000:#0000ff><bold><italic><underlined><strikethrough><obfuscated>Ab", generate("Ab", RB, "lonmk", 2, false, ""));
        // ff0000 and 0000ff are nearest to MC codes 4 and 1 (distance 85² each, against twice that
        // for c and 9).
        assertEquals("&4&mA&1&mb", generate("Ab", RB, "m", 3, false, ""));
        assertEquals("&x&f&f&0&0&0&0A&x&0&0&0&0&f&fb", generate("Ab", RB, "", 4, false, ""));
        // The middle of three letters sits at f = 0.5: 255 × 0.5 = 127.5 rounds to 128 = 0x80.
        assertEquals("&#ff0000A&#800080-&#0000ffb", generate("A-b", RB, "", 0, false, ""));
    }

    @Test void onlyMiniMessageCarriesTheShadow() {
        assertEquals("<shadow:#123456><gradient:#ff0000:#0000ff>Ab", generate("Ab", RB, "", 2, true, "123456"));
        // An empty shadowColor falls back to the mean: (255 + 0) / 2 = 127, then / 4 = 31 = 0x1f.
        assertEquals("<shadow:#1f001f><gradient:#ff0000:#0000ff>Ab", generate("Ab", RB, "", 2, true, ""));
        assertEquals("&#ff0000A&#0000ffb", generate("Ab", RB, "", 0, true, "123456"));
        assertNull(previewShadowArgb(false, "123456", RB));
        assertEquals(0xFF123456, previewShadowArgb(true, "123456", RB));
    }

    @Test void mcCodesPingPongOverTheNearestPalette() {
        // Codes c, 4, 0 give period 2 × (3 − 1) = 4 and run c 4 0 4 repeatedly; a single code
        // gives period 1, and no valid colour falls back to f.
        assertEquals("c404c404c", new String(mcCodesFor(List.of("ff5555", "aa0000", "000000"), 9)));
        assertEquals("aaa", new String(mcCodesFor(List.of("60ff60"), 3)));
        assertEquals("ff", new String(mcCodesFor(List.of("nope"), 2)));
        assertEquals(0xFFAA00, mcRgb('6'));
        assertEquals("Light Purple", mcName('d'));
    }

    @Test void previewColorsSpreadTheColoursOverTheLetters() {
        List<int[]> c = previewColors("abc", RB);
        assertArrayEquals(new int[]{255, 0, 0}, c.get(0));
        assertArrayEquals(new int[]{128, 0, 128}, c.get(1));
        assertArrayEquals(new int[]{0, 0, 255}, c.get(2));
        // A single stop colours every letter, and input with no valid colour falls back to white.
        assertArrayEquals(new int[]{0, 255, 0}, previewColors("ab", List.of("0f0")).get(1));
        assertArrayEquals(new int[]{255, 255, 255}, previewColors("ab", List.of("xyz")).get(0));
    }

    @Test void formatFollowsTheActiveProfileAndSettings() {
        // Expects a fresh HexConfig to make profile 0 active with auto-apply and auto-type on, so
        // the MC profile first writes MC codes.
        HexConfig cfg = new HexConfig();
        HexConfig.Profile mc = new HexConfig.Profile("MC Fire", new ArrayList<>(List.of("ff5555", "aa0000")), false);
        mc.mc = true;
        HexConfig.Profile sc = new HexConfig.Profile("Caps", new ArrayList<>(RB), true);
        sc.font = "smallcaps";
        sc.italic = true;
        cfg.profiles = new ArrayList<>(List.of(mc, sc));
        cfg.hexType = 0;
        assertEquals("&cH&4i", format("Hi", cfg));
        cfg.autoType = false;
        // With auto-type off, hexType 0 writes the profile's exact colours.
        assertEquals("&#ff5555H&#aa0000i", format("Hi", cfg));
        cfg.activeProfile = 1;
        // The second profile's font replaces the letters, and &l&o follows each colour.
        assertEquals("&#ff0000&l&o\u1d00&#0000ff&l&o\u0299", format("ab", cfg));
        cfg.autoApply = false;
        assertEquals("ab", format("ab", cfg));
    }

    @Test void hexToRgbTakesOnlyThreeOrSixHexDigits() {
        // #F80 doubles each digit to ff8800.
        assertArrayEquals(new int[]{255, 136, 0}, hexToRgb("#F80"));
        assertArrayEquals(new int[]{18, 52, 86}, hexToRgb("123456"));
        // Five or seven digits, non-hex letters, empty text and null all give null.
        for (String bad : new String[]{null, "", "12345", "ggg", "#1234567"}) assertNull(hexToRgb(bad));
    }

    @Test void coloursBoxTextKeepsItsCharactersAndColoursEachToken() {
        // Splitting before and after each space, comma and semicolon gives six tokens (ff0000,
        // comma, space, #00f, semicolon, zz); only the two hex tokens get their own colour, the
        // rest grey.
        Component c = colorHexComponent("ff0000, #00f;zz");
        assertEquals("ff0000, #00f;zz", c.getString());
        List<Integer> cols = new ArrayList<>();
        c.visit((st, t) -> cols.add(st.getColor().getValue()), net.minecraft.network.chat.Style.EMPTY);
        assertEquals(List.of(0xFF0000, 0xAAAAAA, 0xAAAAAA, 0x0000FF, 0xAAAAAA, 0xAAAAAA), cols);
    }

    @Test void menuGradientIsSeamless() {
        // Phases count modulo 1: floor turns -0.75 into 0.25 and 1.0 into 0.0.
        assertArrayEquals(uiGradientColor(0.0), uiGradientColor(1.0));
        assertArrayEquals(uiGradientColor(0.25), uiGradientColor(-0.75));
        assertArrayEquals(hsvColor(0.0), hsvColor(3.0));
        // Hue 0.5 falls in sector 3 with f = 0, so (p, q, v) = (0, 1, 1), which is cyan.
        assertArrayEquals(new int[]{0, 255, 255}, hsv(0.5f, 1f, 1f));
    }
}
