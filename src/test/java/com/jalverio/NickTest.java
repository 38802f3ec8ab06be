/*
 * Tests both nick tools reached from the menu. The hex colorizer is checked for its copy output,
 * format switches, palette choice and saved nicks, and the Minecraft-code colorizer for brush
 * painting. open clears the screen and reopens the tool through the menu, so each test starts on a
 * new tool screen. Results are read from the clipboard and the input boxes.
 */
package com.jalverio;

import com.jalverio.gui.HexMcStudioScreen;
import com.jalverio.gui.HexNickColorizer;
import com.jalverio.gui.HexNickListScreen;
import com.jalverio.gui.HexProfileListScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

/** Nick Hex Colorizer and MC Nick Colorizer. */
class NickTest {
    @BeforeAll static void launch() throws Exception { start(); }

    private static void open(String button) { mc.setScreen(null); key("k"); click(button); }

    @Test void nickColorizerCopiesTheNickAndTheBugVersion() {
        open("Nick Hex Colorizer");
        fill(1, "Ab");
        fill(2, "ff0000, 0000ff");
        click("Copy Nick");
        // Each letter takes the next colour of the list: A gets ff0000 and b gets 0000ff.
        assertEquals("&#ff0000A&#0000ffb", clipboard());
        // The swatches are 16 px apart starting at x 150, so 150 + 12 * 16 + 6 = 348 lands inside
        // the thirteenth one.
        click(150 + 12 * 16 + 6, 118);   // fallback &c
        click("Copy Bug");
        // With fallback &c chosen, the bug version ends each colour with c: ff0000 becomes ff000c
        // and 0000ff becomes 0000fc.
        assertEquals("&#ff000cA&#0000fcb", clipboard());
        click("Swap digit");
        click("HEX:");
        click("Bold");
        click("Copy Nick");
        // After HEX: and Bold, each colour is written as <#rrggbb> followed by &l, and the c
        // endings stay.
        assertEquals("<#ff000c>&lA<#0000fc>&lb", clipboard());
        cfg().activeProfile = profile("Ocean");
        // Palette loads the profile right after the active one (Ocean + 1), while a right-click
        // loads the active profile itself.
        click("Palette");
        assertEquals(String.join(", ", cfg().profiles.get(profile("Ocean") + 1).colors), box(2).getValue());
        rightClick("Palette");
        assertEquals("3aa8ff, 2f6bd6", box(2).getValue());
        click("Choose palette");
        assertInstanceOf(HexProfileListScreen.class, mc.screen);
        fill(0, "glacier");
        click(300, (int) field(mc.screen, "listTop") + 11);
        assertEquals("8fe3ff, cfeeff", box(2).getValue());
    }

    @Test void nicksAreSavedSearchedLoadedAndDefault() {
        open("Nick Hex Colorizer");
        fill(0, "Mine"); fill(1, "Xy"); fill(2, "123456");
        click("Save nick");
        fill(0, "Other"); fill(1, "Zz");
        click("Save nick");
        // Set default stores the nick on screen, so reopening the tool starts with Zz.
        click("Set default");
        assertEquals(java.util.List.of("Mine", "Other"), cfg().nickProfiles.stream().map(n -> n.name).toList());
        open("Nick Hex Colorizer");
        assertEquals("Zz", box(1).getValue());
        click("Saved nicks");
        assertInstanceOf(HexNickListScreen.class, mc.screen);
        fill(0, "min");
        assertEquals(java.util.List.of(0), field(mc.screen, "filtered"));
        // The first row of the nick list is at y 83, and picking it loads all three boxes.
        click(200, 83);
        assertInstanceOf(HexNickColorizer.class, mc.screen);
        assertEquals(java.util.List.of("Mine", "Xy", "123456"), java.util.List.of(box(0).getValue(), box(1).getValue(), box(2).getValue()));
    }

    @Test void mcColorizerPaintsLettersWithTheBrush() {
        open("MC Nick Colorizer");
        assertInstanceOf(HexMcStudioScreen.class, mc.screen);
        // Brush swatches are 34 px apart from x 184, so 184 + 2 * 34 + 16 is the middle of the
        // third one.
        click(184 + 2 * 34 + 16, 88 + 9);   // brush &a
        click(248, 138);                     // first letter
        click("Copy code");
        // Only the clicked first letter takes the brush; the other letters keep &f.
        assertEquals("&aN&fo&fv&fa&f_&fQ&fu&fi&fl&fl", clipboard());
        click("Paint all");
        click("Copy code");
        assertEquals("&aN&ao&av&aa&a_&aQ&au&ai&al&al", clipboard());
        // Reset goes back to &f on every letter before MC profile paints, so the earlier brush
        // strokes do not carry over.
        click("Reset");
        click("MC profile");
        click("Copy code");
        assertEquals("&cN&4o&0v&4a&c_&4Q&0u&4i&cl&4l", clipboard());
        // A right-click on MC profile paints with a different pattern than a left-click.
        rightClick("MC profile");
        click("Copy code");
        assertEquals("&dN&3o&dv&3a&d_&3Q&du&3i&dl&3l", clipboard());
    }
}
