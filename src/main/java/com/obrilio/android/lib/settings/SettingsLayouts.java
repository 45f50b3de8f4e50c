package com.obrilio.android.lib.settings;

/**
 * Container class for all Resource ID's.
 */
public final class SettingsLayouts {

	/**
	 * Layout resource ids for inflating; the values come straight from R.layout.
	 */
	public static final int dialog_flag_row = R.layout.dialog_flag_row;

	public static final int dialog_grid_cell = R.layout.dialog_grid_cell;
		
}
