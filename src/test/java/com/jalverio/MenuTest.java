/*
 * Opens each main menu button and checks the class of screen it shows, that Escape returns to the
 * menu, and that Done closes everything. It then exercises the how-to guide's search, its scroll
 * buttons and its Polish text. The guide's lines list is read once and changes in place with each
 * search.
 */
package com.jalverio;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jalverio.gui.*;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class MenuTest {
    @BeforeAll static void launch() throws Exception { start(); }

    @Test void menuButtonsOpenTheirScreensAndDoneCloses() {
        // LinkedHashMap keeps insertion order, so the buttons are visited in the order listed.
        Map<String, Class<? extends Screen>> screens = new LinkedHashMap<>();
        screens.put("Chat AutoGradient", HexScreen.class);
        screens.put("Hex Gradient Text Generator", HexGeneratorScreen.class);
        screens.put("Nick Hex Colorizer", HexNickColorizer.class);
        screens.put("MC Nick Colorizer", HexMcStudioScreen.class);
        screens.put("Settings", HexSettingsScreen.class);
        screens.put("How to use?", HexHowToScreen.class);
        key("k");
        screens.forEach((label, type) -> {
            click(label);
            assertInstanceOf(type, mc.screen, label);
            key("Escape");
            assertInstanceOf(HexMenuScreen.class, mc.screen);
        });
        click("Done");
        assertNull(mc.screen);
    }

    @Test void guideSearchFiltersSectionsAndScrolls() {
        key("k");
        click("How to use?");
        List<String> lines = field(mc.screen, "lines");
        assertEquals("Opening the menu", lines.get(0));
        fill(0, "star");
        assertTrue(lines.contains("Favourites star"));
        assertFalse(lines.contains("Opening the menu"));
        fill(0, "zzqq");
        assertEquals(List.of("No results."), lines);
        fill(0, "");
        // A wheel notch down scrolls by 2, the Down button adds 6 to reach 8, and Up takes those 6
        // away again.
        wheel(320, 150, true);
        assertEquals(2, (int) field(mc.screen, "scroll"));
        click("Down");
        assertEquals(8, (int) field(mc.screen, "scroll"));
        click("Up");
        assertEquals(2, (int) field(mc.screen, "scroll"));
        key("Escape", "Escape");
        // The language is set before K, so the menu is built with Polish labels and the guide
        // button is found by its Polish text.
        cfg().language = "pl";
        key("k");
        click("Jak uzywac?");
        assertEquals("Otwieranie menu", ((List<String>) field(mc.screen, "lines")).get(0));
        key("Escape", "Escape");
        // English is restored so later clicks by English label still find their buttons.
        cfg().language = "en";
    }
}
