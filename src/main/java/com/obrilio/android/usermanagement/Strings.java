/*
 * Maps string resource names to int ids through static final fields and does nothing else. Values
 * fall between 2131165184 for title_activity_not_found and 2131165307 for hungarian, and are not
 * listed in numeric order. Sixteen fields are blank finals set by the static block at the end;
 * because they are not constant expressions they are fetched from this class when read, cannot be
 * switch case labels, and are seen only after this class has been initialized.
 */
package com.obrilio.android.usermanagement;

/** String resource identifiers. */
public final class Strings {
	/**
	 * The save prompt ids are not in file order: ask_save_data is 2131165202, button_save
	 * 2131165203, button_cancel 2131165204 and button_do_not_save 2131165205.
	 */
	public static final int ask_save_data = 2131165202;
	public static final int button_cancel = 2131165204;
	public static final int button_do_not_save = 2131165205;
	public static final int button_login = 2131165243;
	public static final int button_save = 2131165203;
	public static final int english = 2131165294;
	/**
	 * The card and username login errors form one run: error_card_no_connection 2131165229,
	 * error_card_server_unreachable 2131165230, error_card_invalid 2131165231, then the uname and
	 * credential errors up to error_username_pass_missing at 2131165235.
	 */
	public static final int error_card_invalid = 2131165231;
	public static final int error_card_no_connection = 2131165229;
	public static final int error_card_server_unreachable = 2131165230;
	public static final int error_db = 2131165224;
	public static final int error_file_not_found = 2131165209;
	public static final int info_already_logged_in = 2131165228;
	public static final int error_invalid_credentials = 2131165234;
	/**
	 * A blank final that gets 2131165225 in the static block, between error_db at 2131165224 and
	 * error_not_logging_in at 2131165226.
	 */
	public static final int error_logging_in;
	public static final int error_not_logging_in = 2131165226;
	public static final int error_preference_not_complete = 2131165190;
	public static final int error_uname_no_connection = 2131165232;
	public static final int error_uname_server_unreachable = 2131165233;
	public static final int error_unknown = 2131165227;
	public static final int error_username_pass_missing = 2131165235;
	public static final int generic_cancel = 2131165191;
	public static final int generic_no = 2131165194;
	public static final int generic_ok = 2131165192;
	public static final int generic_wait_message;
	public static final int generic_yes = 2131165193;
	public static final int swedish = 2131165304;
	/**
	 * Each settings title comes one below its info text: title_pref_digital_tacho_enabled
	 * 2131165261 and its info 2131165262, title_digital_tacho_delay 2131165263 and its info
	 * 2131165264, title_manual_logon_enabled 2131165265 and its info 2131165266.
	 */
	public static final int info_digital_tacho_delay = 2131165264;
	public static final int info_driver_change;
	public static final int info_loading_form = 2131165247;
	public static final int info_logged_on = 2131165249;
	public static final int info_logging_in = 2131165250;
	public static final int info_manual_logon_enabled = 2131165266;
	public static final int info_pending_log_off = 2131165254;
	public static final int info_pref_digital_tacho_enabled = 2131165262;
	public static final int info_received_txt = 2131165220;
	public static final int info_sign_on_try = 2131165251;
	public static final int info_signed_in = 2131165252;
	public static final int info_signing_in = 2131165253;
	public static final int info_slot_atx = 2131165242;
	public static final int info_slot_tach_two = 2131165241;
	/**
	 * The four card state ids are consecutive from info_state_idle 2131165236 to
	 * info_state_card_authorised 2131165239, and the slot ids follow directly at 2131165240 to
	 * 2131165242.
	 */
	public static final int info_state_card_inserted = 2131165237;
	public static final int info_state_card_identified = 2131165238;
	public static final int info_state_card_authorised = 2131165239;
	public static final int info_state_idle = 2131165236;
	public static final int title_btn_sign_off;
	public static final int title_call_home_base;
	public static final int title_card_removed;
	public static final int title_cat_digital_tacho = 2131165259;
	public static final int title_cat_manual_logon = 2131165260;
	public static final int title_close = 2131165185;
	public static final int title_general_settings = 2131165267;
	public static final int title_max_signed_users = 2131165271;
	public static final int title_pending_log_off = 2131165280;

	public static final int title_activity_not_found = 2131165184;
	public static final int title_activity_not_enabled = 2131165186;
	public static final int sample_text = 2131165188;
	public static final int sample_value_25 = 2131165189;
	public static final int title_settings_value = 2131165196;
	public static final int text_not_set = 2131165197;
	public static final int title_ask_delete = 2131165195;
	public static final int no_subject = 2131165208;
	public static final int title_save = 2131165201;
	public static final int unknown_user = 2131165223;
	public static final int info_max_signed_users = 2131165272;

