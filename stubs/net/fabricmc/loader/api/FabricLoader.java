// Stand-in for Fabric Loader (host stand-in, not Fabric's code): finds the mods' fabric.mod.json on the classpath,
// loads their en_us lang files and creates their entrypoints.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import net.minecraft.locale.Language;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir = Path.of(System.getProperty("minecraft.gameDir", ".")).toAbsolutePath();
    private final List<JsonObject> mods = new ArrayList<>();
    private final Map<String, Object> created = new HashMap<>();

    private FabricLoader() {
        ClassLoader cl = FabricLoader.class.getClassLoader();
        try {
            for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
                JsonObject mod = read(url.openStream(), JsonObject.class);
                mods.add(mod);
                String id = mod.get("id").getAsString();
                var lang = cl.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                // Only en_us lang files are read here, into Language at loader creation; in the
                // game, lang files come from resource loading, not Fabric Loader.
                if (lang != null) Language.putAll(read(lang, new TypeToken<Map<String, String>>() {}.getType()));
                System.out.println("[Fabric] Loading mod " + id + " " + mod.get("version").getAsString());
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static <T> T read(java.io.InputStream in, java.lang.reflect.Type type) throws IOException {
        try (var r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return new Gson().fromJson(r, type); }
    }

    public static FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try { Files.createDirectories(dir); } catch (IOException e) { throw new UncheckedIOException(e); }
        return dir;
    }

    /** The entrypoints of one kind across all mods, each class created once. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject eps = mod.getAsJsonObject("entrypoints");
            if (eps == null || !eps.has(key)) continue;
            for (JsonElement e : eps.getAsJsonArray(key)) {
                // Any adapter field is ignored here; Fabric Loader hands such entries to the named
                // language adapter.
                String cls = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                out.add(type.cast(created.computeIfAbsent(cls, c -> {
                    try { return Class.forName(c).getDeclaredConstructor().newInstance(); }
                    catch (ReflectiveOperationException ex) { throw new IllegalStateException("Cannot create entrypoint " + c, ex); }
                })));
            }
        }
        return out;
    }
}
