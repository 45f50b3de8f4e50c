/*
 * Declares named int constants for layouts, one per field, with no behaviour of its own. Each
 * field is static final and set from a literal, so Java treats it as a compile-time constant and
 * copies its value into every class that reads it. A changed value therefore only takes effect
 * once those classes are recompiled too.
 */
package com.obrilio.android.homescreen;

public final class LayoutResources {
    public static final int alert_content = 2130903041;
    public static final int alert_number = 2130903042;
    public static final int alert_number_row = 2130903043;
    public static final int button = 2130903048;
    public static final int dialog_flag_row = 2130903053;
    public static final int dialog_grid_cell = 2130903054;
    public static final int dialog_list_item = 2130903055;
    public static final int generic_dialog = 2130903072;
    public static final int home_screen_white_list = 2130903074;
    public static final int home_screen_main_settings = 2130903073;
    public static final int list_content = 2130903078;
    public static final int list_scrollbar_layout = 2130903079;
    public static final int main = 2130903082;
    public static final int notification_upload = 2130903092;
    public static final int pagedgridview = 2130903098;
    public static final int preference_category = 2130903101;
    public static final int preference_row = 2130903102;
    public static final int preference_row_fault = 2130903103;
    public static final int preference_screen = 2130903104;
    public static final int preference_screen_row = 2130903105;
    public static final int progress_dialog_content = 2130903107;
    /**
     * Declaration order does not follow the values: app_line sits near the end yet has a lower
     * value than button and every field declared after it.
     */
    public static final int app_line = 2130903044;
    public static final int start_selector = 2130903126;
    public static final int settings = 2130903122;
}
