/*
 * Holds int ids for layout resources as static fields, with no behavior of its own. Five of them,
 * the three lock screens, uname_login_screen and settings, are blank finals set in the static
 * block, so unlike the rest they are read from this class at run time rather than inlined into
 * callers.
 */
package com.obrilio.android.usermanagement;

/** Layout resource identifiers. */
public final class Layouts {
	public static final int base_lock_screen;
	public static final int card_login_lock_screen;
	public static final int dialog_flag_row = 2130903053;
	public static final int dialog_grid_cell = 2130903054;
	public static final int dialog_list_item = 2130903055;
	public static final int list_content = 2130903078;
	public static final int list_scrollbar_layout = 2130903079;
	public static final int logout_list_line = 2130903080;
	public static final int logout_user_main = 2130903081;
	public static final int manual_login_lock_screen;
	public static final int preference_category = 2130903101;
	public static final int preference_row = 2130903102;
	public static final int preference_row_fault = 2130903103;
	public static final int preference_screen = 2130903104;
	public static final int preference_screen_row = 2130903105;
	public static final int progress_dialog_content = 2130903107;
	public static final int uname_login_screen;
	public static final int user_actions_dialog = 2130903131;

	public static final int alert_content = 2130903041;
	public static final int alert_number = 2130903042;
	public static final int alert_number_row = 2130903043;
	public static final int generic_dialog = 2130903072;
	public static final int notification_upload = 2130903092;
	public static final int pagedgridview = 2130903098;
	public static final int settings;

	static {
		// card_login_lock_screen at 2130903049 sits two above base_lock_screen at 2130903047,
		// while manual_login_lock_screen at 2130903084 is well apart from both.
		base_lock_screen = 2130903047;
		card_login_lock_screen = 2130903049;
		manual_login_lock_screen = 2130903084;
		settings = 2130903122;
		uname_login_screen = 2130903130;
	}
}
