// Stand-in for Minecraft 26.1's Screen (host stand-in, not Mojang's code): widgets, focus and input routing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.title = title; }

    /** Called by the host when the screen is shown. */
    public final void init(Minecraft mc, int width, int height) {
        this.minecraft = mc; this.font = mc.font; this.width = width; this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        setFocused(null);
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }
    public List<? extends GuiEventListener> children() { return widgets; }
    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }

    private void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        for (AbstractWidget w : new ArrayList<>(widgets)) w.extractRenderState(g, mouseX, mouseY, partial);
    }

    public void onClose() { minecraft.setScreen(null); }
    public boolean shouldCloseOnEsc() { return true; }
    public boolean isPauseScreen() { return true; }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : new ArrayList<>(widgets)) {
            // The first widget under the pointer gets focus and the click counts as handled
            // whatever that widget returns; the game focuses the first child whose own
            // mouseClicked returns true.
            if (w.isMouseOver(mouseX, mouseY)) { setFocused(w); w.mouseClicked(mouseX, mouseY, button); return true; }
        }
        setFocused(null);
        return false;
    }

    public boolean keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) { onClose(); return true; }
        // Tab does not move focus here as it does in the game.
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(int codePoint) { return focused != null && focused.charTyped(codePoint); }
}
