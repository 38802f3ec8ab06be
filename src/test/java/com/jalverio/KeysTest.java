/*
 * Drives the running client through the mod's key mappings and checks which screen opens, which
 * config field changes and which system chat line is printed. launch starts the game once for the
 * class and gives six mappings letter keys. It then rebuilds the key table so that presses reach
 * those mappings. The tests share one config: they set fields on it directly before pressing keys,
 * then read it back through cfg().
 */
package com.jalverio;

import java.util.List;

import com.jalverio.gui.HexColorPicker;
import com.jalverio.gui.HexGeneratorScreen;
import com.jalverio.gui.HexMenuScreen;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class KeysTest {
    @BeforeAll static void launch() throws Exception {
        start();
        // Each index follows the order of keyMappings() shown in StartTest, so E, H, G, P, M and C
        // go to enable, hex, generator, picker, mctoggle and mccycle. A -1 entry leaves that
        // mapping on the key it already has.
        int[] keys = {-1, -1, GLFW.GLFW_KEY_E, GLFW.GLFW_KEY_H, -1, -1, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_P, -1, GLFW.GLFW_KEY_M, GLFW.GLFW_KEY_C};
        for (int i = 0; i < keys.length; i++) if (keys[i] >= 0) JalveRioClient.keyMappings()[i].setKey(InputConstants.Type.KEYSYM.getOrCreate(keys[i]));
        // setKey only changes the mapping's own field; key presses are routed through the table
        // that resetMapping rebuilds, so without this call the new letters would click nothing.
        KeyMapping.resetMapping();
    }

    /**
     * Waits until the game output holds the text as a system chat line, so the text must match the
     * printed message exactly.
     */
    private static void said(String text) { until("message " + text, () -> output().contains("[System] " + text)); }

    @Test void keysOpenTheMenuGeneratorAndPicker() {
        key("k");
        assertInstanceOf(HexMenuScreen.class, mc.screen);
        key("Escape");
        assertNull(mc.screen);
        key("g");
        assertInstanceOf(HexGeneratorScreen.class, mc.screen);
        key("Escape");
        cfg().activeProfile = profile("Ocean");
        key("p");
        assertInstanceOf(HexColorPicker.class, mc.screen);
        click(471, 155);   // white swatch
        click("Set");
        click("Done");
        // The two Ocean colours are still there with white after them, so Set adds the swatch to
        // the active profile's list instead of replacing it.
        assertEquals(List.of("3aa8ff", "2f6bd6", "ffffff"), cfg().profiles.get(profile("Ocean")).colors);
    }

    @Test void keysToggleSettingsAndSayIt() {
        key("Left");
        assertFalse(cfg().autoApply);
        said("Hexie says you disabled auto-colouring!");
        key("Left");
        assertTrue(cfg().autoApply);
        key("e");
        assertFalse(cfg().enabled);
        said("Hexie says you disabled the mod!");
        key("e");
        // Starting from 2 makes the two Right presses a round trip: 2 goes to 0 and then back to
        // 2.
        cfg().hexType = 2;
        key("Right");
        assertEquals(0, cfg().hexType);
        said("Hexie says you switched HEX to &#RRGGBB");
        key("Right");
        assertEquals(2, cfg().hexType);
        // M flips between 2 and 3 instead of stepping through every type.
        key("m");
        assertEquals(3, cfg().hexType);
        key("m");
        assertEquals(2, cfg().hexType);
        key("h", "h", "h");
        assertEquals(0, cfg().hexType);
        said("Hexie says you changed HEX type to &#RRGGBB");
    }

    @Test void arrowsCycleFavouritesAndTheMcKeyMcProfiles() {
        cfg().activeProfile = profile("Ocean");
        // Up moves to the next favourite: from Ocean to Ocean SmallCaps, then on to profile 0.
        key("Up");
        assertEquals("Ocean SmallCaps", cfg().profiles.get(cfg().activeProfile).name);
        said("Hexie says you switched favourite profile to Ocean SmallCaps");
        key("Up");
        assertEquals(0, cfg().activeProfile);
        key("Down", "Down");
        assertEquals("Ocean", cfg().profiles.get(cfg().activeProfile).name);
        key("c");
        assertEquals("MC Fire", cfg().profiles.get(cfg().activeProfile).name);
        said("Hexie says you picked MC profile MC Fire");
        // With the favourites emptied, Up prints a hint rather than switching.
        cfg().favourites.clear();
        key("Up");
        said("No favourites - add profiles with the star on the list");
    }
}
