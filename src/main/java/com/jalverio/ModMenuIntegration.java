package com.jalverio;

import com.jalverio.gui.HexMenuScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Integrates the mod into the Mod Menu screen (that 'Mods' list button) - opens the shared mod menu. */
public class ModMenuIntegration implements ModMenuApi {
    /**
     * Mod Menu passes the parent screen, which HexMenuScreen receives as its constructor argument.
     */
    @Override public ConfigScreenFactory<?> getModConfigScreenFactory(){return HexMenuScreen::new;}
}
