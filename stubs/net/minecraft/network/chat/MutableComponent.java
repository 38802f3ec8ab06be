// Stand-in for Minecraft 26.1's MutableComponent (host stand-in, not Mojang's code).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    @Override public String contents() { return text; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent setStyle(Style s) { style = s; return this; }
    public MutableComponent withStyle(Style s) { style = s.applyTo(style); return this; }
}
