/*
 * Shows a scrollable, searchable help text in Polish or English, chosen by Lang.en(cfg).
 * buildContent fills secs with fixed title/body pairs. computeFilter keeps the sections that
 * contain every search term and flattens them into the parallel lists lines, cols and head, one
 * entry per visual row. extractRenderState compares the search box text with lastQuery on every
 * frame, so typing re-filters and jumps back to the top. It then draws the rows visibleRows() rows
 * starting at scroll. The Up and Down buttons and the mouse wheel move scroll, always clamped to
 * 0..maxScroll(), and Back returns to the parent screen.
 */
package com.jalverio.gui;

import com.jalverio.HexConfig;
import com.jalverio.JalveRioClient;
import com.jalverio.Lang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * "Jak uzywac?" - how-to screen with a dedicated, wider centered COLUMN, a real
 * search box and a filtered, scrollable list.
 */
public class HexHowToScreen extends Screen {

    private final Screen parent;
    private final HexConfig cfg;

    /**
     * One help section; blob is the title and body joined and lowercased once, so a search term
     * can match either part without lowercasing again on each filter pass.
     */
    private static final class Sec {
        final String title, body, blob;
        Sec(String t, String b) { title = t; body = b; blob = (t + " " + b).toLowerCase(); }
    }
    /**
     * Refilled by buildContent on every init, so a language change shows after the screen is
     * re-initialised.
     */
    private final List<Sec> secs = new ArrayList<>();

    // flat filtered rows
    private final List<String> lines = new ArrayList<>();
    /**
     * Text colour of each row in lines; -1 marks the blank spacer rows, which are never drawn.
     */
    private final List<Integer> cols = new ArrayList<>();
    /**
     * True for section titles, which render through Lang.sc and sit 2 px from the column edge
     * instead of 8.
     */
    private final List<Boolean> head = new ArrayList<>();

    private EditBox searchBox;
    /**
     * Null only until the first computeFilter; after that it holds the trimmed, lowercased query
     * that the current rows were built from.
     */
    private String lastQuery = null;
    /**
     * Index into lines of the first visible row.
     */
    private int scroll = 0;
    private int listX, listW, listTop, listBottom;
    /**
     * Pixel height of one row; visibleRows divides the list height by it.
     */
    private int rowH = 11;

    // manual scrollbar: thin bar + absorbed wheel
    private int sbX, sbW = 4;

    public HexHowToScreen(Screen parent) {
        super(Component.literal("How to use"));
        this.parent = parent;
        // Config is read once here; every Lang.pick and Lang.en call on this screen uses it.
        this.cfg = JalveRioClient.config();
    }

    // literal rendered through Lang.sc
    private Component scl(String s) { return Component.literal(Lang.sc(s)); }

    @Override
    protected void init() {
        int cx = this.width / 2;
        // Example on a 640-wide screen: listX = 320 - 200 = 120, so the column spans 120..520 and
        // the scrollbar track sits at x 526..530.
        listW = 400;                               // wide centered column
        listX = cx - listW / 2;
        sbX = listX + listW + 6;                   // visible scrollbar after the list
        // The list starts below the search box (y 42, height 16) and ends 34 px above the bottom,
        // which leaves room for the button row at height - 26.
        listTop = 66;
        listBottom = this.height - 34;
        searchBox = new EditBox(this.font, listX, 42, listW, 16, Component.literal("search"));
        searchBox.setHint(Component.literal(Lang.pick(cfg, "Szukaj... (np. gwiazdka, nick, profil, klawisz)",
                "Search... (e.g. star, nick, profile, key)")));
        this.addRenderableWidget(searchBox);

        // Up and Down jump 6 rows per click; Up stops at 0 and Down at maxScroll().
        addRenderableWidget(new GlassButton(cx - 152, this.height - 26, 98, 20,
                scl(Lang.pick(cfg, "Do gory", "Up")), b -> scroll = Math.max(0, scroll - 6)));
        addRenderableWidget(new GlassButton(cx - 50, this.height - 26, 100, 20,
                scl(Lang.pick(cfg, "W dol", "Down")), b -> scroll = Math.min(maxScroll(), scroll + 6)));
        addRenderableWidget(new GlassButton(cx + 54, this.height - 26, 98, 20,
                scl(Lang.pick(cfg, "Wroc", "Back")), b -> onClose()));

        // buildContent must run first because computeFilter reads secs. Both run again on each
        // init, so a resize re-wraps the text to the current font, and the old scroll is clamped
        // rather than reset.
        buildContent();
        computeFilter();
    }

