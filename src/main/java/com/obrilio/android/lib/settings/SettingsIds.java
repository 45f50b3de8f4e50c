/*
 * Copies view ID values from R.id into static int constants, so other code can reach those IDs
 * through this class.
 */
package com.obrilio.android.lib.settings;

/**
 * Container class for all Resource ID's.
 */
public final class SettingsIds {

	public final static int linearLayout1 = R.id.linearLayout1;
		
	public final static int layCell = R.id.layCell;
	public final static int lblCheckView = R.id.lblCheckView;

	public final static int flag_check_row = R.id.flag_check_row;
	public final static int btnNumber = R.id.btnNumber;

}
