/*
 * Shows a Minecraft client screen that lists the saved nick profiles from the client config,
 * filtered by a search box, and lets the player pick one. A pick passes that profile's index in
 * cfg.nickProfiles to the callback and returns to the parent screen. Each render frame first polls
 * the left mouse button through GLFW to handle clicks and scrollbar drags. It then rebuilds the
 * filtered list if the search text changed, and finally draws the rows and scrollbar from the same
 * scroll and filter state.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.HexFormatter;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.lwjgl.glfw.GLFW;

public class HexNickListScreen extends Screen {
    private final Screen parent;
    private final HexConfig cfg;
    private final java.util.function.IntConsumer onPick;
    private EditBox searchBox;
    /**
     * Holds indices into cfg.nickProfiles rather than profile objects, so the callback gets the
     * profile's position in the config.
     */
    private final List<Integer> filtered = new ArrayList<>();
    /**
     * Trimmed lowercase query that the filter was last built from, compared every frame with the
     * search box to detect edits.
     */
    private String lastQuery = null;
    private int scroll = 0, listTop, listBottom, listX, listW, sbX;
    private final int rowH = 20, sbW = 6;
    private boolean prevDown = false, draggingBar = false, armed = false;

    public HexNickListScreen(Screen parent, java.util.function.IntConsumer onPick) {
        super(Component.literal("Nicks"));
        this.parent = parent; this.cfg = JalveRioClient.config(); this.onPick = onPick;
    }

    private Component scl(String s) { return Component.literal(Lang.sc(s)); }
    private int total() { return cfg.nickProfiles == null ? 0 : cfg.nickProfiles.size(); }
    private int count() { return filtered.size(); }
    /**
     * Whole rows that fit, never less than one; with height 300 the list spans 78 to 260, so 182 /
     * 20 gives 9 rows.
     */
    private int visibleRows() { return Math.max(1, (listBottom - listTop) / rowH); }
    /**
     * With 25 matches and 9 visible rows, the top row can go up to index 16.
     */
    private int maxScroll() { return Math.max(0, count() - visibleRows()); }
    private int clampScroll(int v) { return Math.max(0, Math.min(maxScroll(), v)); }

    @Override
    protected void init() {
        int cx = width / 2;
        listX = cx - 160; listW = 320; listTop = 78; listBottom = height - 40;
        sbX = listX + listW + sbW;
        searchBox = new EditBox(font, listX, 50, listW, 18, Component.literal("search"));
        searchBox.setMaxLength(48);
        searchBox.setHint(scl(Lang.pick(cfg, "Szukaj nicku...", "Search nick...")));
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);
        addRenderableWidget(new GlassButton(cx - 60, height - 28, 120, 20, scl(Lang.pick(cfg, "Powrot", "Back")), b -> onClose()));
        // Runs after the search box exists, so the filter reads its current text.
        computeFilter();
    }

    private void computeFilter() {
        filtered.clear();
        if (cfg.nickProfiles == null) return;
        // Matching is a case-insensitive substring test, and an empty query keeps every profile.
        String q = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase();
        for (int i = 0; i < cfg.nickProfiles.size(); i++)
            if (q.isEmpty() || cfg.nickProfiles.get(i).name.toLowerCase().contains(q)) filtered.add(i);
        lastQuery = q;
        // The match count may have shrunk, so the old offset is pulled back into range.
        scroll = clampScroll(scroll);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each wheel step moves three rows regardless of its size; a positive vertical amount
        // scrolls toward the top.
        scroll = clampScroll(scroll - (int) Math.signum(sy) * 3);
        return true;
    }

    private void handleMouse(int mx, int my) {
        // Button state is read directly each frame, so presses are found by comparing with
        // prevDown instead of through click events.
        long win = GLFW.glfwGetCurrentContext();
        if (win == 0L) return;
        boolean down = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // Ignore clicks until the button has been released once after opening the screen
        if (!armed) { if (!down) armed = true; prevDown = down; return; }
        if (down && !prevDown) {
            // The scrollbar hit area extends 3 pixels past each side of the track.
            if (mx >= sbX - 3 && mx <= sbX + sbW + 3 && my >= listTop && my <= listBottom) {
                draggingBar = true;
            } else if (mx >= listX - 2 && mx <= listX + listW + 2 && my >= listTop && my < listBottom) {
                // Row under the pointer plus the offset: with scroll 4 and the pointer 45 pixels
                // below listTop, 45 / 20 = 2 gives filtered entry 6.
                int fi = scroll + ((my - listTop) / rowH);
                if (fi >= 0 && fi < count()) {
                    if (onPick != null) onPick.accept(filtered.get(fi));
                    // Returns right away so the closed screen does no drag handling for this
                    // press.
                    minecraft.setScreen(parent);
                    prevDown = down;
                    return;
                }
            }
        }
        if (!down) draggingBar = false;
        if (down && draggingBar && maxScroll() > 0) {
            // Maps the pointer's height in the track onto the scroll range; halfway down with
            // maxScroll 16 gives 8.
            double f = (my - listTop) / (double) (listBottom - listTop);
            if (f < 0) f = 0; if (f > 1) f = 1;
            scroll = (int) Math.round(f * maxScroll());
        }
        prevDown = down;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0x55121214);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, width, height, 0x1AFFFFFF);
        Fx.animatedBorder(graphics, width, height);

        // Clicks are resolved against the filter and scroll from the previous frame, before any
        // search edit is applied below.
        handleMouse(mouseX, mouseY);

        if (searchBox != null && !searchBox.getValue().trim().toLowerCase().equals(lastQuery)) {
            computeFilter();
            // A changed query starts the list again at the top.
            scroll = 0;
        }

        double time = System.currentTimeMillis() / 1000.0;

        graphics.pose().pushMatrix();
        graphics.pose().scale(2f, 2f);
        // Drawn at double scale, so the position is halved to land near the center-left of the
        // unscaled screen.
        graphics.text(font, title(time), (width / 2 - 150) / 2, 10, 0xFFFFFFFF, true);
        graphics.pose().popMatrix();

        graphics.text(font, scl(count() + "/" + total()), listX + listW + 14, 54, 0xFFB0B0B0, false);

        graphics.fill(listX - 6, listTop - 6, listX + listW + 16, listBottom + 6, 0xC8161719);
        int rows = visibleRows();
        for (int r = 0; r < rows; r++) {
            int fi = scroll + r;
            if (fi < 0 || fi >= count()) break;
            HexConfig.NickProfile np = cfg.nickProfiles.get(filtered.get(fi));
            int ry = listTop + r * rowH;
            graphics.text(font, scl(np.name), listX + 6, ry + 5, 0xFFFFFFFF, false);
        }
        int trackH = listBottom - listTop;
        graphics.fill(sbX, listTop, sbX + sbW, listBottom, 0x40FFFFFF);
        int cnt = count();
        if (cnt > rows && maxScroll() > 0) {
            // Thumb size follows the visible share of the list, at least 16 pixels; 182 * 9 / 25
            // gives 65.
            int thumbH = Math.max(16, trackH * rows / cnt);
            // Thumb moves within the track in proportion to scroll / maxScroll, reaching the
            // bottom at the last offset.
            int thumbY = listTop + (int) ((trackH - thumbH) * (scroll / (double) maxScroll()));
            graphics.fill(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0xCCFFFFFF);
        }
    }

    private MutableComponent title(double time) {
        String t = Lang.sc(Lang.pick(cfg, "Zapisane nicki", "Saved nicks"));
        int[] cps = t.codePoints().toArray();
        MutableComponent out = Component.empty();
        for (int i = 0; i < cps.length; i++) {
            // Each character gets its own gradient phase, and subtracting the time makes the
            // colors drift across the title.
            int[] c = HexFormatter.uiGradientColor(i * 0.06 - time * 0.15);
            out.append(Component.literal(new String(Character.toChars(cps[i])))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb((c[0]<<16)|(c[1]<<8)|c[2])).withBold(true)));
        }
        return out;
    }

    /**
     * Closing returns to the parent without calling onPick.
     */
    @Override public void onClose() { minecraft.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
}
