// Stand-in for Minecraft 26.1's Options (host stand-in, not Mojang's code): key bindings kept in options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    private final Path file;

    Options(Path gameDir) { file = gameDir.resolve("options.txt"); }

    public void save() {
        List<String> lines = new ArrayList<>();
        // The game saves bindings by key name, such as key.keyboard.w, plus every other setting;
        // here only bindings, as type and code.
        for (KeyMapping m : KeyMapping.ALL) lines.add("key_" + m.getName() + ":" + m.getKey().getType() + ":" + m.getKey().getValue());
        try { Files.write(file, lines); } catch (IOException e) { System.err.println("Failed to save options: " + e); }
    }

    /** Applies the saved bindings to the registered mappings. */
    public void load() {
        try {
            if (!Files.exists(file)) return;
            for (String line : Files.readAllLines(file)) {
                String[] p = line.split(":");
                if (p.length != 3 || !p[0].startsWith("key_")) continue;
                for (KeyMapping m : KeyMapping.ALL)
                    if (m.getName().equals(p[0].substring(4))) m.setKey(InputConstants.Type.valueOf(p[1]).getOrCreate(Integer.parseInt(p[2])));
            }
            KeyMapping.resetMapping();
        } catch (IOException | RuntimeException e) { System.err.println("Failed to load options: " + e); }
    }
}
