/*
 * Checks the Hex Gradient Text Generator screen through real input: what Copy puts on the
 * clipboard, and where the colours box gets its colours. Before each test the generator's format
 * flags, the shadow and its hex type are cleared so earlier tests leave nothing behind, and the
 * screen is reopened from the menu.
 */
package com.jalverio;

import com.jalverio.gui.HexGeneratorScreen;
import com.jalverio.gui.HexProfileListScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class GeneratorTest {
    @BeforeAll static void launch() throws Exception { start(); }

    @BeforeEach void open() {
        cfg().genBold = cfg().genItalic = cfg().genUnderline = cfg().genStrike = cfg().genObf = cfg().shadow = false;
        cfg().genHexType = 0;
        reopen();
    }

    /** Clicked in the middle of the menu button: the held button must not add a stop to the gradient bar under it. */
    private static void reopen() {
        mc.setScreen(null);
        key("k");
        click("Hex Gradient Text Generator");
        assertInstanceOf(HexGeneratorScreen.class, mc.screen);
    }

    @Test void copyPutsTheMarkupOnTheClipboard() {
        fill(0, "Hey");
        fill(1, "ff0000, 0000ff");
        click("Bold"); click("Magic");
        click("Copy");
        // Three letters from red to blue give a middle letter of 800080, and Bold and Magic add
        // &l&k after each colour.
        assertEquals("&#ff0000&l&kH&#800080&l&ke&#0000ff&l&ky", clipboard());
        // Forward, forward, back, forward moves the type from 0 to 2, the MiniMessage gradient.
        click("Mikser"); click("Mikser");
        rightClick("Mikser"); click("Mikser");
        assertEquals(Lang.sc("Mikser: <gradient>"), label("Mikser"));
        click("Shadow: ");
        click("Copy");
        // With no shadow colour set, the shadow is the stops' mean at a quarter: (127, 0, 127) / 4
        // gives 1f001f.
        assertEquals("<shadow:#1f001f><gradient:#ff0000:#0000ff><bold><obfuscated>Hey", clipboard());
        click("Shadow colour");
        click(471, 155); click("Set"); click("Done");
        click("Italic"); click("Underline"); click("Strike"); click("Font");
        click("Copy");
        // The tags keep a fixed order whatever order the buttons were clicked in, and the font
        // replaces the letters.
        assertEquals("<shadow:#ffffff><gradient:#ff0000:#0000ff><bold><italic><underlined><strikethrough><obfuscated>\uD835\uDC07\uD835\uDC1E\uD835\uDC32", clipboard());
    }

    @Test void coloursComeFromProfilesBarAndPickerAndInputsAreKept() {
        cfg().activeProfile = profile("Ocean");
        click("Profile:");
        // Stepping the profile fills the colours box with the next profile's colours.
        assertEquals(String.join(", ", cfg().profiles.get(profile("Ocean") + 1).colors), box(1).getValue());
        click("Profiles list");
        assertInstanceOf(HexProfileListScreen.class, mc.screen);
        fill(0, "sunset");
        // Clicks the first row of the list filtered to sunset.
        click(300, (int) field(mc.screen, "listTop") + 11);
        assertEquals("ff8a5c, ff5f8f", box(1).getValue());
        click(150 + 60, 112);   // a stop at a quarter: resampled
        assertEquals(12, box(1).getValue().split(", ").length);
        click("Picker");
        click("Clear list"); click(471, 155); click("Set"); click("Done");
        assertEquals("ffffff", box(1).getValue());
        fill(0, "Kept");
        click("Italic");
        // Back and reopen must keep the name, the colours and the Italic state.
        click("Back");
        reopen();
        assertEquals(java.util.List.of("Kept", "ffffff", Lang.sc("Italic: ON")), java.util.List.of(box(0).getValue(), box(1).getValue(), label("Italic")));
    }
}
