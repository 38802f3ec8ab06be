/*
 * Checks what the JSON config keeps across a reload, and what loading does with a file it cannot
 * parse. The first test changes settings through the UI and adds a user profile, a favourite and a
 * nick directly. It then saves, reads the file and compares it with a new HexConfig.load() result.
 * The second test writes broken JSON and expects the defaults back, with the broken text kept in a
 * .bak file.
 */
package com.jalverio;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class PersistenceTest {
    @BeforeAll static void launch() throws Exception { start(); }

    @Test void settingsOwnProfilesFavouritesNicksAndGeneratorInputsSurviveARestart() throws Exception {
        // The number of profiles before the addition is the index the new profile must have after
        // a reload.
        int builtins = cfg().profiles.size();
        key("k");
        click("Settings");
        click("Auto-colour");
        // One click switches the language from en to pl, which the reload then has to keep.
        click("Language");
        key("Escape");
        click("Hex Gradient Text Generator");
        fill(0, "Kept text");
        key("Escape", "Escape");
        cfg().profiles.add(new HexConfig.Profile("Mine", new ArrayList<>(List.of("123456")), true));
        cfg().favourites.add("Mine");
        cfg().nickProfiles.add(new HexConfig.NickProfile("Nick", "Me", List.of("ff0000"), 12));
        cfg().save();
        // Only the one user profile is written to the file; the built-ins are not saved and come
        // back from load.
        assertEquals(1, JsonParser.parseString(Files.readString(dir.resolve("config/jalverio.json"))).getAsJsonObject().getAsJsonArray("profiles").size());

        HexConfig again = HexConfig.load();
        assertFalse(again.autoApply);
        assertEquals("pl", again.language);
        assertEquals("Kept text", again.genText);
        assertEquals(builtins + 1, again.profiles.size());
        HexConfig.Profile mine = again.profiles.get(builtins);
        assertEquals(List.of("Mine", List.of("123456"), true, false), List.of(mine.name, mine.colors, mine.bold, mine.builtin));
        assertTrue(again.profiles.get(0).builtin);
        assertTrue(again.favourites.contains("Mine"));
        assertEquals("Me", again.nickProfiles.get(0).text);
    }

    @Test void anUnreadableConfigIsKeptBeforeTheDefaultsAreSaved() throws Exception {
        // The JSON lacks its closing brace, so parsing fails.
        String broken = "{ \"language\": \"pl\", \"profiles\": [ { \"name\": \"Mine\", \"colors\": [\"123456\"] } ]";
        Files.writeString(dir.resolve("config/jalverio.json"), broken);
        assertEquals("en", HexConfig.load().language);
        assertEquals(broken, Files.readString(dir.resolve("config/jalverio.json.bak")));
    }
}
