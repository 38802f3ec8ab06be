// Stand-in for Minecraft 26.1's InputConstants (host stand-in, not Mojang's code): key and mouse-button identities.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM, MOUSE;
        private final Map<Integer, Key> keys = new HashMap<>();
        public Key getOrCreate(int code) { return keys.computeIfAbsent(code, c -> new Key(this, c)); }
    }

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    public static final class Key {
        private final Type type;
        private final int value;
        private Key(Type type, int value) { this.type = type; this.value = value; }
        public Type getType() { return type; }
        public int getValue() { return value; }

        /** Readable name, e.g. "K", "Left", "Right Button", "Not bound". */
        public Component getDisplayName() {
            // Names here are fixed English literals built from the code, unlike Minecraft, which
            // gives translatable key names.
            if (value < 0) return Component.literal("Not bound");
            if (type == Type.MOUSE) return Component.literal(value == 0 ? "Left Button" : value == 1 ? "Right Button" : value == 2 ? "Middle Button" : "Button " + (value + 1));
            String n = switch (value) {
                case GLFW.GLFW_KEY_LEFT -> "Left"; case GLFW.GLFW_KEY_RIGHT -> "Right";
                case GLFW.GLFW_KEY_UP -> "Up"; case GLFW.GLFW_KEY_DOWN -> "Down";
                case GLFW.GLFW_KEY_SPACE -> "Space"; case GLFW.GLFW_KEY_ENTER -> "Enter"; case GLFW.GLFW_KEY_TAB -> "Tab";
                default -> value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F12 ? "F" + (value - GLFW.GLFW_KEY_F1 + 1)
                        : value < 128 ? String.valueOf((char) value) : "Key " + value;
            };
            return Component.literal(n);
        }
    }
}
