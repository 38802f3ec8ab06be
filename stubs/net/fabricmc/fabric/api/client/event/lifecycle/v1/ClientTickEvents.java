// Stand-in for Fabric API's ClientTickEvents (host stand-in, not Fabric's code).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(ls -> client -> { for (EndTick l : ls) l.onEndTick(client); });

    @FunctionalInterface
    public interface EndTick { void onEndTick(Minecraft client); }
}
