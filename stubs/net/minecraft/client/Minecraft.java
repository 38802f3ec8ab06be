// Stand-in for the Minecraft 26.1 client (host stand-in, not Mojang's code): the window, input routing as the game
// routes it, the 20 Hz tick and the frame: screens draw into a Java2D image that OpenGL shows in the window.
package net.minecraft.client;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public final Options options;
    public final Font font = new Font();
    public final LocalPlayer player = new LocalPlayer();
    public final KeyboardHandler keyboardHandler;
    private final Window window = new Window("Minecraft 26.1 (JalveRio stand-in host)");
    private final BufferedImage frame = new BufferedImage(Window.WIDTH, Window.HEIGHT, BufferedImage.TYPE_INT_RGB);
    private final List<Component> chat = new ArrayList<>();
    private long nextTick = 0;
    private boolean skipChar = false;   // the T or / that opened the chat is not typed into it

    public Minecraft(Path gameDir) {
        instance = this;
        options = new Options(gameDir);
        keyboardHandler = new KeyboardHandler(window.handle());
        long h = window.handle();
        GLFW.glfwSetKeyCallback(h, (w, key, sc, action, mods) -> { if (action != GLFW.GLFW_RELEASE) keyPress(key, action); });
        GLFW.glfwSetCharCallback(h, (w, cp) -> { if (skipChar) skipChar = false; else if (screen != null) screen.charTyped(cp); });
        GLFW.glfwSetMouseButtonCallback(h, (w, button, action, mods) -> {
            if (action != GLFW.GLFW_PRESS) return;
            int[] m = mouse();
            if (screen == null) KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button));
            else screen.mouseClicked(m[0], m[1], button);
        });
        GLFW.glfwSetScrollCallback(h, (w, sx, sy) -> { int[] m = mouse(); if (screen != null) screen.mouseScrolled(m[0], m[1], sx, sy); });
    }

    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public void addChat(Component line) { chat.add(line); if (chat.size() > 12) chat.remove(0); }

    private void keyPress(int key, int action) {
        if (screen != null) { screen.keyPressed(key); return; }
        if (action != GLFW.GLFW_PRESS) return;
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        // Chat opens on the fixed T and slash keys, where the game uses its rebindable chat and
        // command key bindings; Escape with no screen open does nothing here, whereas the game
        // opens its pause menu.
        if (key == GLFW.GLFW_KEY_T || key == GLFW.GLFW_KEY_SLASH) {
            skipChar = true;
            setScreen(new ChatScreen(key == GLFW.GLFW_KEY_SLASH ? "/" : ""));
        }
    }

    /** Mouse position in GUI units. */
    private int[] mouse() {
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(window.handle(), x, y);
        return new int[]{(int) (x[0] / Window.GUI_SCALE), (int) (y[0] / Window.GUI_SCALE)};
    }

    /**
     * Unlike the game, the screen being replaced gets no removal call, and null simply closes the
     * screen.
     */
    public void setScreen(Screen s) {
        screen = s;
        if (s == null) return;
        s.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, s, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public boolean isRunning() { return !GLFW.glfwWindowShouldClose(window.handle()); }

    /** One pass of the game loop: input, the ticks that are due, one frame. */
    public void runFrame() {
        GLFW.glfwPollEvents();
        long now = System.nanoTime();
        if (nextTick == 0 || now - nextTick > 1_000_000_000L) nextTick = now;
        // Only Fabric's END_CLIENT_TICK fires here; the Fabric API also fires START_CLIENT_TICK at
        // the start of each client tick.
        while (now >= nextTick) { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this); nextTick += 50_000_000L; }
        render();
    }

    private void render() {
        Graphics2D g2 = frame.createGraphics();
        g2.setColor(new java.awt.Color(0x4F6F8F));   // the world behind the GUI
        g2.fillRect(0, 0, Window.WIDTH, Window.HEIGHT);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(g2, Window.GUI_SCALE);
        int y = window.getGuiScaledHeight() - 28 - chat.size() * 10;
        if (screen == null || screen instanceof ChatScreen) for (Component line : chat) { g.fill(2, y - 1, 322, y + 9, 0x80000000); g.text(font, line, 4, y, 0xFFFFFFFF, true); y += 10; }
        if (screen != null) {
            int[] m = mouse();
            Screen s = screen;
            s.extractRenderState(g, m[0], m[1], 0f);
            ScreenEvents.afterExtract(s).invoker().afterExtract(s, g, m[0], m[1], 0f);
        }
        g2.dispose();
        GL11.glRasterPos2f(-1f, 1f);
        GL11.glPixelZoom(1f, -1f);
        GL11.glDrawPixels(Window.WIDTH, Window.HEIGHT, GL12.GL_BGRA, GL11.GL_UNSIGNED_BYTE, ((DataBufferInt) frame.getRaster().getDataBuffer()).getData());
        GLFW.glfwSwapBuffers(window.handle());
    }
}
