/*
 * Holds layout resource ids that the dialog activities inflate, each of which has to match the
 * packaged layout table.
 */
package com.obrilio.android.lib.dialog;

public final class LayoutRes {
	/**
	 * Inflated by AlertDialogActivity, which expects a txtAlertText view inside it.
	 */
	public static final int alert_content = 2130903041;
	public static final int alert_number = 2130903042;
	public static final int alert_number_row = 2130903043;
	
	/**
	 * Must contain a ListView with id lstContentData, otherwise populating a list dialog fails.
	 */
	public static final int list_content = 2130903078;
	public static final int dialog_list_item = 2130903055;
	
	/**
	 * Set as the content view in BaseDialogActivity.onCreate, wrapping every dialog type.
	 */
	public static final int generic_dialog = 2130903072;
	public static final int progress_dialog_content = 2130903107;
	
	public static final int list_scrollbar_layout = 2130903079;
	public static final int settings = 2130903122;
	public static final int preference_category = 2130903101;
	public static final int preference_row = 2130903102;
	public static final int preference_row_fault = 2130903103;
	public static final int preference_screen_row = 2130903105;
	public static final int preference_screen = 2130903104;
	
	public static final int pagedgridview = 2130903098;
}
