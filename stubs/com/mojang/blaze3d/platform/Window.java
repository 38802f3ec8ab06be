// Stand-in for Minecraft 26.1's Window (host stand-in, not Mojang's code): a 1280x720 GLFW window with GUI scale 2.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class Window {
    /**
     * Size and GUI scale are fixed here; Minecraft's window resizes and its scale follows options.
     */
    public static final int WIDTH = 1280, HEIGHT = 720, GUI_SCALE = 2;
    private final long handle;

    public Window(String title) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (no display?)");
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, title, 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open the window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(1);
    }

    public long handle() { return handle; }
    public int getGuiScaledWidth() { return WIDTH / GUI_SCALE; }
    public int getGuiScaledHeight() { return HEIGHT / GUI_SCALE; }
}
