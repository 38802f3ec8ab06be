// Stand-in for Fabric API's KeyMappingHelper (host stand-in, not Fabric's code). The mapping joins the game's
// key table when it is created, so registering hands it back.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}
    /**
     * Fabric rejects a duplicate mapping; this does not.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) { return mapping; }
}
