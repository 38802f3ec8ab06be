// Stand-in for Fabric API's ClientSendMessageEvents (host stand-in, not Fabric's code).
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    private ClientSendMessageEvents() {}

    /** Each listener gets the previous one's result. */
    public static final Event<ModifyChat> MODIFY_CHAT = new Event<>(ls -> message -> {
        for (ModifyChat l : ls) message = l.modifySendChatMessage(message);
        return message;
    });

    @FunctionalInterface
    public interface ModifyChat { String modifySendChatMessage(String message); }
}
