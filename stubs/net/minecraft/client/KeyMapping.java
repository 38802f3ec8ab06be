// Stand-in for Minecraft 26.1's KeyMapping (host stand-in, not Mojang's code): a press of the bound key counts a click.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private int clickCount;

    /**
     * The category is dropped here, while Minecraft's KeyMapping keeps it for grouping in the
     * controls screen.
     */
    public KeyMapping(String name, InputConstants.Type type, int code, Category category) {
        this.name = name;
        this.defaultKey = this.key = type.getOrCreate(code);
        ALL.add(this);
        resetMapping();
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void setKey(InputConstants.Key key) { this.key = key; }
    public InputConstants.Key getKey() { return key; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }
    public String getName() { return name; }
    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }

    /** Rebuilds the key -> mappings table after keys changed. */
    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping m : ALL) MAP.computeIfAbsent(m.key, k -> new ArrayList<>()).add(m);
    }

    static void click(InputConstants.Key key) {
        if (key.getValue() < 0) return;
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) m.clickCount++;
    }
}
