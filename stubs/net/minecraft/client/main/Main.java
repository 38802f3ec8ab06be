// Stand-in launcher for Minecraft 26.1 with Fabric Loader (host stand-in, not Mojang's or Fabric's code).
// Game directory: the system property minecraft.gameDir, else the working directory.
// Option --modmenu opens the mod's config screen as Mod Menu's Configure button does.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.Arrays;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {}

    public static void main(String[] args) {
        Minecraft mc = launch(args);
        while (mc.isRunning()) mc.runFrame();
    }

    /** Opens the window and loads the mods as Fabric Loader does; the player is in a world. */
    public static Minecraft launch(String... args) {
        FabricLoader loader = FabricLoader.getInstance();
        Minecraft mc = new Minecraft(loader.getGameDir());
        for (ClientModInitializer init : loader.getEntrypoints("client", ClientModInitializer.class)) init.onInitializeClient();
        mc.options.load();
        // Passes null as the parent, where Mod Menu passes its own mods screen.
        if (Arrays.asList(args).contains("--modmenu"))
            for (ModMenuApi api : loader.getEntrypoints("modmenu", ModMenuApi.class)) mc.setScreen(api.getModConfigScreenFactory().create(null));
        return mc;
    }
}
