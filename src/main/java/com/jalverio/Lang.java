package com.jalverio;

/** Localization (Polish/English). Reads the language directly from the config
 *  (changes apply immediately - each message / GUI repaint evaluates it again). */
public final class Lang {
    private Lang(){}
    /**
     * Anything other than exactly "en", including a null config, selects Polish.
     */
    public static boolean en(HexConfig cfg){return cfg!=null&&"en".equals(cfg.language);}
    /** Short form: returns the PL or EN string depending on cfg.language. */
    public static String pick(HexConfig cfg,String pl,String en){return en(cfg)?en:pl;}
    /** Fully small-caps font ("smallcaps" style) - for the menu and whole screens, tied to the mod's style. */
    public static String sc(String t){return UnicodeFonts.convert("smallcaps",t);}
}