    private void buildContent() {
        secs.clear();
        boolean en = Lang.en(cfg);
        if (en) {
            secs.add(new Sec("Opening the menu",
                    "Press K in-game to open this JalveRio hub. Left arrow toggles the mod on/off. Right arrow switches the hex code style (&#RRGGBB / <gradient>). Up / Down cycle the active profile."));
            secs.add(new Sec("Chat AutoGradient",
                    "The editor. Type a profile name, set the hex colours (comma-separated) or use Picker, then it auto-applies your gradient to chat. The bar under the colours lets you drag stops; Disperse spreads them."));
            secs.add(new Sec("Bold & Font",
                    "Bold makes the text thicker. Font swaps the letter style (smallcaps and more). Both apply to previews and to what you send."));
            secs.add(new Sec("Shadow",
                    "Shadow draws a drop-shadow behind the text. Shadow colour = Auto uses a darker version of your gradient, or pick your own."));
            secs.add(new Sec("Create & Delete profile",
                    "Create profile saves the current name, colours, font and bold as a new profile. Delete profile removes the active one (your own profiles only). Edits auto-save."));
            secs.add(new Sec("Profile lists",
                    "Built-in = 5000+ ready profiles (plus a SmallCaps twin of each). Your profiles = only the ones you made. Favourites = the ones you starred. All = everything together."));
            secs.add(new Sec("Search on lists",
                    "Type letters to filter by name. Matching is contiguous: 'rd' finds names containing r followed by d. Works on every list."));
            secs.add(new Sec("Filter chips",
                    "The coloured chips above a list filter by colour/tag (red, blue, warm, cold...). Click a chip to toggle it; the star chip shows favourites."));
            secs.add(new Sec("MC (&-code) gradients",
                    "Click the MC chip to see ~100 gradients built from Minecraft's 16 colour codes (&0-&f). Pick one and chat is coloured with &-codes per letter, ping-ponging the palette (c,4,0 -> c 4 0 4 c 4 0 4 c ...). This works on ANY colour-code server, not only hex ones. With Auto mode ON, MC profiles automatically use the & (mc) type; a normal profile uses it only when you pick the & (mc) hex type yourself. There is also an unbound 'Next MC gradient' keybind. Each coloured letter adds an &-code, so Safe writing lowers the character limit automatically (around 80 chars)."));
            secs.add(new Sec("Favourites star",
                    "On the right of each row is a star. Right-click a row to add it to Favourites (the star turns gold). Right-click again to get a confirmation before removing it."));
            secs.add(new Sec("Nick Hex Decoder",
                    "Build a coloured nick. Copy Nick = clean &#RRGGBB code. Copy Normal = the legacy/bug version (last hex digit swapped) so old clients still show colour. Bold inserts &l between letters. Save nicks and set a default nick too."));
            secs.add(new Sec("Hex Gradient Text Generator",
                    "Paste any text and get the full gradient code ready to copy into chat, signs or books."));
            secs.add(new Sec("Settings",
                    "Language (PL/EN), Button style (24 styles, many animated), Menu gradient, Animated border on/off, Keybinds, and Reset (clears everything)."));
            secs.add(new Sec("Safe writing",
                    "Colouring makes each letter cost extra characters, so a message can blow past Minecraft's 256-char chat cap. Safe writing limits how much you can type (auto-computed from the active format) so the coloured output always fits, and shows a used/max counter. Commands (/...) are never limited. Default on; toggle in Settings."));
            secs.add(new Sec("Tooltips",
                    "Hover any button for about 1 second and a short description fades in explaining what it does. Stars have tooltips too."));
        } else {
            secs.add(new Sec("Otwieranie menu",
                    "Wcisnij K w grze, aby otworzyc to menu JalveRio. Strzalka w lewo wlacza/wylacza moda. Strzalka w prawo zmienia styl kodu hex (&#RRGGBB / <gradient>). Gora / Dol przelaczaja aktywny profil."));
            secs.add(new Sec("Chat AutoGradient",
                    "Edytor. Wpisz nazwe profilu, ustaw kolory hex (po przecinku) lub uzyj Picker, a gradient sam nak\u0142ada sie na czat. Pasek pod kolorami pozwala przesuwac punkty; Rozprosz je rozklada."));
            secs.add(new Sec("Pogrubienie i Czcionka",
                    "Pogrubienie pogrubia tekst. Czcionka zmienia styl liter (smallcaps i inne). Oba dzialaja w podgladzie i w tym co wysylasz."));
            secs.add(new Sec("Cien",
                    "Cien rysuje cien pod tekstem. Kolor cienia = Auto uzywa ciemniejszej wersji Twojego gradientu, albo wybierz wlasny."));
            secs.add(new Sec("Utworz i Usun profil",
                    "Utworz profil zapisuje obecna nazwe, kolory, czcionke i pogrubienie jako nowy profil. Usun profil kasuje aktywny (tylko Twoje profile). Zmiany zapisuja sie same."));
            secs.add(new Sec("Listy profili",
                    "Wbudowane = 5000+ gotowych profili (plus wersja SmallCaps kazdego). Twoje profile = tylko te ktore stworzyles. Ulubione = te oznaczone gwiazdka. Wszystkie = wszystko razem."));
            secs.add(new Sec("Wyszukiwanie na listach",
                    "Wpisz litery aby filtrowac po nazwie. Dopasowanie jest ciagle: 'rd' znajdzie nazwy gdzie po r jest d. Dziala na kazdej liscie."));
            secs.add(new Sec("Chipy filtrow",
                    "Kolorowe chipy nad lista filtruja po kolorze/tagu (czerwony, niebieski, cieply, zimny...). Kliknij chip aby go wlaczyc; chip z gwiazdka pokazuje ulubione."));
            secs.add(new Sec("Gradienty MC (&-kody)",
                    "Kliknij chip MC, by zobaczyc ~100 gradientow zbudowanych z 16 kolorow Minecrafta (&0-&f). Wybierz jeden, a czat koloruje sie &-kodami na litere, odbijajac palete (c,4,0 -> c 4 0 4 c 4 0 4 c ...). Dziala na KAZDYM serwerze z kolorami, nie tylko hex. Przy wlaczonym Auto trybie profile MC same uzywaja typu & (mc); zwykly profil uzyje go tylko gdy sam wybierzesz typ & (mc). Jest tez niezbindowany keybind 'Nastepny profil MC'. Kazda kolorowa litera dodaje &-kod, wiec Bezpieczne pisanie samo obniza limit znakow (okolo 80)."));
            secs.add(new Sec("Gwiazdka ulubionych",
                    "Z prawej strony kazdego wiersza jest gwiazdka. Kliknij wiersz prawym, aby dodac do Ulubionych (gwiazdka zloci sie). Klik prawym drugi raz pyta o potwierdzenie usuniecia."));
            secs.add(new Sec("Nick Hex Decoder",
                    "Zrob kolorowy nick. Kopiuj Nick = czysty kod &#RRGGBB. Kopiuj Normalny = wersja legacy/bug (ostatnia cyfra hex zamieniona), zeby stare klienty tez pokazaly kolor. Pogrubienie wstawia &l miedzy litery. Mozesz tez zapisywac nicki i ustawic domyslny."));
            secs.add(new Sec("Hex Gradient Text Generator",
                    "Wklej dowolny tekst i dostan gotowy kod gradientu do wklejenia na czat, tabliczki czy ksiazki."));
            secs.add(new Sec("Ustawienia",
                    "Jezyk (PL/EN), Styl przyciskow (24 style, wiele animowanych), Gradient menu, Animowana ramka wl/wyl, Klawisze i Reset (czysci wszystko)."));
            secs.add(new Sec("Bezpieczne pisanie",
                    "Kolorowanie sprawia, ze kazda litera kosztuje dodatkowe znaki, wiec wiadomosc moze przekroczyc limit 256 znakow czatu MC. Bezpieczne pisanie ogranicza ile mozesz wpisac (liczone automatycznie z aktywnego formatu), zeby kolorowy tekst zawsze sie zmiescil, i pokazuje licznik uzyte/max. Komendy (/...) nie sa ograniczane. Domyslnie wlaczone; przelacznik w Ustawieniach."));
            secs.add(new Sec("Dymki (tooltipy)",
                    "Najedz na przycisk na okolo 1 sekunde, a plynnie pojawi sie krotki opis co robi. Gwiazdki tez maja dymki."));
        }
    }

