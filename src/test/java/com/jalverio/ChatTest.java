/*
 * Drives the real chat screen through the Game helpers and checks what the mod sends and how it
 * limits the chat input. Both tests change the shared game config and set the flags they touch
 * back at the end, since later steps read the same config.
 */
package com.jalverio;

import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.jalverio.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class ChatTest {
    /**
     * Pixel value the assertions expect at spots where no counter box is drawn.
     */
    static final int WORLD = 0x4F6F8F;

    @BeforeAll static void launch() throws Exception { start(); }

    /**
     * Notes the output length first and searches only after it, so older chat lines are ignored;
     * 16 is the length of the "[Chat] <Player> " prefix, and the message runs to the next newline.
     */
    private static String say(String text) {
        int before = output().length();
        key("t"); waitMs(100); type(text); key("Return");
        until("chat line", () -> output().indexOf("[Chat] <Player> ", before) >= 0);
        String s = output().substring(output().indexOf("[Chat] <Player> ", before) + 16);
        return s.substring(0, s.indexOf('\n')).trim();
    }

    /**
     * True when every channel is below 0x30, which tells the counter box apart from the
     * background.
     */
    private static boolean dark(int rgb) { return (rgb >> 16) < 0x30 && ((rgb >> 8) & 0xFF) < 0x30 && (rgb & 0xFF) < 0x30; }

    @Test void typedMessageIsSentColouredWithTheActiveProfile() {
        cfg().activeProfile = profile("Ocean");
        cfg().hexType = 0;
        // Two letters take the first and last Ocean stops; with MC Fire the message comes out in
        // MC codes instead.
        assertEquals("&#3aa8ffH&#2f6bd6i", say("Hi"));
        cfg().activeProfile = profile("MC Fire");
        assertEquals("&cH&4i", say("Hi"));
        cfg().autoApply = false;
        assertEquals("Hi", say("Hi"));
        cfg().autoApply = true;
        cfg().enabled = false;
        assertEquals("Hi", say("Hi"));
        cfg().enabled = true;
    }

    @Test void safeWritingLimitsTheInputAndShowsTheCounter() {
        cfg().activeProfile = profile("Ocean");
        cfg().hexType = 0;
        key("t"); waitMs(100); type("a".repeat(32)); waitMs(300);
        EditBox input = box(0);
        // With hex type 0 the box is expected to stop at 27 characters out of the 32 typed, and
        // extra typing must not get past it.
        assertEquals(27, input.getValue().length());
        assertTrue(dark(pixel(6, 340)), "counter box on the left");
        cfg().counterRight = true; frames(3);
        assertTrue(dark(pixel(632, 340)), "counter box on the right");
        assertEquals(WORLD, pixel(6, 340));
        cfg().counterShow = false; frames(3);
        assertEquals(WORLD, pixel(632, 340));
        type("aaa");
        assertEquals(27, input.getValue().length());
        key("Escape");
        cfg().counterShow = true;
        // With the MiniMessage type all 32 letters are kept, and a command ("/" plus 32 letters,
        // 33 in all) is not limited and shows no counter.
        cfg().hexType = 2;
        key("t"); waitMs(100); type("a".repeat(32));
        assertEquals(32, box(0).getValue().length());
        key("Escape");
        cfg().hexType = 0;
        key("slash"); waitMs(100); type("a".repeat(32)); waitMs(300);
        assertEquals(33, box(0).getValue().length());
        assertEquals(WORLD, pixel(632, 340));
        key("Escape");
    }
}
