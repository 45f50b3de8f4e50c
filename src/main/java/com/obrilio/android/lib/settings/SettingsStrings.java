/*
 * Copies string resource IDs from R.string into static int constants of this class, in
 * blank-line-separated blocks. Code elsewhere can pass these constants to any resource lookup that
 * accepts the matching R.string value.
 */
package com.obrilio.android.lib.settings;

public final class SettingsStrings {

	/**
	 * Each constant holds the same int as its R.string counterpart, so it works with calls such as
	 * Context.getString.
	 */
	public static final int title_save = R.string.title_save;
	public static final int ask_save_data = R.string.ask_save_data;
	public static final int button_save = R.string.button_save;
	public static final int button_cancel = R.string.button_cancel;
	public static final int button_do_not_save = R.string.button_do_not_save;

	public static final int title_ask_delete = R.string.title_ask_delete;
	public static final int generic_yes = R.string.generic_yes;
	public static final int generic_no = R.string.generic_no;

	public static final int text_not_set = R.string.text_not_set;
	public static final int title_settings_value = R.string.title_settings_value;
	public static final int value_true = R.string.value_true;
	public static final int value_false = R.string.value_false;
	
	public static final int toast_invalid_preferences = R.string.toast_invalid_preferences;
	public static final int toast_invalid_range_preference = R.string.toast_invalid_range_preference;
	
	public static final int error_preference_not_complete = R.string.error_preference_not_complete;

	public static final int generic_cancel = R.string.generic_cancel;
	public static final int generic_ok = R.string.generic_ok;

	public static final int sample_value_25 = R.string.sample_value_25;
	
}
