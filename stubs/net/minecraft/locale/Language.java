// Stand-in for Minecraft 26.1's Language (host stand-in, not Mojang's code): en_us strings of the loaded mods.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private Language() {}
    private static final Map<String, String> STRINGS = new HashMap<>();
    public static void putAll(Map<String, String> strings) { STRINGS.putAll(strings); }
    public static String getOrDefault(String key) { return STRINGS.getOrDefault(key, key); }
}
