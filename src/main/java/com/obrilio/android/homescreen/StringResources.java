/*
 * Declares named int constants for strings and nothing else. Each field is static final with a
 * literal value, so it is a compile-time constant that the compiler copies into every class
 * reading it, and changing a value here means recompiling those readers as well. Fields are listed
 * in alphabetical order of name, and the values do not follow that order.
 */
package com.obrilio.android.homescreen;

public final class StringResources {
    public static final int ask_save_data = 2131165202;
    public static final int button_cancel = 2131165204;
    public static final int button_do_not_save = 2131165205;
    /**
     * button_save is declared after button_do_not_save, yet its value is lower than both that
     * field and button_cancel, so declaration order does not match value order.
     */
    public static final int button_save = 2131165203;
    public static final int error_card_invalid = 2131165231;
    public static final int error_card_no_connection = 2131165229;
    public static final int error_card_server_unreachable = 2131165230;
    public static final int error_db = 2131165224;
    public static final int error_file_not_found = 2131165209;
    public static final int error_invalid_credentials = 2131165234;
    public static final int error_logging_in = 2131165225;
    public static final int error_not_logging_in = 2131165226;
    public static final int error_preference_not_complete = 2131165190;
    /**
     * error_starting_activity has a value far above the other error_ fields, so a shared prefix
     * does not mean neighbouring values.
     */
    public static final int error_starting_activity = 2131165688;
    public static final int error_uname_no_connection = 2131165232;
    public static final int error_uname_server_unreachable = 2131165233;
    public static final int error_unknown = 2131165227;
    public static final int error_username_pass_missing = 2131165235;
    public static final int generic_cancel = 2131165191;
    public static final int generic_no = 2131165194;
    public static final int generic_ok = 2131165192;
    public static final int generic_yes = 2131165193;
    /**
     * home_screen_app_name holds the largest value of all fields here, one above
     * info_settings_sound_ignition.
     */
    public static final int home_screen_app_name = 2131165705;
    public static final int home_screen_settings_title = 2131165689;
    public static final int info_already_logged_in = 2131165228;
    public static final int info_manage_white_list = 2131165699;
    public static final int info_received_to = 2131165213;
    public static final int info_received_txt = 2131165220;
    public static final int info_service_time = 2131165698;
    public static final int info_settings_sound_ignition = 2131165704;
    public static final int info_settings_sound_on = 2131165702;
    /**
     * Within the info_slot_ group the values ascend in the order tach_one, tach_two, atx, unlike
     * the alphabetical declaration order.
     */
    public static final int info_slot_atx = 2131165242;
    public static final int info_slot_tach_one = 2131165240;
    public static final int info_slot_tach_two = 2131165241;
    /**
     * The four info_state_ values ascend in the order idle, inserted, identified, authorised,
     * which is the reverse of their declaration order here.
     */
    public static final int info_state_card_authorised = 2131165239;
    public static final int info_state_card_identified = 2131165238;
    public static final int info_state_card_inserted = 2131165237;
    public static final int info_state_idle = 2131165236;
    public static final int info_update_to = 2131165214;
    public static final int name_format_default = 2131165187;
    public static final int no_application_found_message = 2131165222;
    public static final int no_application_found_title = 2131165221;
    public static final int no_subject = 2131165208;
    public static final int notification_text_message_total = 2131165217;
    public static final int notification_to_message_total = 2131165215;
    public static final int notification_to_message_total_priority = 2131165216;
    public static final int popup_category_empty = 2131165690;
    public static final int pref_cat_sound = 2131165700;
    public static final int sample_long_date = 2131165687;
    public static final int sample_text = 2131165188;
    public static final int sample_time = 2131165686;
    public static final int sample_title = 2131165685;
    public static final int sample_value_25 = 2131165189;
    public static final int sending_reply = 2131165207;
    public static final int str_just_form = 2131165210;
    public static final int str_me = 2131165211;
    public static final int str_unknown = 2131165212;
    public static final int text_not_set = 2131165197;
    public static final int title_activity_not_enabled = 2131165186;
    public static final int title_activity_not_found = 2131165184;
    public static final int title_ask_delete = 2131165195;
    public static final int title_close = 2131165185;
    public static final int title_free_time = 2131165695;
    public static final int title_icon_rows = 2131165691;
    public static final int title_icons_per_row = 2131165692;
    public static final int title_maintenance = 2131165693;
    public static final int title_manage_white_list = 2131165696;
    public static final int title_messages = 2131165694;
    public static final int title_save = 2131165201;
    public static final int title_settings_sound_ignition = 2131165703;
    public static final int title_settings_sound_on = 2131165701;
    public static final int title_settings_value = 2131165196;
    public static final int title_unkown = 2131165697;
    public static final int title_view_message = 2131165219;
    public static final int title_view_order = 2131165218;
    public static final int toast_invalid_preferences = 2131165200;
    public static final int toast_invalid_range_preference = 2131165206;
    public static final int unknown_user = 2131165223;
    /**
     * value_false is declared before value_true yet has the higher value.
     */
    public static final int value_false = 2131165199;
    public static final int value_true = 2131165198;
}
