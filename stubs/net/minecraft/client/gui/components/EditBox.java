// Stand-in for Minecraft 26.1's EditBox (host stand-in, not Mojang's code): one line of text within a max length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor = 0;
    private boolean focused = false;
    private Component hint = null;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); cursor = Math.min(cursor, max); }
    }
    public void setValue(String v) { value = v.length() > maxLength ? v.substring(0, maxLength) : v; cursor = value.length(); }
    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }
    @Override public void setFocused(boolean f) { focused = f; }

    private void insert(String s) {
        String t = s.substring(0, Math.min(s.length(), Math.max(0, maxLength - value.length())));
        value = value.substring(0, cursor) + t + value.substring(cursor);
        cursor += t.length();
    }

    /**
     * A click here never moves the cursor, which the game's box places at the clicked character.
     */
    @Override public boolean mouseClicked(double mx, double my, int button) { return isMouseOver(mx, my); }

    @Override public boolean charTyped(int cp) {
        if (!focused || cp < 32 || cp == 0xA7) return false;
        insert(new String(Character.toChars(cp)));
        return true;
    }

    /**
     * Only these keys are handled: no selection, no Ctrl+A, C, V or X as in the game's box.
     */
    @Override public boolean keyPressed(int key) {
        if (!focused) return false;
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) { int p = value.offsetByCodePoints(cursor, -1); value = value.substring(0, p) + value.substring(cursor); cursor = p; } }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < value.length()) value = value.substring(0, cursor) + value.substring(value.offsetByCodePoints(cursor, 1)); }
            case GLFW.GLFW_KEY_LEFT -> { if (cursor > 0) cursor = value.offsetByCodePoints(cursor, -1); }
            case GLFW.GLFW_KEY_RIGHT -> { if (cursor < value.length()) cursor = value.offsetByCodePoints(cursor, 1); }
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int ty = y + (height - 8) / 2, inner = width - 8;
        String shown = value;   // show the tail that fits when the text is longer than the box
        while (font.width(shown) > inner && !shown.isEmpty()) shown = shown.substring(shown.offsetByCodePoints(0, 1));
        if (value.isEmpty() && hint != null && !focused) g.text(font, hint, x + 4, ty, 0xFF707070, false);
        else g.text(font, shown, x + 4, ty, 0xFFE0E0E0, true);
        if (focused && (System.currentTimeMillis() / 300) % 2 == 0) {
            int shift = value.length() - shown.length();
            int cx = x + 4 + font.width(shown.substring(0, Math.max(0, Math.min(shown.length(), cursor - shift))));
            g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
