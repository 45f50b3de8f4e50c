/*
 * Mirrors string resource ids from the generated R.string class as MessagingStrings fields with
 * matching names. Each value is only the resource id, not the text. The text is fetched at runtime
 * through Context.getString or Resources.getString, which pick the variant for the current locale,
 * so translations change what is shown without changing any field here. Declaration order never
 * matters, because each initializer reads its own R.string entry. A renamed or deleted string
 * resource makes the matching line fail to compile.
 */
package com.obrilio.android.messaging;

public final class MessagingStrings {
	/**
	 * Each right-hand name must match a string resource's name exactly, case included, while the
	 * left-hand field name is what the rest of the code uses.
	 */
	public static final int title_close = com.obrilio.android.messaging.R.string.title_close;
	public static final int title_activity_not_found = com.obrilio.android.messaging.R.string.title_activity_not_found;
	public static final int title_activity_not_enabled = com.obrilio.android.messaging.R.string.title_activity_not_enabled;
	/**
	 * Any of these strings that contain format specifiers are filled by Context.getString(id,
	 * formatArgs), which applies String.format to the resolved text; the plain getString(id)
	 * returns the specifiers unfilled.
	 */
	public static final int name_format_default = com.obrilio.android.messaging.R.string.name_format_default;
	public static final int sample_text = com.obrilio.android.messaging.R.string.sample_text;
	public static final int sample_value_25 = com.obrilio.android.messaging.R.string.sample_value_25;
	public static final int error_preference_not_complete = com.obrilio.android.messaging.R.string.error_preference_not_complete;
	/**
	 * generic_cancel and button_cancel are two separate resources with separate ids, so changing
	 * the text of one leaves the other unchanged.
	 */
	public static final int generic_cancel = com.obrilio.android.messaging.R.string.generic_cancel;
	public static final int generic_ok = com.obrilio.android.messaging.R.string.generic_ok;
	public static final int generic_yes = com.obrilio.android.messaging.R.string.generic_yes;
	public static final int generic_no = com.obrilio.android.messaging.R.string.generic_no;
	public static final int text_not_set = com.obrilio.android.messaging.R.string.text_not_set;
	/**
	 * value_true and value_false are string resources holding text, not boolean resources, so
	 * reading them yields a String; boolean resources would live under R.bool.
	 */
	public static final int value_true = com.obrilio.android.messaging.R.string.value_true;
	public static final int value_false = com.obrilio.android.messaging.R.string.value_false;
	public static final int toast_invalid_preferences = com.obrilio.android.messaging.R.string.toast_invalid_preferences;
	public static final int title_save = com.obrilio.android.messaging.R.string.title_save;
	public static final int ask_save_data = com.obrilio.android.messaging.R.string.ask_save_data;
	public static final int button_save = com.obrilio.android.messaging.R.string.button_save;
	public static final int button_cancel = com.obrilio.android.messaging.R.string.button_cancel;
	public static final int button_do_not_save = com.obrilio.android.messaging.R.string.button_do_not_save;
	public static final int toast_invalid_range_preference = com.obrilio.android.messaging.R.string.toast_invalid_range_preference;
	/**
	 * This has the same name as MessagingIds.delete but is a string id. aapt numbers each resource
	 * type in its own range, so the two fields never hold the same value and cannot be swapped.
	 */
	public static final int delete = com.obrilio.android.messaging.R.string.delete;
	public static final int add = com.obrilio.android.messaging.R.string.add;
	public static final int replace = com.obrilio.android.messaging.R.string.replace;
	public static final int title_select_image = com.obrilio.android.messaging.R.string.title_select_image;
	/**
	 * From here on the bare R is used. With no imports in this package, it is the same
	 * com.obrilio.android.messaging.R as the qualified form used above, so the values are
	 * unaffected by the change of spelling.
	 */
	public static final int menu_view = R.string.menu_view;
	/**
	 * str_destination and str_subject are separate from label_subject and no_subject further down,
	 * and each field resolves only to its own resource.
	 */
	public static final int str_destination = R.string.str_destination;
	public static final int str_subject = R.string.str_subject;
	public static final int generic_warning = R.string.generic_warning;
	public static final int title_view_order = R.string.title_view_order;
	public static final int info_received_to = R.string.info_received_to;
	public static final int info_update_to = R.string.info_update_to;
	/**
	 * notification_to_message_total and notification_to_message_total_priority are distinct
	 * resources; this class only exposes both ids and does not choose between them.
	 */
	public static final int notification_to_message_total = R.string.notification_to_message_total;
	public static final int notification_to_message_total_priority = R.string.notification_to_message_total_priority;
	public static final int notification_text_message_total = R.string.notification_text_message_total;
	public static final int info_received_txt = R.string.info_received_txt;
	public static final int title_view_message = R.string.title_view_message;
	public static final int no_application_found_title = R.string.no_application_found_title;
	public static final int no_application_found_message = R.string.no_application_found_message;
	public static final int unknown_user = R.string.unknown_user;
	public static final int error_db = R.string.error_db;
	public static final int error_logging_in = R.string.error_logging_in;
	public static final int error_not_logging_in = R.string.error_not_logging_in;
	public static final int error_unknown = R.string.error_unknown;
	public static final int info_already_logged_in = R.string.info_already_logged_in;
	/**
	 * The error_card_ and error_uname_ fields are separate resources, so each failure text can be
	 * edited on its own.
	 */
	public static final int error_card_no_connection = R.string.error_card_no_connection;
	public static final int error_card_server_unreachable = R.string.error_card_server_unreachable;
	public static final int error_card_invalid = R.string.error_card_invalid;
	public static final int error_uname_no_connection = R.string.error_uname_no_connection;
	public static final int error_uname_server_unreachable = R.string.error_uname_server_unreachable;
	public static final int error_invalid_credentials = R.string.error_invalid_credentials;
	public static final int error_username_pass_missing = R.string.error_username_pass_missing;
	public static final int info_state_idle = R.string.info_state_idle;
	public static final int info_state_card_inserted = R.string.info_state_card_inserted;
	public static final int info_state_card_identified = R.string.info_state_card_identified;
	public static final int info_state_card_authorised = R.string.info_state_card_authorised;
	public static final int info_slot_tach_one = R.string.info_slot_tach_one;
	public static final int info_slot_tach_two = R.string.info_slot_tach_two;
	public static final int info_slot_atx = R.string.info_slot_atx;
	public static final int generic_wait_message = R.string.generic_wait_message;
	/**
	 * sample_0_messages is a plain string, not a plurals resource, so getString returns the same
	 * text whatever the count; text that varies with quantity would need R.plurals and
	 * getQuantityString.
	 */
	public static final int sample_0_messages = R.string.sample_0_messages;
	public static final int str_no_uri = R.string.str_no_uri;
	public static final int str_no_connection_opened = R.string.str_no_connection_opened;
	public static final int title_settings_value = R.string.title_settings_value;
	public static final int generic_colon = R.string.generic_colon;
	public static final int sending_reply = R.string.sending_reply;
	public static final int str_just_form = R.string.str_just_form;
	/**
	 * str_me here and me further down are two different resources with two ids, even if their
	 * texts match, so updating one does not update the other.
	 */
	public static final int str_me = R.string.str_me;
	public static final int str_unknown = R.string.str_unknown;
	/**
	 * The title_settings_ fields and the info_settings_ fields further down are independent ids,
	 * and nothing in this class ties a title to an info text.
	 */
	public static final int title_settings_continuous_positioning = R.string.title_settings_continuous_positioning;
	public static final int title_settings_interval = R.string.title_settings_interval;
	public static final int title_settings_log_gps = R.string.title_settings_log_gps;
	public static final int title_settings_maxretries = R.string.title_settings_maxretries;
	public static final int title_settings_protocol = R.string.title_settings_protocol;
	public static final int title_settings_license_plate = R.string.title_settings_license_plate;
	public static final int title_settings_owner_company = R.string.title_settings_owner_company;
	public static final int title_settings_truck_type = R.string.title_settings_truck_type;
	public static final int title_settings_udp_type = R.string.title_settings_udp_type;
	public static final int menu_retry = R.string.menu_retry;
	/**
	 * Like delete above, menu_replace and menu_view here identify strings, while the MessagingIds
	 * fields of the same names hold R.id values, so the values differ.
	 */
	public static final int menu_replace = R.string.menu_replace;
	public static final int menu_remove = R.string.menu_remove;
	public static final int me = R.string.me;
	public static final int menu_delete = R.string.menu_delete;
	public static final int homebase = R.string.homebase;
	public static final int title_settings_default = R.string.title_settings_default;
	public static final int title_settings_destination_name = R.string.title_settings_destination_name;
	public static final int title_settings_destination_id = R.string.title_settings_destination_id;
	public static final int title_settings_destination_host_ip = R.string.title_settings_destination_host_ip;
	public static final int title_settings_destination_detail_id = R.string.title_settings_destination_detail_id;
	public static final int label_created = R.string.label_created;
	public static final int title_ask_delete_destination = R.string.title_ask_delete_destination;
	public static final int remove_destination_label = R.string.remove_destination_label;
	public static final int add_destination_label = R.string.add_destination_label;
	public static final int remove_destination_detail_label = R.string.remove_destination_detail_label;
	public static final int add_destination_detail_label = R.string.add_destination_detail_label;
	public static final int label_subject = R.string.label_subject;
	public static final int read = R.string.read;
	public static final int label_from = R.string.label_from;
	public static final int label_to = R.string.label_to;
	public static final int title_message_settings_identified_mode = R.string.title_message_settings_identified_mode;
	public static final int button_settings_select_the_id = R.string.button_settings_select_the_id;
	public static final int message_ask_delete_message_thread_confirm = R.string.message_ask_delete_message_thread_confirm;
	/**
	 * generic_read and read are separate resources with separate ids, even though their names
	 * overlap.
	 */
	public static final int generic_read = R.string.generic_read;
	public static final int msg_are_you_sure = R.string.msg_are_you_sure;
	public static final int generic_clear = R.string.generic_clear;
	public static final int generic_send = R.string.generic_send;
	public static final int generic_sent = R.string.generic_sent;
	public static final int generic_wait_confirm = R.string.generic_wait_confirm;
	public static final int generic_failed = R.string.generic_failed;
	public static final int generic_pending = R.string.generic_pending;
	public static final int generic_reading = R.string.generic_reading;
	public static final int message_ask_discard_write_msg = R.string.message_ask_discard_write_msg;
	public static final int title_write_message = R.string.title_write_message;
	public static final int title_inbox = R.string.title_inbox;
	public static final int title_new_message = R.string.title_new_message;
	public static final int title_outbox = R.string.title_outbox;
	public static final int error_sending = R.string.error_sending;
	public static final int error_receiving = R.string.error_receiving;
	public static final int error_hombase_settings_incorrect = R.string.error_hombase_settings_incorrect;
	public static final int toast_error_binding = R.string.toast_error_binding;
	public static final int toast_no_navigation_activity = R.string.toast_no_navigation_activity;
	public static final int toast_no_navigation = R.string.toast_no_navigation;
	public static final int title_settings_fleet_id = R.string.title_settings_fleet_id;
	public static final int title_settings_box_id = R.string.title_settings_box_id;
	public static final int title_settings_server_ip = R.string.title_settings_server_ip;
	public static final int title_settings_server_tcp_port = R.string.title_settings_server_tcp_port;
	public static final int title_settings_server_udp_port = R.string.title_settings_server_udp_port;
	public static final int title_settings_homebase_id = R.string.title_settings_homebase_id;
	/**
	 * app_screen_name, app_name_alarm and messaging_app_name are three independent string ids, so
	 * changing the text of one leaves the others untouched.
	 */
	public static final int app_screen_name = R.string.app_screen_name;
	public static final int activity_name_activation = R.string.activity_name_activation;
	public static final int messaging_notification_title = R.string.messaging_notification_title;
	public static final int notification_uploading = R.string.notification_uploading;
	public static final int notification_upload_finished = R.string.notification_upload_finished;
	public static final int title_file_upload = R.string.title_file_upload;
	public static final int app_name_alarm = R.string.app_name_alarm;
	public static final int info_cannot_del_default = R.string.info_cannot_del_default;
	public static final int info_messages_sent = R.string.info_messages_sent;
	/**
	 * error_connection and error_no_connection are two separate ids, as are
	 * error_card_no_connection and error_uname_no_connection above.
	 */
	public static final int error_connection = R.string.error_connection;
	public static final int error_no_connection = R.string.error_no_connection;
	public static final int title_message_thread = R.string.title_message_thread;
	public static final int info_settings_fleet_id = R.string.info_settings_fleet_id;
	public static final int info_settings_box_id = R.string.info_settings_box_id;
	public static final int info_settings_server_ip = R.string.info_settings_server_ip;
	public static final int info_settings_interval = R.string.info_settings_interval;
	public static final int info_settings_continuous_positioning = R.string.info_settings_continuous_positioning;
	public static final int info_settings_log_gps = R.string.info_settings_log_gps;
	public static final int info_settings_max_retry = R.string.info_settings_max_retry;
	public static final int info_settings_protocol = R.string.info_settings_protocol;
	public static final int info_settings_udp_type = R.string.info_settings_udp_type;
	/**
	 * The list_protocol_ and list_udp_ values are separate string resources, each with its own id,
	 * and none of them is an entry of an R.array. Their declaration order here defines no index or
	 * ordering.
	 */
	public static final int list_protocol_none = R.string.list_protocol_none;
	public static final int list_protocol_http = R.string.list_protocol_http;
	public static final int list_protocol_https = R.string.list_protocol_https;
	public static final int list_udp_greensuite = R.string.list_udp_greensuite;
	public static final int list_udp_agat = R.string.list_udp_agat;
	public static final int info_settings_license_plate = R.string.info_settings_license_plate;
	public static final int info_settings_owner_company = R.string.info_settings_owner_company;
	public static final int info_settings_truck_type = R.string.info_settings_truck_type;
	public static final int title_dialog_destination = R.string.title_dialog_destination;
	public static final int info_dialog_destination = R.string.info_dialog_destination;
	public static final int pref_select_id = R.string.pref_select_id;
	/**
	 * The alarm fields are declared in mixed info and title order, which never affects any value,
	 * since each initializer reads its own R.string entry.
	 */
	public static final int info_settings_alarm_emergency_sms_number = R.string.info_settings_alarm_emergency_sms_number;
	public static final int title_settings_alarm_emergency_sms_number = R.string.title_settings_alarm_emergency_sms_number;
	public static final int title_settings_alarm_udp_frequency = R.string.title_settings_alarm_udp_frequency;
	public static final int info_settings_alarm_udp_frequency = R.string.info_settings_alarm_udp_frequency;
	public static final int title_settings_alarm_phase_1_timeout = R.string.title_settings_alarm_phase_1_timeout;
	public static final int info_settings_alarm_phase_1_timeout = R.string.info_settings_alarm_phase_1_timeout;
	public static final int title_settings_alarm_timeout = R.string.title_settings_alarm_timeout;
	public static final int info_settings_alarm_timeout = R.string.info_settings_alarm_timeout;
	public static final int list_udp_detailed_gps= R.string.list_udp_detailed_gps;
	public static final int messaging_app_name = R.string.messaging_app_name;
	public static final int title_messaging_main = R.string.title_messaging_main;
	public static final int q_remove_destination = R.string.q_remove_destination;
	public static final int info_message_settings_identified_mode = R.string.info_message_settings_identified_mode;
	public static final int set_one_homebase= R.string.set_one_homebase;
	/**
	 * Despite the _id suffix, these fields hold the resource id of a string, not a number taken
	 * from its text. Whatever the resource contains must be read with getString, and that text and
	 * this int are unrelated values.
	 */
	public static final int messaging_service_ongoing_notification_id= R.string.messaging_service_ongoing_notification_id;
	public static final int transportorder_notification_id= R.string.transportorder_notification_id;
	public static final int textmessage_notification_id= R.string.textmessage_notification_id;
	public static final int unjustified_notification_id= R.string.unjustified_notification_id;
	/**
	 * generic_tag_id_1 is likewise an R.string value, not an R.id value, and the two resource
	 * types fall in different ranges of the generated id space.
	 */
	public static final int generic_tag_id_1= R.string.generic_tag_id_1;
	public static final int info_activation_atx= R.string.info_activation_atx;
	public static final int info_gps_udp_times = R.string.info_gps_udp_times;
	public static final int title_gps_udp_times = R.string.title_gps_udp_times;
	public static final int info_no_messages = R.string.info_no_messages;
	public static final int info_delete_after_logoff = R.string.info_delete_after_logoff;
	public static final int title_delete_after_logoff = R.string.title_delete_after_logoff;
	public static final int info_expiration_time= R.string.info_expiration_time;
	public static final int title_expiration_time= R.string.title_expiration_time;
	public static final int pref_info_settings = R.string.pref_info_settings;
	public static final int pref_cat_destinations = R.string.pref_cat_destinations;
	public static final int pref_cat_identification = R.string.pref_cat_identification;
	public static final int pref_cat_communication = R.string.pref_cat_communication;
	public static final int pref_cat_destination_details = R.string.pref_cat_destination_details;
	public static final int pref_cat_messages_inbox = R.string.pref_cat_messages_inbox;
	public static final int pref_cat_messages_delete = R.string.pref_cat_messages_delete;
	public static final int pref_title_dest_name= R.string.pref_title_dest_name;
	public static final int pref_title_isdefault= R.string.pref_title_isdefault;
	public static final int pref_title_visible= R.string.pref_title_visible;
	public static final int pref_title_settings= R.string.pref_title_settings;
	public static final int str_message_details = R.string.str_message_details;
	/**
	 * str_date_format is text like every other field here. Its content can differ per locale
	 * through alternative values folders, while this id stays the same for all of them.
	 */
	public static final int str_date_format = R.string.str_date_format;
	public static final int title_attachments = R.string.title_attachments;
	public static final int error_file_not_found = R.string.error_file_not_found;
	public static final int no_subject = R.string.no_subject;
	public static final int notification_text_polling = R.string.notification_text_polling;
	public static final int notification_text_running = R.string.notification_text_running;
	public static final int pref_cat_alarm = R.string.pref_cat_alarm;
	public static final int title_ask_delete = R.string.title_ask_delete;
	public static final int title_destination_detail = R.string.title_destination_detail;
	/**
	 * R.string gains an entry for every new string resource when the project is built, but a field
	 * is added here only by hand, and only callers going through MessagingStrings need one.
	 */
	public static final int title_search_messages_hint = R.string.title_search_messages_hint;
}
