// Stand-in for Fabric API's ScreenEvents (host stand-in, not Fabric's code).
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    private ScreenEvents() {}

    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (client, screen, w, h) -> { for (AfterInit l : ls) l.afterInit(client, screen, w, h); });

    /**
     * Listeners here stay with the screen while it lives; Fabric API recreates a screen's events
     * each time it is initialised.
     */
    private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();

    /** Called after the screen has drawn itself, each frame. */
    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER_EXTRACT.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, g, mx, my, d) -> { for (AfterExtract l : ls) l.afterExtract(sc, g, mx, my, d); }));
    }

    @FunctionalInterface
    public interface AfterInit { void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight); }

    @FunctionalInterface
    public interface AfterExtract { void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta); }
}
