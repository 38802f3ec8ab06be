/*
 * Checks the profile list screens reached from the editor, covering search, filter chips,
 * favourite stars, scrolling and picking, plus the Create profile form's checks. openList starts
 * from no screen with Sunset active, opens one list and returns its filtered index list. Later
 * typing and clicks change that list in place, so a test keeps asserting on the same reference.
 * Private layout fields such as listTop, chipRects and scroll are read through field() and turned
 * into click coordinates.
 */
package com.jalverio;

import java.util.List;

import com.jalverio.gui.HexCreateProfileScreen;
import com.jalverio.gui.HexProfileListScreen;
import com.jalverio.gui.HexScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

/** Profile lists and the Create profile screen. */
class ListsTest {
    @BeforeAll static void launch() throws Exception { start(); }

    /**
     * Clearing the screen first lets K open the menu whatever the previous test left open, so
     * every list is reached by the same path.
     */
    private static List<Integer> openList(String button) {
        mc.setScreen(null);
        cfg().activeProfile = profile("Sunset");
        key("k");
        click("Chat AutoGradient");
        click(button);
        assertInstanceOf(HexProfileListScreen.class, mc.screen);
        return field(mc.screen, "filtered");
    }

    @Test void listSearchesStarsScrollsAndPicks() {
        List<Integer> shown = openList("All");
        // listTop is the y of the first row. Rows are 22 apart and +11 aims at a row's middle, so
        // top + 11 + 22 * 4 hits the fifth row.
        int top = field(mc.screen, "listTop");
        assertEquals(cfg().profiles.size(), shown.size());
        // The search matches more than the shown name: the word czerwony finds Red-Crimson.
        fill(0, "czerwony");
        assertTrue(shown.contains(profile("Red-Crimson")) && !shown.contains(profile("Ocean")));
        fill(0, "minecraft");
        assertTrue(shown.size() > 100 && shown.stream().allMatch(i -> cfg().profiles.get(i).mc));
        fill(0, "");
        // chipRects[1] is the second chip, here the Minecraft filter. Clicking 2 px inside its
        // corner turns it on, and the second click below turns it off again.
        int[] mcChip = ((int[][]) field(mc.screen, "chipRects"))[1];
        click(mcChip[0] + 2, mcChip[1] + 2);
        assertTrue(shown.stream().allMatch(i -> cfg().profiles.get(i).mc));
        click(mcChip[0] + 2, mcChip[1] + 2);
        // A right-click on a row's star adds a favourite at once, while removing one waits for a
        // confirmation.
        rightClick(300, top + 11 + 22 * 4);
        assertTrue(cfg().favourites.contains("Sunset"));
        rightClick(300, top + 11);
        assertTrue(cfg().favourites.contains("Demo-Creator Ocean"), "removal waits for Yes");
        // The Yes button of the removal prompt sits at 368, 36.
        click(368, 36);
        assertFalse(cfg().favourites.contains("Demo-Creator Ocean"));
        // One wheel notch down moves the list by 3 rows.
        wheel(300, 200, true);
        assertEquals(3, (int) field(mc.screen, "scroll"));
        // Dragging the scrollbar at x 499 from the top to the bottom reaches the last page. The
        // highest scroll is size - 9, so nine rows fit on the screen.
        drag(499, top + 2, 499, 330);
        assertEquals(shown.size() - 9, (int) field(mc.screen, "scroll"));
        fill(0, "glacier");
        // Picking a row makes that profile active and goes back to the editor in the same click.
        click(300, top + 11);
        assertEquals("Glacier", cfg().profiles.get(cfg().activeProfile).name);
        assertInstanceOf(HexScreen.class, mc.screen);
        assertEquals("8fe3ff, cfeeff", box(1).getValue(), "the held click must not land on the editor's gradient bar");
    }

    @Test void eachListShowsItsKind() {
        assertTrue(openList("Built-in").stream().allMatch(i -> cfg().profiles.get(i).builtin));
        List<Integer> fav = openList("Favourites");
        assertEquals(cfg().favourites.size(), fav.size());
        assertTrue(fav.stream().allMatch(i -> cfg().favourites.contains(cfg().profiles.get(i).name)));
        assertTrue(openList("Your profiles").stream().noneMatch(i -> cfg().profiles.get(i).builtin));
    }

    /**
     * The form checks an empty name first, then a name that already exists ignoring case (ocean
     * against Ocean), then whether there is at least one usable colour. No profile is added while
     * any check fails.
     */
    @Test void createProfileScreenRefusesBadInputThenAddsTheProfile() {
        openList("Your profiles");
        click("Create profile");
        assertInstanceOf(HexCreateProfileScreen.class, mc.screen);
        int n = cfg().profiles.size();
        click("Create profile");
        assertEquals("Enter a profile name!", field(mc.screen, "flashMsg"));
        fill(0, "ocean");
        click("Create profile");
        assertEquals("A profile with this name already exists!", field(mc.screen, "flashMsg"));
        fill(0, "Cold one");
        // Neither zz nor #12 is accepted as a colour, so the list counts as empty.
        fill(1, "zz, #12");
        click("Create profile");
        assertEquals("Enter at least 1 hex colour!", field(mc.screen, "flashMsg"));
        assertEquals(n, cfg().profiles.size());
        fill(2, "winter mine");
        click("Picker");
        // Clear list empties the colours before the white swatch is set, which leaves only ffffff.
        click("Clear list"); click(471, 155); click("Set"); click("Done");
        assertEquals(List.of("Cold one", "ffffff", "winter mine"), List.of(box(0).getValue(), box(1).getValue(), box(2).getValue()));
        // A three-digit abc is kept as it is, and #123456 is stored without its #.
        fill(1, "abc, #123456");
        click("Bold");
        click("Font");
        click("Create profile");
        assertInstanceOf(HexProfileListScreen.class, mc.screen);
        HexConfig.Profile p = cfg().profiles.get(n);
        // The new profile is appended at index n and made active. One Font click selects the bold
        // font.
        assertEquals(List.of("Cold one", List.of("abc", "123456"), "winter mine", true, "bold", n),
                List.of(p.name, p.colors, p.tags, p.bold, p.font, cfg().activeProfile));
        assertEquals(List.of(n), field(mc.screen, "filtered"));
    }
}
