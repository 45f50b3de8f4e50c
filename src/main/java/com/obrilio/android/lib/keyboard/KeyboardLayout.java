/*
 * Holds named int constants with no methods or state. As static final ints set from literals, they
 * are inlined into callers at compile time, so a changed value takes effect only once those
 * callers are rebuilt.
 */
package com.obrilio.android.lib.keyboard;

/**
 * Final with only static members, so an instance from the implicit public constructor holds
 * nothing.
 */
public final class KeyboardLayout {
    /**
     * Here name order and value order agree: values rise strictly from 2130903041 to 2130903122
     * down the list, so all are distinct, though the steps between them vary.
     */
    public static final int alert_content = 2130903041;

    public static final int alert_number = 2130903042;

    public static final int alert_number_row = 2130903043;

    public static final int custom_spinner_list_item = 2130903052;

    public static final int dialog_flag_row = 2130903053;

    public static final int dialog_grid_cell = 2130903054;

    public static final int dialog_list_item = 2130903055;

    public static final int extracted_text_field = 2130903057;

    public static final int gc_buttons_bottom_bar = 2130903062;

    public static final int gc_checkbox = 2130903063;

    public static final int gc_dialog_part_combo = 2130903064;

    public static final int gc_dialog_part_image = 2130903065;

    public static final int gc_dialog_part_list = 2130903066;

    public static final int gc_edittext = 2130903067;

    public static final int gc_generic_dialog = 2130903068;

    public static final int gc_image_layout = 2130903069;

    public static final int gc_list_layout = 2130903070;

    public static final int gc_list_part = 2130903071;

    public static final int generic_dialog = 2130903072;

    /**
     * Three values are skipped before this one: generic_dialog is 2130903072 and input is
     * 2130903076.
     */
    public static final int input = 2130903076;

    public static final int input_method_extract_view = 2130903077;

    public static final int list_content = 2130903078;

    public static final int list_scrollbar_layout = 2130903079;

    public static final int notification_upload = 2130903092;

    public static final int pagedgridview = 2130903098;

    public static final int preference_category = 2130903101;

    public static final int preference_row = 2130903102;

    public static final int preference_row_fault = 2130903103;

    public static final int preference_screen = 2130903104;

    public static final int preference_screen_row = 2130903105;

    public static final int progress_dialog_content = 2130903107;

    public static final int screen_base = 2130903120;

    public static final int screen_top_bar = 2130903121;

    public static final int settings = 2130903122;
}
