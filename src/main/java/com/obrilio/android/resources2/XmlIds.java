/*
 * Fixed integer IDs for XML resources, all in the 0x7f05 block and kept as compile-time constants;
 * each stays correct only while the packaged resource table gives that entry the same ID.
 */
package com.obrilio.android.resources2;

public final class XmlIds {
	
	public static final int t3_preferences = 0x7f050017;
	
	public static final int kbd_qwerty = 0x7f05000b;
	public static final int kbd_symbols = 0x7f05000c;
	public static final int kbd_symbols_shift = 0x7f05000d;
	public static final int kbd_phone = 0x7f050008;
	public static final int kbd_phone_symbols = 0x7f050009;
	public static final int kbd_numeric = 0x7f050007;
	public static final int kbd_alpha = 0x7f050005;
	/**
	 * azerty lacks the kbd_ prefix of its neighbours but is the same kind of constant; its low
	 * half 0x0001 is the lowest value here.
	 */
	public static final int azerty = 0x7f050001;
	public static final int language_prefs = 0x7f05000e;
	public static final int kbd_extension = 0x7f050006;
	
	public static final int popup_smileys = 0x7f050013;
	public static final int popup_punctuation = 0x7f050012;
	public static final int kbd_popup_template = 0x7f05000a;
	public static final int popup_domains = 0x7f050011;
}
