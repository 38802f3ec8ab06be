// Stand-in for Mod Menu's ModMenuApi (host stand-in, not TerraformersMC's code).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
