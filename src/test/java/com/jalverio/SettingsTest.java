/*
 * Drives the settings screen's buttons and the keybinds screen, checking each config field, button
 * labels, reset to defaults and the options file. Left and right clicks move cycling settings in
 * opposite directions. The second test rebinds mappings by clicking a binding and then pressing a
 * key or mouse button, and finishes by restoring the defaults.
 */
package com.jalverio;

import java.nio.file.Files;

import com.jalverio.gui.HexKeybindsScreen;
import com.jalverio.gui.HexSettingsScreen;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class SettingsTest {
    @BeforeAll static void launch() throws Exception { start(); }

    private static void openSettings() { key("k"); click("Settings"); assertInstanceOf(HexSettingsScreen.class, mc.screen); }

    @Test void settingsButtonsChangeEachSetting() {
        openSettings();
        click("Auto-colour");
        assertFalse(cfg().autoApply);
        click("HEX");
        assertEquals(3, cfg().hexType);
        // Right-clicks step back one at a time: 3, then 2, then 1.
        rightClick("HEX"); rightClick("HEX");
        assertEquals(1, cfg().hexType);
        rightClick("Button style");
        assertEquals(1, cfg().buttonTheme);
        click("Button style"); click("Button style");
        assertEquals(Lang.sc("Button style: Neon"), label("Button style"));
        // The menu gradient colour at 0.3 is sampled before the change, so it can be compared
        // after the setting moves.
        int[] logo = HexFormatter.uiGradientColor(0.3);
        click("Menu gradient");
        assertEquals(0, cfg().uiGradient);
        assertFalse(java.util.Arrays.equals(logo, HexFormatter.uiGradientColor(0.3)), "titles and border recoloured");
        rightClick("Menu gradient"); rightClick("Menu gradient");
        assertEquals(9, cfg().uiGradient);
        click("Anim. border");
        assertFalse(cfg().animBorder);
        click("Safe writing");
        assertFalse(cfg().safeWriting);
        click("Counter box");
        assertFalse(cfg().counterShow);
        click("Counter side");
        assertTrue(cfg().counterRight);
        click("Auto mode");
        assertFalse(cfg().autoType);
        click("Language");
        assertEquals("pl", cfg().language);
        // The labels are rebuilt at once, so the Language button now reads in Polish.
        assertNotNull(widget("Jezyk: PL"));
        key("Escape");
        assertNotNull(widget("Ustawienia"));
        // The menu key is moved to J before the reset, so the test can see that resetting also
        // puts the mapping back on K.
        JalveRioClient.keyMappings()[0].setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_J));
        click("Ustawienia");
        click("Resetuj ustawienia");
        HexConfig d = new HexConfig();
        assertTrue(cfg().autoApply == d.autoApply && cfg().hexType == d.hexType && cfg().uiGradient == d.uiGradient && cfg().buttonTheme == d.buttonTheme
                && cfg().safeWriting && cfg().counterShow && !cfg().counterRight && cfg().autoType && cfg().animBorder && "en".equals(cfg().language));
        assertEquals(GLFW.GLFW_KEY_K, JalveRioClient.keyMappings()[0].getKey().getValue());
        key("Escape", "Escape");
    }

    @Test void keybindsTakeAKeyOrMouseButtonEscUnbindsDefaultsRestore() throws Exception {
        openSettings();
        click("Keybinds");
        assertInstanceOf(HexKeybindsScreen.class, mc.screen);
        KeyMapping menu = JalveRioClient.keyMappings()[0], picker = JalveRioClient.keyMappings()[7];
        click("Open menu");
        // After a binding's button is clicked, the next key press becomes its key. J is saved to
        // options.txt under its GLFW code 74.
        hold("j");
        assertEquals(GLFW.GLFW_KEY_J, menu.getKey().getValue());
        assertEquals("Open menu: J", label("Open menu"));
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("key_key.jalverio.menu:KEYSYM:74"));
        click("Colour picker");
        // A mouse button press binds too; button 2 is stored as a MOUSE key rather than a KEYSYM.
        press(320, 340, 2);
        assertEquals(InputConstants.Type.MOUSE.getOrCreate(2), picker.getKey());
        click("Open menu");
        // While a binding is waiting, Escape unbinds it instead of closing the screen.
        hold("Escape");
        assertEquals(InputConstants.UNKNOWN, menu.getKey());
        assertInstanceOf(HexKeybindsScreen.class, mc.screen);
        click("Defaults");
        assertEquals(GLFW.GLFW_KEY_K, menu.getKey().getValue());
        // Defaults leaves the picker unbound, which is its default key.
        assertEquals(InputConstants.UNKNOWN, picker.getKey());
        key("Escape", "Escape", "Escape");
        assertNull(mc.screen);
        // K opens the menu again, which shows the restored mapping is live in the key table.
        key("k");
        assertNotNull(mc.screen);
        key("Escape");
    }
}
