// Stand-in for Minecraft 26.1's KeyboardHandler (host stand-in, not Mojang's code): the system clipboard through GLFW.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final long window;
    KeyboardHandler(long window) { this.window = window; }

    public void setClipboard(String text) {
        // Also prints the text to standard output, which Minecraft's setClipboard does not.
        GLFW.glfwSetClipboardString(window, text);
        System.out.println("[Clipboard] " + text);
    }
}
