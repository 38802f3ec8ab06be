/*
 * Plays the Chat AutoGradient editor and its colour picker with real clicks and checks the config,
 * the text boxes and, by reflection, private screen fields. Before each test the screen is closed,
 * Ocean is made active and the editor is reopened from the menu opened with k, so every test
 * starts from Ocean's name and colours. Box 0 holds the profile name and box 1 the comma-separated
 * colours.
 */
package com.jalverio;

import java.util.List;

import com.jalverio.gui.HexColorPicker;
import com.jalverio.gui.HexScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

/** Chat AutoGradient editor and the colour picker. */
class EditorTest {
    @BeforeAll static void launch() throws Exception { start(); }

    @BeforeEach void open() {
        mc.setScreen(null);
        cfg().activeProfile = profile("Ocean");
        key("k");
        click("Chat AutoGradient");
        assertInstanceOf(HexScreen.class, mc.screen);
    }

    /**
     * An empty colours box still counts as 1, because splitting an empty string returns one empty
     * entry.
     */
    private static int colourCount() { return box(1).getValue().split(", ").length; }

    @Test void editorShowsTheActiveProfileAndItsOptions() {
        assertEquals("Ocean", box(0).getValue());
        assertEquals("3aa8ff, 2f6bd6", box(1).getValue());
        // Left click steps to the next profile and right click back; the Font button cycles the
        // same way, and two right clicks from bold are expected to land on superscript.
        click("Profile:");
        assertEquals("Ocean SmallCaps", box(0).getValue());
        rightClick("Profile:");
        assertEquals("Ocean", box(0).getValue());
        click("Bold");
        assertEquals(Lang.sc("Bold: ON"), label("Bold"));
        click("Font");
        assertEquals(Lang.sc("Font: bold"), label("Font"));
        rightClick("Font"); rightClick("Font");
        assertEquals(Lang.sc("Font: superscript"), label("Font"));
        click("Shadow (gradient)");
        assertTrue(cfg().shadow);
        click("Shadow colour");
        assertInstanceOf(HexColorPicker.class, mc.screen);
        // This picker point followed by Set is expected to yield white, here and in the other
        // tests.
        click(471, 155);
        click("Set");
        click("Done");
        assertEquals("ffffff", cfg().shadowColor);
        assertEquals(Lang.sc("Shadow colour: #ffffff"), label("Shadow colour"));
    }

    @Test void gradientBarAddsRemovesAndDispersesStops() {
        // A click on the bar adds a stop and the two-stop gradient is resampled to 12 colours; a
        // right click on the same spot removes it and restores the two colours.
        click(219, 120);
        assertEquals(12, colourCount());
        rightClick(219, 120);
        assertEquals("3aa8ff, 2f6bd6", box(1).getValue());
        click(219, 120);
        // Drags the re-added stop left, then Disperse leaves three colours, and a further click on
        // the bar no longer adds one.
        drag(368, 120, 300, 120);
        click("Disperse");
        assertEquals(3, colourCount());
        click(250, 120);
        assertEquals(3, colourCount(), "dispersed stops are locked");
        fill(1, "ff0000, 00ff00, 0000ff, fff");
        // Typing four colours must rebuild the bar's own stops list, read through reflection.
        assertEquals(4, ((List<?>) field(field(mc.screen, "gradBar"), "stops")).size());
    }

    @Test void createProfileRefusesTakenNamesAndDeleteRefusesBuiltIns() {
        int n = cfg().profiles.size();
        fill(0, "Round Trip");
        fill(1, "ff0000, 00ff00");
        click("Bold"); click("Font");
        click("Picker"); click("Done");   // back from the picker: the edits are kept
        // The new profile is appended at index n and becomes active; a second Create with the same
        // name is refused and the count stays n + 1.
        click("Create profile");
        HexConfig.Profile p = cfg().profiles.get(n);
        assertEquals(List.of("Round Trip", List.of("ff0000", "00ff00"), true, "bold", n), List.of(p.name, p.colors, p.bold, p.font, cfg().activeProfile));
        click("Create profile");
        assertEquals(n + 1, cfg().profiles.size());
        assertEquals("A profile with this name already exists!", field(mc.screen, "flashMsg"));
        // Deleting the new profile makes another one active, and the Bold and Font labels must
        // follow that profile.
        click("Delete profile");
        assertEquals(n, cfg().profiles.size());
        HexConfig.Profile q = cfg().profiles.get(cfg().activeProfile);
        assertEquals(List.of(Lang.sc("Bold: " + (q.bold ? "ON" : "OFF")), Lang.sc("Font: " + q.font)), List.of(label("Bold"), label("Font")));
        click("Delete profile");
        assertEquals(n, cfg().profiles.size());
        assertEquals("Can't delete a built-in profile!", field(mc.screen, "flashMsg"));
    }

    @Test void pickerBuildsTheColourListAndHandsItBack() {
        click("Picker");
        assertInstanceOf(HexColorPicker.class, mc.screen);
        click("Copy colour");
        assertEquals("00ffff", clipboard(), "the opening click must not land on the SV square");
        // The list is the picker's own object, so the assertions below see each change the screen
        // makes to it.
        List<String> list = field(mc.screen, "colors");
        click(471, 155);
        click("Set");
        assertEquals(List.of("3aa8ff", "2f6bd6", "ffffff"), list);
        // y = 44 + 50 is a third of the way down the 150-pixel hue strip, which the test expects
        // to be green.
        click(353, 44 + 150 / 3);   // hue 1/3: green
        click(329, 45);             // full saturation and value
        click("Set");
        int[] green = HexFormatter.hexToRgb(list.get(3));
        assertTrue(green[1] > 240 && green[0] < 16 && green[2] < 16, list.get(3));
        click("Undo");
        assertEquals(3, list.size());
        // Swatches sit 22 pixels apart from x 130: this drags the third entry to the first slot,
        // and 130 + 22 + 9 below selects the second.
        drag(130 + 44 + 9, 223, 139, 223);
        assertEquals(List.of("ffffff", "3aa8ff", "2f6bd6"), list);
        click(130 + 22 + 9, 223);
        click("Remove selected");
        assertEquals(List.of("ffffff", "2f6bd6"), list);
        click("Done");
        // Done hands the list back as the colours box text; an emptied list leaves the box empty.
        assertEquals("ffffff, 2f6bd6", box(1).getValue());
        click("Picker");
        click("Clear list");
        click("Done");
        assertEquals("", box(1).getValue());
    }
}
