// Stand-in for Minecraft 26.1's TextColor (host stand-in, not Mojang's code).
package net.minecraft.network.chat;

/**
 * Equality here is by identity, unlike the game's TextColor, which compares colour values.
 */
public final class TextColor {
    private final int value;
    private TextColor(int value) { this.value = value; }
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }
    public int getValue() { return value; }
}
