/*
 * HexConfig holds the settings, colour profiles and nick profiles, and stores them as
 * pretty-printed JSON in the Fabric config directory. load() reads that file and repairs null
 * fields. It then rebuilds the built-in profile catalogue from code, puts the user's stored
 * profiles after it, and saves straight back. Built-in profiles are never written to disk: save()
 * swaps in a user-only list while serializing and restores the full list afterward, and the
 * transient builtin flag tells the two kinds apart. The built-ins always come first, so
 * activeProfile is a position in that merged list.
 */
package com.jalverio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class HexConfig {

    /**
     * A named colour list given as six-digit hex strings without a leading '#', plus style flags;
     * the colors list is stored by reference, so callers pass a list they do not reuse.
     */
    public static class Profile {
        public String          name   = "Profil";
        public List<String>    colors = new ArrayList<>();
        public boolean         bold    = false;
        public boolean         italic  = false;
        public String          font    = "none";
        public boolean         favourite = false;
        public String          tags    = "";
        public boolean         mc      = false;
        /**
         * Transient, so Gson neither writes nor reads it: every profile parsed from JSON comes
         * back with builtin false and is treated as a user profile, and only defaultProfiles()
         * sets it to true.
         */
        public transient boolean builtin = false;

        public Profile() {}
        public Profile(String name, List<String> colors, boolean bold) {
            this.name = name; this.colors = colors; this.bold = bold;
        }
    }

    public static class NickProfile {
        public String name   = "Nick";
        public String text   = "Nick";
        public List<String> colors = new ArrayList<>();
        public int fallback  = -1;

        public NickProfile() {}
        public NickProfile(String name, String text, List<String> colors, int fallback) {
            this.name = name; this.text = text; this.colors = colors; this.fallback = fallback;
        }
    }

    public boolean enabled  = true;
    public boolean autoApply = true;
    public int hexType     = 2;

    public boolean autoType = true;
    public String language = "en";
    public boolean shadow      = false;
    public String  shadowColor = "";
    public int buttonTheme = 2;
    public int uiGradient  = 10;

    public boolean animBorder  = true;
    public boolean safeWriting = true;
    public boolean counterRight = false;

    public boolean counterShow  = true;
    public boolean chatPreview = true;
    /**
     * Null until load() or resetToDefaults() fills it; the serialized form holds only user
     * profiles, but in memory it holds the built-ins followed by the user's own.
     */
    public List<Profile> profiles = null;
    /**
     * Index into the merged profiles list; load() resets it to 0 when it falls outside that list.
     */
    public int activeProfile = 0;

    public List<NickProfile> nickProfiles = new ArrayList<>();
    public String myNick = "";

    /**
     * The default entries name built-in profiles: the first is added in defaultProfiles() and the
     * second is its SmallCaps twin.
     */
    public List<String> favourites = defaultFavourites();

    public String  genText      = "";
    public String  genColors    = "";
    public String  genFont      = "none";
    public int     genHexType   = 0;
    public int     genProfile   = -1;
    public boolean genBold      = false;
    public boolean genItalic    = false;
    public boolean genUnderline = false;
    public boolean genStrike    = false;
    public boolean genObf       = false;

    /**
     * Once true, load() stops re-adding the two default favourites, so a user who removes them
     * later does not get them back.
     */
    public boolean seededSzatek = false;

    /**
     * Builds a new list on each call, so separate configs and resets never share one mutable
     * favourites list.
     */
    private static List<String> defaultFavourites() {
        List<String> f = new ArrayList<>();
        f.add("Demo-Creator Ocean");
        f.add("Demo-Creator Ocean SmallCaps");
        f.add("Ocean");
        f.add("Ocean SmallCaps");
        return f;
    }

    /**
     * Copies the varargs into a fresh ArrayList because Arrays.asList is fixed-size and backed by
     * the array.
     */
    private static void addP(List<Profile> list, String name, boolean bold, String... colors) {
        list.add(new Profile(name, new ArrayList<>(Arrays.asList(colors)), bold));
    }

    /**
     * Builds the built-in catalogue on every call: 102 hand-written entries, then 5000 generated
     * ones, each followed by a SmallCaps twin (10204), then 130 MC-code profiles with no twins,
     * giving 10334 profiles.
     */
    private static List<Profile> defaultProfiles() {
        List<Profile> list = new ArrayList<>();
        addP(list, "Demo-Creator Ocean", false, "3aa8ff","2f6bd6","3aa8ff","2f6bd6");
        addP(list, "Ocean", false, "3aa8ff","2f6bd6");
        addP(list, "Sunset", false, "ff8a5c","ff5f8f");
        addP(list, "Sunrise", false, "ffb36b","ff7eb3");
        addP(list, "Dusk", false, "6b7bd6","9d6bd6");
        addP(list, "Dawn", false, "ffd6a5","ff9db0");
        addP(list, "Forest", false, "5bbf6a","2f8f5f");
        addP(list, "Meadow", false, "8fd36b","4fae7a");
        addP(list, "Glacier", false, "8fe3ff","cfeeff");
        addP(list, "Volcano", true, "ff6b4f","c0392b");
        addP(list, "Desert", false, "e8c88f","d4a35f");
        addP(list, "Tundra", false, "bcd6e0","8fb3c9");
        addP(list, "Reef", false, "3fd6c9","2f9fb3");
        addP(list, "Lagoon", false, "4fd6b3","3f9fd6");
        addP(list, "Aurora", false, "6be3c9","6b9fe3","9d6be3");
        addP(list, "Storm", false, "6b7280","3f4756");
        addP(list, "Sky", false, "7ec8ff","b3e0ff");
        addP(list, "Sea", false, "2f9fb3","3fd6a8");
        addP(list, "River", false, "4fa8d6","6bd6c9");
        addP(list, "Mist", false, "cfd6e0","aeb8cc");
        addP(list, "Ruby", false, "e35b7a","b33f5f");
        addP(list, "Sapphire", false, "4f7be3","3f5bb3");
        addP(list, "Emerald", false, "4fd694","2f9f6b");
        addP(list, "Amethyst", false, "9d6be3","b38fe3");
        addP(list, "Topaz", false, "f5c86b","f5a85b");
        addP(list, "Opal", false, "a5e3d6","cfd6f5");
        addP(list, "Pearl", false, "f0ede6","dfe6f0");
        addP(list, "Jade", false, "5fbf94","3f9f7a");
        addP(list, "Amber", false, "f5a85b","e3833f");
        addP(list, "Coral", false, "ff8f7a","ff6b8f");
        addP(list, "Onyx", false, "4a4a5a","2a2a36");
        addP(list, "Quartz", false, "e0c9d6","c9aec9");
        addP(list, "Garnet", false, "b33f4f","e36b7a");
        addP(list, "Citrine", false, "f5d66b","f5b85b");
        addP(list, "Turquoise", false, "3fd6c9","5fe3d6");
        addP(list, "Candy", false, "ff8fc9","b39fef");
        addP(list, "Bubblegum", false, "ff9fd6","ffb3e0");
        addP(list, "Cotton", false, "ffd6ec","cfe0ff");
        addP(list, "Peach", false, "ffcdb3","ffb3a8");
        addP(list, "Mango", false, "ffcf6b","ff9f5b");
        addP(list, "Cherry", false, "e3536b","ff7e8f");
        addP(list, "Grape", false, "8f6bd6","6b4fae");
        addP(list, "Lime", false, "aee36b","7ec94f");
        addP(list, "Lemon", false, "f5e06b","f5c95b");
        addP(list, "Melon", false, "8fe3a8","ff9fb3");
        addP(list, "Berry", false, "b34f7a","6b3f9f");
        addP(list, "Spearmint", false, "9fe3c9","5fbf9f");
        addP(list, "Cocoa", false, "a5744f","7a4f3f");
        addP(list, "Caramel", false, "d6a15f","b3763f");
        addP(list, "Honey", false, "f5c96b","e3a04f");
        addP(list, "Vanilla", false, "f5ecd6","e6d6b3");
        addP(list, "Latte", false, "d6b89f","b3937a");
        addP(list, "Matcha", false, "9fc96b","6fae4f");
        addP(list, "Sorbet", false, "ff9fb3","ffd69f");
        addP(list, "Neon", false, "5fe3a8","5fc9e3");
        addP(list, "Pastel", false, "b3d6ff","ffb3d6");
        addP(list, "Vaporwave", false, "ff8fd6","8fd6ff");
        addP(list, "Cyber", true, "5fe3d6","6b7bff");
        addP(list, "Retro", false, "e38f5b","e3c95b");
        addP(list, "Galaxy", true, "6b4fae","4f6bae","9d6be3");
        addP(list, "Nebula", false, "8f5be3","e35b9f");
        addP(list, "Cosmos", false, "4f5bb3","8f5bd6");
        addP(list, "Twilight", false, "6b5bb3","b36b9f");
        addP(list, "Midnight", false, "3f4f6b","2a3346");
        addP(list, "Frost", false, "aee3ff","e0f5ff");
        addP(list, "Ember", false, "ff7e5b","e35b4f");
        addP(list, "Blaze", true, "ff8f3f","ff5b3f");
        addP(list, "Toxic", false, "8fd65b","5fc9b3");
        addP(list, "Venom", false, "6bd67a","3f9f8f");
        addP(list, "Phantom", false, "8f8fb3","5f5f7a");
        addP(list, "Spectre", false, "aeb8d6","8f9fcf");
        addP(list, "Dream", false, "c9b3ff","ffb3e0");
        addP(list, "Fairy", false, "ffb3e0","b3d6ff");
        addP(list, "Angel", false, "f5f0e6","dfe6ff");
        addP(list, "Rose", false, "f5a8c9","e37ba8");
        addP(list, "Lavender", false, "c9b3e3","b3a8e0");
        addP(list, "Lilac", false, "d6b3e3","e0b3d6");
        addP(list, "Orchid", false, "c96bd6","e36bb3");
        addP(list, "Tulip", false, "ff8f9f","ff6b7a");
        addP(list, "Daisy", false, "f5e08f","f5f0c9");
        addP(list, "Sakura", false, "ffc9d6","ffe0ec");
        addP(list, "Poppy", false, "ff6b5b","e34f4f");
        addP(list, "Iris", false, "8f7be3","6b8fe3");
        addP(list, "Violet", false, "9d6be3","7b4fd6");
        addP(list, "RoseGold", false, "f5c9b3","e3a894");
        addP(list, "Silver", false, "d6dae0","b3bcc9");
        addP(list, "Bronze", false, "c98f5f","a56b3f");
        addP(list, "Copper", false, "d68f6b","b3663f");
        addP(list, "Steel", false, "8f9fb3","6b7a8f");
        addP(list, "Platinum", false, "dfe6ec","c9d6dd");
        addP(list, "Chrome", false, "bcc9d6","e0e6ec");
        addP(list, "DeepOcean", false, "2f6bb3","3f9fb3");
        addP(list, "Tropic", false, "3fd6a8","f5e06b");
        addP(list, "Flamingo", false, "ff8fb3","ff6b9f");
        addP(list, "Peacock", false, "3f9fb3","4f6bd6");
        addP(list, "Teal", false, "3fb3a8","5fd6c9");
        addP(list, "Autumn", false, "e3833f","b34f3f");
        addP(list, "Spring", false, "8fd67a","ffb3d6");
        addP(list, "Summer", false, "ffcf5b","ff8f6b");
        addP(list, "Winter", false, "aecfe3","dfeaf5");
        addP(list, "Rainbow", false, "ff6b6b","ffd93d","6bcb77","4d96ff","9b5de5");
        addP(list, "HyperCandy", true, "3fc9ff","4f8fff","ff6bc9","ffffff");
        // Appends after the hand-written entries, so these keep the lowest indices in the merged
        // list.
        generateMore(list, 5000);
        List<Profile> out = new ArrayList<>();
        for (Profile p : list) {
            out.add(p);
            // The colour list is copied so the twin and the original never share one list; only
            // the font differs, being set to "smallcaps".
            Profile sc = new Profile(p.name + " SmallCaps", new ArrayList<>(p.colors), p.bold);
            sc.italic = p.italic;
            sc.font = "smallcaps";
            sc.tags = p.tags;
            sc.mc = p.mc;
            out.add(sc);
        }
        // Runs after the twin loop, so MC profiles get no SmallCaps versions.
        mcProfiles(out);
        // Clears bold on every built-in, overriding the bold arguments passed to addP, addMc and
        // generateMore; builtin marks each one for removal in save().
        for (Profile p : out) { p.builtin = true; p.bold = false; }
        return out;
    }

    /**
     * Maps a Minecraft colour code character to its hex colour; 'f' and any character not listed
     * fall through to white.
     */
    private static String mcHex(char code) {
        switch (code) {
            case '0': return "000000";
            case '1': return "0000aa";
            case '2': return "00aa00";
            case '3': return "00aaaa";
            case '4': return "aa0000";
            case '5': return "aa00aa";
            case '6': return "ffaa00";
            case '7': return "aaaaaa";
            case '8': return "555555";
            case '9': return "5555ff";
            case 'a': return "55ff55";
            case 'b': return "55ffff";
            case 'c': return "ff5555";
            case 'd': return "ff55ff";
            case 'e': return "ffff55";
            default:  return "ffffff";
        }
    }

    /**
     * One colour per code character, in order; for example "c404c" yields five stops: ff5555,
     * aa0000, 000000, aa0000, ff5555. Names get an "MC " prefix and mc is set to true.
     */
    private static void addMc(List<Profile> list, String name, boolean bold, String codes) {
        List<String> cols = new ArrayList<>();
        for (int i = 0; i < codes.length(); i++) cols.add(mcHex(codes.charAt(i)));
        Profile p = new Profile("MC " + name, cols, bold);
        p.mc = true;
        p.tags = "mc code minecraft ampersand vanilla";
        list.add(p);
    }

    /**
     * Parallel arrays: MC_PAL_NAME[i] names the code MC_PAL[i], so both must keep the same length
     * and order.
     */
    private static final char[] MC_PAL = {'c','6','e','a','b','9','d','2','3','5','1','4','f'};
    private static final String[] MC_PAL_NAME = {"Red","Gold","Yellow","Green","Aqua","Blue","Pink",
        "DarkGreen","DarkAqua","Purple","DarkBlue","DarkRed","White"};

    private static void mcProfiles(List<Profile> list) {
        addMc(list, "Fire", true, "c404c");
        addMc(list, "Blood", true, "4c4");
        addMc(list, "Inferno", true, "e6c4");
        addMc(list, "Rainbow", false, "c6eab9d");
        addMc(list, "Ocean", false, "19b9");
        addMc(list, "Ice", false, "bf9b");
        addMc(list, "Toxic", true, "2a2");
        addMc(list, "Gold", true, "6e6");
        addMc(list, "Grape", false, "5d5");
        addMc(list, "Mint", false, "3b3");
        addMc(list, "Shadow", true, "870");
        addMc(list, "Ghost", false, "7f7");
        addMc(list, "Sunset", false, "e6c");
        addMc(list, "Lava", true, "40640");
        addMc(list, "Emerald", false, "2a2a");
        addMc(list, "Sky", false, "9b9");
        addMc(list, "Berry", false, "d5d");
        addMc(list, "Lime", false, "a2a");
        addMc(list, "Royal", true, "159");
        addMc(list, "Candy", false, "dcd");
        addMc(list, "Frost", false, "bff");
        addMc(list, "Ember", true, "6c4c6");
        addMc(list, "Poison", true, "2a2a2");
        addMc(list, "Aqua", false, "3bb3");
        addMc(list, "Magma", true, "04640");
        addMc(list, "Neon", false, "abd");
        addMc(list, "Storm", false, "878");
        addMc(list, "Galaxy", true, "51d5");
        addMc(list, "Tropic", false, "ba6");
        addMc(list, "Cherry", true, "dc4");
        addMc(list, "Tecza2", false, "ceabd");
        addMc(list, "Neon", false, "dbd");
        addMc(list, "Jednorozec", false, "dbea");
        addMc(list, "Cukier", false, "dfb");
        addMc(list, "Papuga", false, "aebc");
        addMc(list, "Zachod", false, "e6c");
        addMc(list, "Ocean2", false, "b3b");
        addMc(list, "Dyskoteka", false, "dcbe");
        addMc(list, "Wybuch", false, "e64c");
        addMc(list, "Galaktyka2", false, "5d9b");
        addMc(list, "Mietowy", false, "baf");
        addMc(list, "Arbuz", false, "ca2");
        addMc(list, "Tropik", false, "bae");
        addMc(list, "Neonowy", false, "dab");
        addMc(list, "Kolorowy", false, "cea9d");
        addMc(list, "Slodycze", false, "dbfd");
        addMc(list, "Aurora2", false, "bad9");
        addMc(list, "Rajski", false, "aebd");
        addMc(list, "Fajerwerki", false, "ecad9");
        addMc(list, "Wesoly", false, "eab");
        // Starts at 50 to count the named entries above, so the loop adds 80 more and the MC total
        // stops at 130.
        int made = 50;
        for (int i = 0; i < MC_PAL.length && made < 130; i++)
            for (int j = 0; j < MC_PAL.length && made < 130; j++) {
                if (i == j) continue;
                String codes = "" + MC_PAL[i] + MC_PAL[j] + MC_PAL[i];
                addMc(list, MC_PAL_NAME[i] + "-" + MC_PAL_NAME[j], (i + j) % 3 == 0, codes);
                made++;
            }
    }

    /**
     * Masks to the low 24 bits and pads to six lowercase hex digits, e.g. 255 gives "0000ff" and
     * 0x1000000 gives "000000".
     */
    private static String hx(int rgb) { return String.format("%06x", rgb & 0xFFFFFF); }

    /**
     * Fills list with up to target generated profiles, using the parallel arrays cn (names) and cc
     * (24-bit RGB values); every branch checks made < target, so exactly target are added when
     * enough combinations exist.
     */
    private static void generateMore(List<Profile> list, int target) {
        String[] cn = {"Black","White","Red","Crimson","Scarlet","Orange","Amber","Gold","Yellow",
            "Lime","Green","Forest","Emerald","Teal","Cyan","Aqua","Sky","Azure","Blue","Navy",
            "Indigo","Violet","Purple","Magenta","Fuchsia","Pink","Rose","Coral","Brown","Slate",
            "Gray","Silver"};
        int[] cc = {1118481,16777215,16726843,14423100,16720896,16747520,16760576,16766720,
            16771407,11461483,3915615,2062911,4183700,3126184,4183766,6284246,8308991,
            5218275,3832831,2441359,5980118,9395171,10174422,14892979,16728022,16748489,
            16083880,16748410,10843215,5595248,8423568,13226717};
        int n = cn.length, made = 0;
        // Each ordered pair of different colours yields up to three profiles (plain, white-framed,
        // black-led), so 32 colours give 992 pairs and 2976 profiles.
        for (int a = 0; a < n && made < target; a++)
            for (int b = 0; b < n && made < target; b++) {
                if (a == b) continue;
                list.add(new Profile(cn[a] + "-" + cn[b], new ArrayList<>(Arrays.asList(hx(cc[a]), hx(cc[b]))), false)); made++;
                if (made < target) { list.add(new Profile("White-" + cn[a] + "-" + cn[b] + "-White", new ArrayList<>(Arrays.asList("ffffff", hx(cc[a]), hx(cc[b]), "ffffff")), false)); made++; }
                if (made < target) { list.add(new Profile("Black-" + cn[a] + "-" + cn[b], new ArrayList<>(Arrays.asList("111111", hx(cc[a]), hx(cc[b]))), true)); made++; }
            }
        // Three-colour combinations fill the rest; only all-equal triples are skipped, so repeats
        // such as Black-Black-White can occur. With a target of 5000 this adds 2024 and stops
        // partway through a=1.
        for (int a = 0; a < n && made < target; a++)
            for (int b = 0; b < n && made < target; b++)
                for (int c = 0; c < n && made < target; c++) {
                    if (a == b && b == c) continue;
                    list.add(new Profile(cn[a] + "-" + cn[b] + "-" + cn[c], new ArrayList<>(Arrays.asList(hx(cc[a]), hx(cc[b]), hx(cc[c]))), false)); made++;
                }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("jalverio.json");
    }

    /**
     * Always returns a usable config: a missing file, a failed read or a parse error all fall back
     * to a fresh instance.
     */
    public static HexConfig load() {
        Path p = path();
        HexConfig cfg = null;
        try {
            if (Files.exists(p)) cfg = GSON.fromJson(Files.readString(p), HexConfig.class);
        } catch (Exception e) {
            System.err.println("[JalveRio] Failed to load config (kept as jalverio.json.bak): " + e.getMessage());
            // The copy is made here because the save() at the end of load() overwrites
            // jalverio.json with defaults; a failure to copy is ignored.
            try { Files.copy(p, p.resolveSibling("jalverio.json.bak"), StandardCopyOption.REPLACE_EXISTING); } catch (IOException ignored) {}
        }
        // Gson keeps the field initialisers for keys absent from the JSON, but an explicit null in
        // the file still sets a field to null, which the checks below repair.
        if (cfg == null) cfg = new HexConfig();
        if (cfg.language == null) cfg.language = "en";
        if (cfg.nickProfiles == null) cfg.nickProfiles = new ArrayList<>();
        if (cfg.favourites == null) cfg.favourites = new ArrayList<>();
        if (!cfg.seededSzatek) {
            if (!cfg.favourites.contains("Demo-Creator Ocean"))          cfg.favourites.add("Demo-Creator Ocean");
            if (!cfg.favourites.contains("Demo-Creator Ocean SmallCaps")) cfg.favourites.add("Demo-Creator Ocean SmallCaps");
            cfg.seededSzatek = true;
        }
        List<Profile> user = new ArrayList<>();
        // Since builtin is transient, everything read from JSON counts as user-owned here; the
        // check matters only for lists built in memory.
        if (cfg.profiles != null) for (Profile pr : cfg.profiles) if (!pr.builtin) user.add(pr);
        // Built-ins come first and user profiles after, so a user profile's index depends on the
        // current size of the built-in catalogue.
        List<Profile> merged = new ArrayList<>(defaultProfiles());
        merged.addAll(user);
        cfg.profiles = merged;
        if (cfg.activeProfile < 0 || cfg.activeProfile >= merged.size()) cfg.activeProfile = 0;
        // Writes back at once so repaired fields, seeded favourites and the clamped index persist
        // even when nothing else changes.
        cfg.save();
        return cfg;
    }

    public void save() {
        // Keeps the full list so the finally block can restore it; without that, the in-memory
        // config would lose its built-ins after every save.
        List<Profile> full = profiles;
        try {
            List<Profile> userOnly = new ArrayList<>();
            if (full != null) for (Profile pr : full) if (!pr.builtin) userOnly.add(pr);
            // Swapped in only for serialization, so the file holds just user profiles and not the
            // roughly ten thousand built-ins; a null list is written as an empty one.
            profiles = userOnly;
            Files.writeString(path(), GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("[JalveRio] Failed to save config: " + e.getMessage());
        } finally {
            profiles = full;
        }
    }

    /**
     * Restores the display and behaviour settings from a fresh instance and rebuilds the profiles,
     * which drops the user's own profiles. The gen* fields and seededSzatek are left unchanged.
     */
    public void resetToDefaults() {
        HexConfig d = new HexConfig();
        enabled        = d.enabled;
        autoApply      = d.autoApply;
        hexType        = d.hexType;
        autoType       = d.autoType;
        language       = d.language;
        shadow         = d.shadow;
        shadowColor    = d.shadowColor;
        buttonTheme    = d.buttonTheme;
        uiGradient     = d.uiGradient;
        animBorder     = d.animBorder;
        safeWriting    = d.safeWriting;
        counterRight   = d.counterRight;
        counterShow    = d.counterShow;
        chatPreview    = d.chatPreview;
        // A fresh instance has profiles null, so the catalogue is rebuilt directly instead of
        // copied from d.
        profiles       = defaultProfiles();
        activeProfile  = 0;
        nickProfiles   = new ArrayList<>();
        myNick         = "";
        favourites     = defaultFavourites();
        save();
    }
}
