/*
 * Starts the game as Mod Menu's Configure button would, then checks the start-up state. It expects
 * the main menu shown first, the config file written, eleven key mappings in a fixed order with
 * translated names, and a chat hook that rewrites sent messages.
 */
package com.jalverio;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.jalverio.gui.HexMenuScreen;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

/** Started as Mod Menu's Configure button does. */
class StartTest {
    @BeforeAll static void launch() throws Exception { start("--modmenu"); }

    @Test void modMenuConfigScreenIsTheMainMenu() {
        assertInstanceOf(HexMenuScreen.class, mc.screen);
        click("Done");
        assertNull(mc.screen);
    }

    @Test void startCreatesTheConfigRegistersKeysAndHooksChat() {
        assertTrue(output().contains("[JalveRio] onInitializeClient - done"));
        assertTrue(Files.exists(dir.resolve("config/jalverio.json")));
        List<String> names = Arrays.stream(JalveRioClient.keyMappings()).map(KeyMapping::getName).toList();
        // This order is the index order that the other tests use with keyMappings().
        assertEquals(List.of("menu", "toggle", "enable", "hex", "profile", "profile_prev", "generator", "picker", "hextoggle", "mctoggle", "mccycle"),
                names.stream().map(n -> n.substring("key.jalverio.".length())).toList());
        assertEquals("Open menu", Component.translatable(names.get(0)).getString());
        // Sending hi goes through the registered listener, which wraps the text in a gradient tag.
        assertEquals("<gradient:#3aa8ff:#2f6bd6:#3aa8ff:#2f6bd6>hi", ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage("hi"));
    }
}
