// Stand-in for Minecraft 26.1's AbstractWidget (host stand-in, not Mojang's code).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected int x, y;
    public int width, height;
    public boolean active = true;
    protected boolean isHovered;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public boolean isHovered() { return isHovered; }

    /**
     * Unlike the game's widgets, this hit test ignores active, and there is no visible flag.
     */
    @Override public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        isHovered = isMouseOver(mouseX, mouseY);
        extractWidgetRenderState(g, mouseX, mouseY, partial);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial);
}
