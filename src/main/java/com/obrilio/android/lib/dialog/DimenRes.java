/*
 * Holds dimension resource ids as int constants, each of which must equal the id assigned in the
 * packaged resource table.
 */
package com.obrilio.android.lib.dialog;

public final class DimenRes {
	public static final int spacingSmall = 2131230720;
	public static final int spacingBig = 2131230721;
	public static final int textNormal = 2131230722;
	public static final int textBig = 2131230723;
	public static final int textSmall = 2131230724;
	public static final int progress_radius = 2131230726;
	public static final int alert_dialog_text = 2131230725;
}
