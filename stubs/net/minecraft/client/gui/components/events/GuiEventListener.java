// Stand-in for Minecraft 26.1's GuiEventListener (host stand-in, not Mojang's code): input routed to a widget.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    /**
     * Only the key code, without scancode or modifiers.
     */
    default boolean keyPressed(int key) { return false; }
    default boolean charTyped(int codePoint) { return false; }
    default void setFocused(boolean focused) {}
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
}