	public static final int atx_not_activated = 2131165292;
	public static final int atx_pending_activation = 2131165293;
	/**
	 * The fourteen language names fill one unbroken run, english 2131165294 up to hungarian
	 * 2131165307, though the fields are declared in two separate blocks rather than in value
	 * order.
	 */
	public static final int bulgarian = 2131165301;
	public static final int czech = 2131165305;
	public static final int dutch = 2131165295;
	public static final int finnish = 2131165303;
	public static final int format_card_removed_card;
	public static final int format_card_removed_name;
	public static final int french = 2131165296;
	public static final int german = 2131165297;
	public static final int hungarian = 2131165307;
	public static final int info_act_no_dur_card_removed;
	public static final int info_auto_signon = 2131165288;
	public static final int info_cache_keep = 2131165273;
	public static final int info_card_removed;
	public static final int info_checking_driver = 2131165245;
	public static final int info_connecting = 2131165246;
	public static final int info_received_to = 2131165213;
	public static final int info_request_login;
	public static final int info_slot_tach_one = 2131165240;
	public static final int info_source_history = 2131165269;
	public static final int info_update_to = 2131165214;
	public static final int italian = 2131165300;
	public static final int label_password = 2131165257;
	public static final int label_username = 2131165258;
	public static final int logout = 2131165289;
	public static final int name_format_default = 2131165187;
	public static final int no_application_found_message = 2131165222;
	public static final int no_application_found_title = 2131165221;
	public static final int notification_text_message_total = 2131165217;
	public static final int notification_to_message_total = 2131165215;
	public static final int notification_to_message_total_priority = 2131165216;
	public static final int polish = 2131165299;
	public static final int romanian = 2131165306;
	public static final int sending_reply = 2131165207;
	public static final int slovak = 2131165302;
	public static final int spanish = 2131165298;
	public static final int str_just_form = 2131165210;
	public static final int str_me = 2131165211;
	public static final int str_unknown = 2131165212;
	public static final int title_auto_signon = 2131165287;
	public static final int title_cache_keep = 2131165270;
	public static final int title_default_language = 2131165274;
	public static final int title_digital_tacho_delay = 2131165263;
	public static final int title_driver_change;
	public static final int title_driver_selection;
	public static final int title_emergency_call;
	public static final int title_enter_card_credentitals;
	/**
	 * title_enter_credentials 2131165279 and title_pending_log_off 2131165280 are the only
	 * constants inside the run from 2131165275 to 2131165286; every other id in that run is
	 * assigned in the static block.
	 */
	public static final int title_enter_credentials = 2131165279;
	public static final int title_enter_smart_card;
	public static final int title_manual_logon_enabled = 2131165265;
	public static final int title_pref_digital_tacho_enabled = 2131165261;
	public static final int title_source_history = 2131165268;
	public static final int title_view_message = 2131165219;
	public static final int title_view_order = 2131165218;
	public static final int toast_invalid_preferences = 2131165200;
	public static final int toast_invalid_range_preference = 2131165206;
	public static final int user_management_app_name = 2131165291;
	public static final int value_false = 2131165199;
	public static final int value_true = 2131165198;

	static {
		// Each blank final above is assigned once here, in the order shown, when the class is
		// first initialized; dropping a line leaves that field unassigned, which the compiler
		// rejects.
		error_logging_in = 2131165225;
		// The two card removed formats are assigned out of value order: format_card_removed_card
		// takes 2131165285 and format_card_removed_name the lower 2131165284.
		format_card_removed_card = 2131165285;
		format_card_removed_name = 2131165284;
		generic_wait_message = 2131165244;
		info_act_no_dur_card_removed = 2131165256;
		info_card_removed = 2131165282;
		info_driver_change = 2131165255;
		info_request_login = 2131165248;
		title_btn_sign_off = 2131165286;
		title_call_home_base = 2131165278;
		title_card_removed = 2131165283;
		title_driver_change = 2131165281;
		// title_driver_selection at 2131165290 is the only static block value above
		// title_btn_sign_off's 2131165286, sitting just before user_management_app_name at
		// 2131165291.
		title_driver_selection = 2131165290;
		title_emergency_call = 2131165277;
		title_enter_card_credentitals = 2131165276;
		title_enter_smart_card = 2131165275;
	}
}
