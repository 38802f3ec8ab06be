// Stand-in for Minecraft 26.1's Button (host stand-in, not Mojang's code): a left click runs OnPress.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultMessage); }
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;

    protected final OnPress onPress;

    /**
     * The narration argument is ignored here.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /**
     * Unlike the game, a press plays no click sound, and Enter or Space never presses a focused
     * button.
     */
    @Override public boolean mouseClicked(double mx, double my, int button) {
        if (!active || button != 0 || !isMouseOver(mx, my)) return false;
        onPress.onPress(this);
        return true;
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        extractContents(g, mouseX, mouseY, partial);
    }

    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(x, y, x + width, y + height, isHovered ? 0xFF707070 : 0xFF505050);
        var font = Minecraft.getInstance().font;
        g.text(font, getMessage(), x + (width - font.width(getMessage())) / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
