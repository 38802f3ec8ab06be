/*
 * Runs the game inside the test JVM and drives it like a player. start makes a temporary game
 * directory, tees standard output into a buffer that output() searches, launches the client and
 * notes the window position. Every input goes through the xdotool command, and each call then
 * renders four frames on the calling thread so the game handles the event before the next step.
 * Points are given in GUI coordinates and scaled by two to screen pixels; widgets and edit boxes
 * are found on the current screen by label or order, and reflection reads private screen fields.
 */
package com.jalverio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.main.Main;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** Test driver: starts the host with the mod in a fresh game directory and plays it through real X input (xdotool). */
final class Game {
    private Game() {}
    static Minecraft mc;
    static Path dir;
    private static int winX, winY;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static Minecraft start(String... args) throws IOException {
        dir = Files.createTempDirectory("jalverio-game");
        System.setProperty("minecraft.gameDir", dir.toString());
        PrintStream orig = System.out;
        // Each byte goes to the real console and, under a lock, into OUT, so output() can read the
        // log while the game is writing it.
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { orig.write(b); synchronized (OUT) { OUT.write(b); } }
        }, true, StandardCharsets.UTF_8));
        mc = Main.launch(args);
        int[] x = new int[1], y = new int[1];
        GLFW.glfwGetWindowPos(mc.getWindow().handle(), x, y);
        winX = x[0]; winY = y[0];
        // Parks the pointer at a fixed point before the first test.
        move(320, 350);
        return mc;
    }

    static HexConfig cfg() { return JalveRioClient.config(); }
    static String output() { synchronized (OUT) { return OUT.toString(StandardCharsets.UTF_8); } }
    static String clipboard() { return GLFW.glfwGetClipboardString(mc.getWindow().handle()); }

    /**
     * The game advances only here, one runFrame per step, so waiting means rendering frames rather
     * than just sleeping.
     */
    static void frames(int n) { for (int i = 0; i < n; i++) { mc.runFrame(); sleep(5); } }
    static void waitMs(long ms) { long end = System.currentTimeMillis() + ms; while (System.currentTimeMillis() < end) frames(1); }
    /**
     * Polls cond once per frame and fails the test after three seconds.
     */
    static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 3000;
        while (!cond.getAsBoolean()) { if (System.currentTimeMillis() > end) fail("timed out waiting for " + what); frames(1); }
    }
    private static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); } }

    /**
     * Fails the test when xdotool exits with a non-zero status.
     */
    static void xdo(String... args) {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        try { assertTrue(new ProcessBuilder(cmd).inheritIO().start().waitFor() == 0, "xdotool failed"); }
        catch (IOException | InterruptedException e) { throw new RuntimeException(e); }
        frames(4);
    }

    /**
     * A GUI pixel spans a 2×2 block of screen pixels; the +1 aims inside that block, offset by the
     * window origin read in start.
     */
    static void move(int gx, int gy) { xdo("mousemove", "" + (winX + gx * 2 + 1), "" + (winY + gy * 2 + 1)); }
    /**
     * Two frames run with the button held, so press and release never fall in the same frame.
     */
    static void press(int gx, int gy, int button) { move(gx, gy); xdo("mousedown", "" + button); frames(2); xdo("mouseup", "" + button); }
    static void click(int gx, int gy) { press(gx, gy, 1); }
    static void rightClick(int gx, int gy) { press(gx, gy, 3); }
    /**
     * Passes through the midpoint while the button is down, so the pointer reaches the end in two
     * moves.
     */
    static void drag(int x1, int y1, int x2, int y2) { move(x1, y1); xdo("mousedown", "1"); move((x1 + x2) / 2, (y1 + y2) / 2); move(x2, y2); xdo("mouseup", "1"); }
    /**
     * Buttons 4 and 5 are the X wheel up and down.
     */
    static void wheel(int gx, int gy, boolean down) { move(gx, gy); xdo("click", down ? "5" : "4"); }
    static void key(String... keysyms) { for (String k : keysyms) xdo("key", k); }
    /**
     * Skips the call for empty text; xdotool waits 8 ms between keys.
     */
    static void type(String text) { if (!text.isEmpty()) xdo("type", "--delay", "8", text); }
    static void hold(String keysym) { xdo("keydown", keysym); frames(2); xdo("keyup", keysym); }

    /** The widget of the current screen whose label starts with the given text (as shown, in small caps). */
    static AbstractWidget widget(String label) {
        // Matches by prefix, against the small-caps form of the label and then as written; the
        // first match in children order wins.
        for (Object o : mc.screen.children()) {
            if (o instanceof AbstractWidget w && w.getMessage() != null) {
                String m = w.getMessage().getString();
                if (m.startsWith(Lang.sc(label)) || m.startsWith(label)) return w;
            }
        }
        throw new AssertionError("no widget '" + label + "' on " + mc.screen.getClass().getSimpleName());
    }
    static String label(String label) { return widget(label).getMessage().getString(); }
    static void click(String label) { AbstractWidget w = widget(label); click(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2); }
    static void rightClick(String label) { AbstractWidget w = widget(label); rightClick(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2); }

    /**
     * The index counts only EditBox children, in the screen's children order.
     */
    static EditBox box(int index) { return (EditBox) mc.screen.children().stream().filter(w -> w instanceof EditBox).toList().get(index); }
    /** Clicks into the box, clears it and types the text. */
    static void fill(int index, String text) {
        EditBox b = box(index);
        // Clicks just inside the left edge, then deletes from the end one key at a time until the
        // value is empty.
        click(b.getX() + 2, b.getY() + b.getHeight() / 2);
        key("End");
        while (!b.getValue().isEmpty()) key("BackSpace");
        type(text);
    }

    /** RGB of a GUI point as shown in the window (read back from the displayed frame). */
    static int pixel(int gx, int gy) {
        ByteBuffer buf = BufferUtils.createByteBuffer(4);
        GL11.glReadBuffer(GL11.GL_BACK);
        // Reads one RGBA pixel from the back buffer; GL rows count from the bottom, so y is
        // flipped against a 720-pixel-high framebuffer at scale 2.
        GL11.glReadPixels(gx * 2, 720 - gy * 2 - 1, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        // Alpha is dropped, giving 0xRRGGBB.
        return ((buf.get(0) & 0xFF) << 16) | ((buf.get(1) & 0xFF) << 8) | (buf.get(2) & 0xFF);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        // getDeclaredField looks only at the object's own class, not its superclasses; the value
        // is cast unchecked to T.
        try { Field f = o.getClass().getDeclaredField(name); f.setAccessible(true); return (T) f.get(o); }
        catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /**
     * Index of the first profile with this name in the live config list.
     */
    static int profile(String name) {
        List<HexConfig.Profile> ps = cfg().profiles;
        for (int i = 0; i < ps.size(); i++) if (ps.get(i).name.equals(name)) return i;
        throw new AssertionError("no profile " + name);
    }
}
