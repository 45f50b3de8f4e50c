/*
 * Re-exports string resource IDs from this library's R.string as public static final ints, so
 * other code can write ResourceIds.x instead of referring to the R class. Each constant is
 * assigned once from the matching R.string field when this class is initialised, so the values
 * follow whatever IDs the R class holds in that build. The class holds no logic; adding a string
 * means adding the resource and one constant line that reads it.
 */
package com.obrilio.android.lib.usermanagement;

public final class ResourceIds {
    /**
     * Constant names match resource names one to one, so renaming a string resource means renaming
     * its line here too, or the reference to R.string no longer resolves.
     */
    public static final int name_format_default = R.string.name_format_default;

    public static final int sample_text = R.string.sample_text;

    public static final int sample_value_25 = R.string.sample_value_25;

    public static final int title_close = R.string.title_close;

    public static final int title_activity_not_found = R.string.title_activity_not_found;

    public static final int title_activity_not_enabled = R.string.title_activity_not_enabled;

    /**
     * Every entry is a plain int; nothing in the type says it is a string ID, so passing one where
     * a layout or drawable ID is expected is not caught when compiling.
     */
    public static final int generic_ok = R.string.generic_ok;

    public static final int generic_cancel = R.string.generic_cancel;

    public static final int generic_yes = R.string.generic_yes;

    public static final int generic_no = R.string.generic_no;

    public static final int title_ask_delete = R.string.title_ask_delete;

    public static final int title_settings_value = R.string.title_settings_value;

    public static final int text_not_set = R.string.text_not_set;

    /**
     * value_true and value_false are only the IDs of strings; the int values themselves carry no
     * boolean meaning and must be turned into text through a resource lookup.
     */
    public static final int value_true = R.string.value_true;

    public static final int value_false = R.string.value_false;

    public static final int toast_invalid_preferences = R.string.toast_invalid_preferences;

    public static final int title_save = R.string.title_save;

    public static final int ask_save_data = R.string.ask_save_data;

    public static final int button_save = R.string.button_save;

    public static final int button_cancel = R.string.button_cancel;

    public static final int button_do_not_save = R.string.button_do_not_save;

    public static final int error_preference_not_complete = R.string.error_preference_not_complete;

    public static final int toast_invalid_range_preference = R.string.toast_invalid_range_preference;

    public static final int sending_reply = R.string.sending_reply;

    public static final int no_subject = R.string.no_subject;

    public static final int error_file_not_found = R.string.error_file_not_found;

    public static final int str_just_form = R.string.str_just_form;

    public static final int str_me = R.string.str_me;

    public static final int str_unknown = R.string.str_unknown;

    public static final int info_received_to = R.string.info_received_to;

    public static final int info_update_to = R.string.info_update_to;

    /**
     * Like every entry here, these notification IDs become text only where a caller passes them to
     * a Context or Resources lookup such as getString.
     */
    public static final int notification_to_message_total = R.string.notification_to_message_total;

    public static final int notification_to_message_total_priority = R.string.notification_to_message_total_priority;

    public static final int notification_text_message_total = R.string.notification_text_message_total;

    public static final int title_view_order = R.string.title_view_order;

    public static final int title_view_message = R.string.title_view_message;

    public static final int info_received_txt = R.string.info_received_txt;

    public static final int no_application_found_title = R.string.no_application_found_title;

    public static final int no_application_found_message = R.string.no_application_found_message;

    /**
     * These entries lie outside the BEGIN and END AUTORESOURCECOPY markers below; only the lines
     * between the markers belong to that block.
     */
    public static final int unknown_user = R.string.unknown_user;

    public static final int error_logging_in = R.string.error_logging_in;
    
    public static final int error_not_logging_in = R.string.error_not_logging_in;

    /* BEGIN AUTORESOURCECOPY */
    public static final int error_card_invalid = R.string.error_card_invalid;
    /**
     * Entries in the marked block are in alphabetical order of resource name, from
     * error_card_invalid through info_state_idle, so new entries there should keep that order.
     */
    public static final int error_card_no_connection = R.string.error_card_no_connection;
    public static final int error_card_server_unreachable = R.string.error_card_server_unreachable;
    public static final int error_db = R.string.error_db;
    public static final int error_invalid_credentials = R.string.error_invalid_credentials;
    public static final int error_uname_no_connection = R.string.error_uname_no_connection;
    public static final int error_uname_server_unreachable = R.string.error_uname_server_unreachable;
    public static final int error_unknown = R.string.error_unknown;
    public static final int error_username_pass_missing = R.string.error_username_pass_missing;
    public static final int info_already_logged_in = R.string.info_already_logged_in;
    public static final int info_slot_atx = R.string.info_slot_atx;
    public static final int info_slot_tach_one = R.string.info_slot_tach_one;
    public static final int info_slot_tach_two = R.string.info_slot_tach_two;
    public static final int info_state_card_authorised = R.string.info_state_card_authorised;
    public static final int info_state_card_identified = R.string.info_state_card_identified;
    public static final int info_state_card_inserted = R.string.info_state_card_inserted;
    public static final int info_state_idle = R.string.info_state_idle;
    /* END AUTORESOURCECOPY */
}
