// Stand-in for Minecraft 26.1's ChatScreen (host stand-in, not Mojang's code). Enter sends: a command is printed,
// any other text goes through Fabric's MODIFY_CHAT and is echoed as the server would show it.
package net.minecraft.client.gui.screens;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;

    public ChatScreen(String initial) { super(Component.literal("Chat")); this.initial = initial; }

    @Override protected void init() {
        input = new EditBox(font, 2, height - 14, width - 4, 12, Component.literal("chat"));
        input.setMaxLength(256);
        input.setValue(initial);
        addRenderableWidget(input);
        setInitialFocus(input);
    }

    @Override public boolean keyPressed(int key) {
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_KP_ENTER) return super.keyPressed(key);
        handleChatInput(input.getValue().trim());
        minecraft.setScreen(null);
        return true;
    }

    public void handleChatInput(String text) {
        // Nothing enters the sent-message history, unlike Minecraft, so Up and Down recall
        // nothing.
        if (text.isEmpty()) return;
        if (text.startsWith("/")) { System.out.println("[Command] " + text); return; }
        String sent = ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage(text);
        System.out.println("[Chat] <Player> " + sent);
        minecraft.addChat(Component.literal("<Player> " + sent));
    }

    @Override public boolean isPauseScreen() { return false; }
}
