/*
 * Holds int ids for keyboard layout and preference XML resources as public static final fields.
 * kbd_numeric, kbd_popup_template, kbd_extension, language_prefs and the three popup ids are
 * compile-time constants copied into callers. The other seven get their values in the static block
 * and are read from this class at run time.
 */
package com.obrilio.android.lib.keyboard;

/**
 * XML resource ids (keyboard layouts and preferences).
 */
public final class XmlResources {

    public static final int kbd_alpha;
    public static final int kbd_numeric = 2131034119;    
    
    public static final int kbd_popup_template = 2131034122;
    public static final int kbd_extension = 2131034118;
    public static final int kbd_phone;
    public static final int kbd_phone_symbols;
    public static final int language_prefs = 2131034126;
    public static final int popup_punctuation = 2131034130;
    public static final int popup_domains = 2131034129;
    public static final int popup_smileys = 2131034131;

    public static final int kbd_qwerty;
    public static final int kbd_symbols;
    public static final int kbd_symbols_shift;
    
    public static final int azerty;

    // These ids are assigned at class initialization, not as compile-time constants.
    static {
        // Each of the seven blank finals must be assigned here exactly once.
        azerty = 2131034113;
        kbd_alpha = 2131034117;
        kbd_phone = 2131034120;
        kbd_phone_symbols = 2131034121;
        kbd_qwerty = 2131034123;
        kbd_symbols = 2131034124;
        kbd_symbols_shift = 2131034125;
    }
}
