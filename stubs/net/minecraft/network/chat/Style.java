// Stand-in for Minecraft 26.1's Style (host stand-in, not Mojang's code): immutable; unset parts inherit from the parent.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);
    private final TextColor color;
    /**
     * The game's Style also carries click and hover events, insertion and font, which this stub
     * lacks, so applyTo merges only these parts.
     */
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final Integer shadowColor;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated, Integer shadowColor) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined;
        this.strikethrough = strikethrough; this.obfuscated = obfuscated; this.shadowColor = shadowColor;
    }

    public TextColor getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
    public boolean isUnderlined() { return Boolean.TRUE.equals(underlined); }
    public boolean isStrikethrough() { return Boolean.TRUE.equals(strikethrough); }
    public boolean isObfuscated() { return Boolean.TRUE.equals(obfuscated); }
    public Integer getShadowColor() { return shadowColor; }

    public Style withColor(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated, shadowColor); }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
    public Style withBold(Boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated, shadowColor); }
    public Style withItalic(Boolean b) { return new Style(color, bold, b, underlined, strikethrough, obfuscated, shadowColor); }
    public Style withUnderlined(Boolean b) { return new Style(color, bold, italic, b, strikethrough, obfuscated, shadowColor); }
    public Style withStrikethrough(Boolean b) { return new Style(color, bold, italic, underlined, b, obfuscated, shadowColor); }
    public Style withObfuscated(Boolean b) { return new Style(color, bold, italic, underlined, strikethrough, b, shadowColor); }
    public Style withShadowColor(int argb) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, argb); }

    /** This style over a parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style p) {
        return new Style(color != null ? color : p.color, bold != null ? bold : p.bold, italic != null ? italic : p.italic,
                underlined != null ? underlined : p.underlined, strikethrough != null ? strikethrough : p.strikethrough,
                obfuscated != null ? obfuscated : p.obfuscated, shadowColor != null ? shadowColor : p.shadowColor);
    }
}
