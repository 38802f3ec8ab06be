/*
 * Lists the mod's key mappings, one button per row. Clicking a row sets listening to its index,
 * and pollBinding, which runs every render frame, reads raw GLFW key and mouse state. It first
 * waits until every input is released, which sets armed, and then binds the first pressed key or
 * mouse button; Escape clears the binding instead. bind saves through JalveRioClient.saveKeybinds
 * and rebuilds the widgets so the labels show the new keys.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

/**
 * Prosty ekran zmiany klawiszy modu. Klik wiersza przechwytuje nastepny
 * klawisz lub przycisk myszy; Esc = unbind.
 */
public class HexKeybindsScreen extends Screen {

    private final Screen parent;
    private final HexConfig cfg;
    private KeyMapping[] keys;
    /**
     * Parallel to keys: rows[i] is the button for keys[i].
     */
    private Button[] rows;
    private int listening = -1; // index klawisza ktory czeka na nastepny klik
    // Gdy listening startuje, przycisk moze byc jeszcze wcisniety (np. myszka,
    // ktora kliknieto wiersz). Czekamy az wszystkie sa PUSZCZONE i dopiero wtedy
    // zlapiemy pierwszy NOWY wcisniety klawisz.
    private boolean armed = false;

    public HexKeybindsScreen(Screen parent) {
        super(Component.literal("Keybinds"));
        this.parent = parent;
        this.cfg = JalveRioClient.config();
    }

    // literal rendered through Lang.sc
    private Component scl(String s) {
        return net.minecraft.network.chat.Component.literal(com.jalverio.Lang.sc(s));
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int bw = 320, bh = 20, rstep = 24;
        int y = 56;
        // Fetched again on every init, so rows is always sized to the current mapping array.
        keys = JalveRioClient.keyMappings();
        rows = new Button[keys.length];
        for (int i = 0; i < keys.length; i++) {
            final int idx = i;
            rows[i] = new GlassButton(cx - bw / 2, y, bw, bh, rowLabel(i), b -> {
                listening = idx;
                // Cleared so pollBinding ignores the mouse button that clicked this row until it
                // is released.
                armed = false;
                rows[idx].setMessage(scl("> ... <"));
            });
            addRenderableWidget(rows[i]);
            y += rstep;
        }
        y += 8;
        addRenderableWidget(new GlassButton(cx - bw / 2, y, 155, 20,
                scl(Lang.pick(cfg, "Domyslne", "Defaults")), b -> {
            // Resetting also cancels any pending capture, and the rebuild refreshes every row
            // label.
            JalveRioClient.resetKeybinds();
            listening = -1;
            this.rebuildWidgets();
        }));
        addRenderableWidget(new GlassButton(cx + 5, y, 155, 20,
                scl(Lang.pick(cfg, "Powrot", "Back")), b -> onClose()));
    }

    private Component rowLabel(int i) {
        // A null mapping shows "-" and is skipped by bind.
        if (keys[i] == null) return scl("-");
        net.minecraft.network.chat.MutableComponent name =
                net.minecraft.network.chat.Component.translatable(keys[i].getName());
        // The bound key is shown in orange (0xFFD37A) after the action's translated name.
        net.minecraft.network.chat.MutableComponent key =
                net.minecraft.network.chat.Component.empty().append(keys[i].getTranslatedKeyMessage())
                        .withStyle(net.minecraft.network.chat.Style.EMPTY
                                .withColor(0xFFD37A));
        return net.minecraft.network.chat.Component.empty()
                .append(name).append(net.minecraft.network.chat.Component.literal(": ")).append(key);
    }

    private void bind(InputConstants.Key k) {
        // The index and null checks guard the write only; listening and armed are cleared either
        // way, so a bad index just ends the capture.
        if (listening >= 0 && listening < keys.length && keys[listening] != null) {
            keys[listening].setKey(k);
            JalveRioClient.saveKeybinds();
        }
        listening = -1;
        armed = false;
        this.rebuildWidgets();
    }

    private void pollBinding() {
        if (listening < 0) return;
        long win = GLFW.glfwGetCurrentContext();
        // With no current GLFW context, nothing is read and capture waits for a later frame.
        if (win == 0) return;
        int pressedKey = -1;
        // Scans key codes from SPACE upward and keeps the lowest pressed one.
        for (int k = GLFW.GLFW_KEY_SPACE; k <= GLFW.GLFW_KEY_LAST; k++)
            if (GLFW.glfwGetKey(win, k) == GLFW.GLFW_PRESS) { pressedKey = k; break; }
        int pressedMouse = -1;
        for (int b = 0; b <= GLFW.GLFW_MOUSE_BUTTON_LAST; b++)
            if (GLFW.glfwGetMouseButton(win, b) == GLFW.GLFW_PRESS) { pressedMouse = b; break; }

        if (!armed) {
            // czekamy az przycisk ktorym uruchomiono bindowanie (np. myszka) puszcza
            if (pressedKey < 0 && pressedMouse < 0) armed = true;
            return;
        }
        // Keys are checked before mouse buttons. Escape maps to InputConstants.UNKNOWN, which
        // leaves the action unbound, but only when it is the lowest key held.
        if (pressedKey == GLFW.GLFW_KEY_ESCAPE) bind(InputConstants.UNKNOWN);
        else if (pressedKey >= 0) bind(InputConstants.Type.KEYSYM.getOrCreate(pressedKey));
        else if (pressedMouse >= 0) bind(InputConstants.Type.MOUSE.getOrCreate(pressedMouse));
    }

    @Override
    public boolean shouldCloseOnEsc() { return listening < 0; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        // Polling before drawing means a captured key's new label appears in this same frame's
        // widgets.
        pollBinding();
        g.fill(0, 0, this.width, this.height, 0x55121214);
        super.extractRenderState(g, mx, my, dt);
        g.fill(0, 0, this.width, this.height, 0x1AFFFFFF);
        Fx.animatedBorder(g, this.width, this.height);
        g.pose().pushMatrix();
        g.pose().scale(2f, 2f);
        g.text(this.font, animated(Lang.sc(Lang.pick(cfg, "Klawisze", "Keybinds"))), (this.width / 2 - 150) / 2, 8, 0xFFFFFFFF, true);
        g.pose().popMatrix();
        g.text(this.font, scl(Lang.pick(cfg, "Kliknij wiersz, nacisnij klawisz. Esc = usun.",
                "Click a row, then press a key. Esc = unbind.")),
                this.width / 2 - 160, 40, 0xFFB0B0B0, false);
    }

    /**
     * Colours each code point from HexFormatter.uiGradientColor with a phase of i * 0.06 - time *
     * 0.15. Neighbouring letters get nearby colours, and the pattern drifts as the clock advances,
     * which makes it animate across frames.
     */
    private MutableComponent animated(String text) {
        double time = System.currentTimeMillis() / 1000.0;
        int[] cps = text.codePoints().toArray();
        MutableComponent comp = net.minecraft.network.chat.Component.empty();
        for (int i = 0; i < cps.length; i++) {
            // The three components are packed as 0xRRGGBB for TextColor.fromRgb.
            int[] rgb = HexFormatter.uiGradientColor(i * 0.06 - time * 0.15);
            comp.append(net.minecraft.network.chat.Component.literal(new String(Character.toChars(cps[i])))
                    .setStyle(net.minecraft.network.chat.Style.EMPTY
                            .withColor(net.minecraft.network.chat.TextColor
                                    .fromRgb((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]))
                            .withBold(true)));
        }
        return comp;
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }
}