    /**
     * Appends to all three lists together so index i stays aligned across lines, cols and head.
     */
    private void addLine(String s, int c, boolean h) { lines.add(s); cols.add(c); head.add(h); }

    // wrap a paragraph to the column width -> flat visual lines
    private void wrap(String s, int c) {
        // Body rows are drawn at listX + 8, so 14 px narrower than the column (386 px) leaves a
        // margin on the right.
        int maxW = listW - 14;
        // Splits on single spaces only; double spaces would produce empty words that add an extra
        // space when joined.
        String[] words = s.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String wd : words) {
            String test = cur.length() == 0 ? wd : cur + " " + wd;
            // Words are added greedily; once adding the next word would exceed maxW, the current
            // line is emitted and the word starts a new one. The cur.length() check lets a single
            // word wider than maxW still stand on its own line rather than loop or vanish.
            if (font.width(test) > maxW && cur.length() > 0) {
                addLine(cur.toString(), c, false); cur = new StringBuilder(wd);
            } else cur = new StringBuilder(test);
        }
        if (cur.length() > 0) addLine(cur.toString(), c, false);
    }

    private void computeFilter() {
        lines.clear(); cols.clear(); head.clear();
        // Before init there is no search box, so the query is treated as empty.
        String q = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase();
        // An empty query gives zero terms, so every section passes the check below.
        String[] terms = q.isEmpty() ? new String[0] : q.split("\\s+");
        for (Sec s : secs) {
            boolean ok = true;
            // All terms must match, as substrings: the query "mc key" keeps only sections whose
            // blob contains both "mc" and "key".
            for (String t : terms) if (!s.blob.contains(t)) { ok = false; break; }
            if (!ok) continue;
            addLine(s.title, 0xFFFFE066, true); // headline yellow, in font
            wrap(s.body, 0xFFCFCFD6);
            // A blank spacer row follows each section and takes one row height.
            addLine("", -1, false);
        }
        // When no section matches, a single grey row is shown instead, so the list is never empty.
        if (lines.isEmpty())
            addLine(Lang.pick(cfg, "Brak wynikow.", "No results."), 0xFFAAAAAA, false);
        lastQuery = q;
        // A narrower filter can shrink maxScroll(), so the old scroll is clamped into the new
        // range.
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
    }

    /**
     * Example: height 300 gives listBottom 266, so (266 - 66) / 11 = 18 rows. The Math.max keeps
     * it at least 1 on very small windows.
     */
    private int visibleRows() { return Math.max(1, (listBottom - listTop) / rowH); }
    /**
     * Example: 50 rows with 18 visible gives 32; when everything fits, the result is 0.
     */
    private int maxScroll() { return Math.max(0, lines.size() - visibleRows()); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        // The dark fill is drawn before the widgets and the faint white fill after them, so both
        // layer over the world behind the widgets.
        g.fill(0, 0, this.width, this.height, 0x55121214);
        super.extractRenderState(g, mx, my, dt);
        g.fill(0, 0, this.width, this.height, 0x1AFFFFFF);
        Fx.animatedBorder(g, this.width, this.height);

        // A changed query rebuilds the rows and then forces the view to the top, overriding the
        // clamp done inside computeFilter.
        if (searchBox != null && !searchBox.getValue().trim().toLowerCase().equals(lastQuery)) {
            computeFilter();
            scroll = 0;
        }

        g.pose().pushMatrix();
        // Text is drawn at 2x scale, so the x position is halved to land at width / 2 - 150 on
        // screen, and y 10 becomes 20 px.
        g.pose().scale(2f, 2f);
        g.text(this.font, scl(Lang.pick(cfg, "Jak uzywac?", "How to use?")), (this.width / 2 - 150) / 2, 10, 0xFFFFFFFF, true);
        g.pose().popMatrix();

        // column backdrop
        g.fill(listX - 6, listTop - 6, listX + listW + 12, listBottom + 6, 0xC8161719);

        int rows = visibleRows();
        for (int r = 0; r < rows; r++) {
            int i = scroll + r;
            // Stops once the window runs past the last row, for example when the filtered list is
            // shorter than the view.
            if (i < 0 || i >= lines.size()) break;
            int ry = listTop + r * rowH;
            String s = lines.get(i);
            // Spacer rows keep their slot in the layout but draw nothing.
            if (s.isEmpty()) continue;
            boolean h = head.get(i);
            g.text(this.font, net.minecraft.network.chat.Component.literal(h ? Lang.sc(s) : s),
                    listX + (h ? 2 : 8), ry, cols.get(i), true);
        }

        // manual scrollbar: track always drawn, thumb only when scrollable
        int trackH = listBottom - listTop;
        g.fill(sbX, listTop, sbX + sbW, listBottom, 0x40FFFFFF);
        int cnt = lines.size();
        // Thumb size follows the visible share of rows and its offset follows scroll /
        // maxScroll(). Example: trackH 200, 18 of 50 rows visible gives thumbH 72; at scroll 16 of
        // 32, thumbY = listTop + 64.
        if (cnt > rows && maxScroll() > 0) {
            int thumbH = Math.max(16, trackH * rows / cnt);
            int thumbY = listTop + (int) ((trackH - thumbH) * ((double) scroll / maxScroll()));
            g.fill(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0xCCFFFFFF);
        }

        GlassButton.renderTooltip(g);
    }

    // scroll: keeps working + absorbs the event (no vanilla bleed-through)
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Only the sign of the wheel delta is used, so each notch moves 2 rows. Returning true
        // marks the event as handled here.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(sy) * 2));
        return true;
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    /**
     * The game keeps running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
