/*
 * Names five xml resource ids; all but method are set in the static block, so only method is a
 * compile-time constant that javac inlines into callers.
 */
package com.obrilio.android.usermanagement;

/** Xml resource identifiers. */
public final class Xmls {
	public static final int method = 2131034128;
	public static final int qwerty;
	public static final int symbols;
	public static final int symbols_shift;
	public static final int user_management_preferences;

	static {
		qwerty = 2131034132;
		symbols = 2131034133;
		symbols_shift = 2131034134;
		user_management_preferences = 2131034136;
	}
}
