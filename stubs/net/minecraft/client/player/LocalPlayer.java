// Stand-in for Minecraft 26.1's LocalPlayer (host stand-in, not Mojang's code).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public void sendSystemMessage(Component message) {
        System.out.println("[System] " + message.getString());
        Minecraft.getInstance().addChat(message);
    }
}
