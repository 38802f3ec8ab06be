// Stand-in for Minecraft 26.1's Component (host stand-in, not Mojang's code): styled text with siblings.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.locale.Language;

public interface Component {
    String contents();
    Style getStyle();
    List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text); }
    static MutableComponent empty() { return new MutableComponent(""); }
    /**
     * Resolved at creation; Minecraft resolves the key whenever the text is read.
     */
    static MutableComponent translatable(String key) { return new MutableComponent(Language.getOrDefault(key)); }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((st, t) -> sb.append(t), Style.EMPTY);
        return sb.toString();
    }

    /** Each run of text with its style, the parents' styles filled in. */
    default void visit(BiConsumer<Style, String> out, Style parent) {
        Style s = getStyle().applyTo(parent);
        if (!contents().isEmpty()) out.accept(s, contents());
        for (Component c : getSiblings()) c.visit(out, s);
    }
}
