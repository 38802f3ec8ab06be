// Stand-in for Minecraft 26.1's Identifier (host stand-in, not Mojang's code).
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * Accepts any strings, whereas the game's factory rejects invalid namespace or path
     * characters.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
}
