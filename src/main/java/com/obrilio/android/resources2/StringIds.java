/*
 * Holds fixed integer IDs for string resources as compile-time constants, every one in the 0x7f07
 * block and grouped by feature rather than by value. A caller passes one wherever an int string
 * resource ID is expected, and it resolves to the intended text only while the packaged resource
 * table assigns that entry the same ID. The fields are static final int with literal initializers,
 * so the compiler copies each value into every reading class. Editing a value here therefore
 * leaves already compiled callers holding the old number until they are rebuilt.
 */
package com.obrilio.android.resources2;

/**
 * Final with only static members; the implicit public constructor creates objects with no state.
 * Because every field is a compile-time constant, each can also serve as a case label in a switch
 * on an int ID.
 */
public final class StringIds {
	
	/**
	 * This first block spans low halves 0x00f4 (inputMethod) through 0x0116, then jumps to 0x0164
	 * to 0x0167 for the density names. For example, close is 0x0105 = 261 and select is 0x0100 =
	 * 256, five entries apart.
	 */
	public static final int add_value_list = 0x7f070102;
	public static final int close = 0x7f070105;
	public static final int next = 0x7f070104;
	public static final int prev = 0x7f070103;
	public static final int select = 0x7f070100;
	public static final int add = 0x7f0700fe;
	public static final int other_text = 0x7f0700ff;
	public static final int title_image_source = 0x7f07010d;
	public static final int title_select_image = 0x7f0700fd;
	public static final int replace = 0x7f0700fb;
	public static final int delete = 0x7f0700fc;
	public static final int fullscreen = 0x7f0700fa;
	public static final int search_filter = 0x7f0700f9;
	public static final int has_dictionary = 0x7f0700f8;
	public static final int hint_add_to_dictionary = 0x7f0700f7;
	public static final int language_selection_title = 0x7f0700f5;
	/**
	 * inputMethod is camelCase, unlike its neighbours; the identifier is what callers compile
	 * against, so it must stay as written unless every reader changes with it.
	 */
	public static final int inputMethod = 0x7f0700f4;
	public static final int language_selection_summary = 0x7f0700f6;
	public static final int input_out_of_limits = 0x7f07010b;
	public static final int max_length_reached = 0x7f07010a;
	public static final int invalid_range_title = 0x7f070108;
	public static final int invalid_range_description = 0x7f070109;
    public static final int invalid_mask_title = 0x7f070106;
    public static final int invalid_mask_description = 0x7f070107;
    public static final int message_image_source = 0x7f07010e;
    public static final int camera = 0x7f07010c;
    public static final int bluetooth = 0x7f07010f;
    public static final int internal_storage = 0x7f070110;
    public static final int new_user = 0x7f070101;
    public static final int clear = 0x7f070111;
    public static final int sample_text_a = 0x7f070112;
    public static final int sample_text_b = 0x7f070113;
    public static final int sample_text_c = 0x7f070114;
    public static final int sample_bracketed_zero = 0x7f070115;
    public static final int t3_settings_title = 0x7f070116;
    /**
     * The jump from 0x0116 on the line above to 0x0164 here is a gap of 0x4e = 78 entries, filled
     * by other groups in this class; title_orderbox (0x0117), for example, follows directly.
     */
    public static final int t3_app_name = 0x7f070164;
    public static final int low_density = 0x7f070165;
    public static final int medium_density = 0x7f070166;
    public static final int high_density = 0x7f070167;

	
	/**
	 * title_calling (0x0118) is listed before title_orderbox (0x0117), and the aligned block after
	 * them drops to low values from 0x0001 upward. The column alignment is whitespace only and has
	 * no effect on the values.
	 */
	public static final int title_calling = 0x7f070118;
	public static final int title_orderbox = 0x7f070117;
	public static final int title_close                    = 0x7f070001;
	public static final int sample_text                    = 0x7f070004;
	public static final int sample_value_25                = 0x7f070005;
	public static final int title_ask_delete               = 0x7f07000b;
	public static final int title_settings_value           = 0x7f07000c;
	public static final int text_not_set                   = 0x7f07000d;
	public static final int value_true                     = 0x7f07000e;
	public static final int value_false                    = 0x7f07000f;
	public static final int toast_invalid_preferences      = 0x7f070010;
	public static final int button_save                    = 0x7f070013;
	public static final int button_cancel                  = 0x7f070014;
	public static final int button_do_not_save             = 0x7f070015;
	public static final int toast_invalid_range_preference = 0x7f070016;
	public static final int sending_reply                  = 0x7f070017;
	public static final int no_subject                     = 0x7f070018;
	public static final int error_file_not_found           = 0x7f070019;
	public static final int str_just_form                  = 0x7f07001a;
	public static final int str_me                         = 0x7f07001b;
	public static final int str_unknown                    = 0x7f07001c;
	public static final int info_received_to               = 0x7f07001d;
	public static final int info_update_to                 = 0x7f07001e;
	public static final int notification_to_message_total  = 0x7f07001f;
	public static final int notification_to_message_total_priority = 0x7f070020;
	public static final int notification_text_message_total = 0x7f070021;
	public static final int title_view_order               = 0x7f070022;
	public static final int title_view_message             = 0x7f070023;
	public static final int ask_save_data                  = 0x7f070012;
	public static final int title_save                     = 0x7f070011;
	public static final int error_db                       = 0x7f070028;
	public static final int error_logging_in               = 0x7f070029;
	public static final int error_not_logging_in           = 0x7f07002a;
	public static final int error_unknown                  = 0x7f07002b;
	public static final int info_already_logged_in         = 0x7f07002c;
	public static final int error_card_no_connection       = 0x7f07002d;
	public static final int error_card_server_unreachable  = 0x7f07002e;
	public static final int error_card_invalid             = 0x7f07002f;
	public static final int error_uname_no_connection      = 0x7f070030;
	public static final int error_uname_server_unreachable = 0x7f070031;
	public static final int error_invalid_credentials      = 0x7f070032;
	public static final int error_username_pass_missing    = 0x7f070033;
	public static final int info_state_idle                = 0x7f070034;
	public static final int info_state_card_inserted       = 0x7f070035;
	public static final int info_state_card_identified     = 0x7f070036;
	public static final int info_state_card_authorised     = 0x7f070037;
	/**
	 * The three info_slot_ entries take consecutive values 0x0038 to 0x003a, right after the four
	 * info_state_ entries at 0x0034 to 0x0037.
	 */
	public static final int info_slot_tach_one             = 0x7f070038;
	public static final int info_slot_tach_two             = 0x7f070039;
	public static final int info_slot_atx                  = 0x7f07003a;
	/**
	 * str_unknown (0x001c) and unknown_user (0x0027) are separate entries, so code that picks one
	 * never gets the other's text.
	 */
	public static final int unknown_user                   = 0x7f070027;
	public static final int info_received_txt              = 0x7f070024;
	/**
	 * title_error through done fill six consecutive values, 0x0084 to 0x0089, though they are
	 * listed out of that order.
	 */
	public static final int error_listening                = 0x7f070086;
	public static final int error_creating_RF_channel      = 0x7f070085;
	public static final int error_canceled_by_user         = 0x7f070087;
	public static final int error_creating_file            = 0x7f070088;
	public static final int title_error                    = 0x7f070084;
	public static final int done                           = 0x7f070089;
	public static final int no_application_found_title     = 0x7f070025;
	public static final int no_application_found_message   = 0x7f070026;

	public static final int title_menu_show_questionpath_infos = 0x7f070149;
	public static final int menu_view = 0x7f07014c;
	public static final int label_qp_version = 0x7f070155;
	public static final int label_qp_name = 0x7f070154;

	/**
	 * The user action titles take consecutive values 0x0127 to 0x0129, with the two format entries
	 * directly after the plain title.
	 */
	public static final int title_user_actions = 0x7f070127;
	public static final int title_format_user_actions = 0x7f070128;
	public static final int title_format_justify_action = 0x7f070129;
	/**
	 * label_sign_on (0x0173) and label_sign_off (0x0174 = 372) carry the highest values in this
	 * class.
	 */
	public static final int label_sign_on = 0x7f070173;
	public static final int label_sign_off = 0x7f070174;

	/**
	 * These two adjacent entries are listed in reverse value order: format_transport_detail is
	 * 0x0144 and order_str_time_format is 0x0143.
	 */
	public static final int format_transport_detail = 0x7f070144;
	public static final int order_str_time_format = 0x7f070143;
	public static final int str_destination = 0x7f07014e;
	public static final int str_subject = 0x7f07014f;
	public static final int str_start_date_time = 0x7f070150;
	public static final int str_transport_order_message_id = 0x7f070151;
	public static final int info_calling_phonenumber = 0x7f070135;
	public static final int generic_wait_message = 0x7f07003c;
	public static final int title_option_saveall = 0x7f070121;
	public static final int message_ask_save_all_confirm = 0x7f070142;
	public static final int message_ask_close_unsaved_form = 0x7f070141;

	/**
	 * The low half is zero, making this the lowest value in the class, but the full int 0x7f070000
	 * is nonzero, so it is never confused with 0, which Android treats as no resource.
	 */
	public static final int title_activity_not_found = 0x7f070000;

	public static final int title_forms_btn_options = 0x7f070147;
	public static final int title_forms_btn_memo = 0x7f070148;
	public static final int title_forms_btn_delete = 0x7f070146;
	public static final int saving_resource_item_tt = 0x7f07015c;
	public static final int title_forms_btn_done = 0x7f070145;
	public static final int message_receiving_file = 0x7f070082;
	public static final int file_received = 0x7f070083;
	public static final int notification_list_add_empty = 0x7f07014a;
	public static final int title_driver_change_activity = 0x7f070126;
	public static final int title_sign_off_activity = 0x7f070125;
	public static final int title_sign_on_activity = 0x7f070124;
	/*
	 * Settings
	 */
	public static final int title_forms = 0x7f07011c;
	public static final int name_format_default = 0x7f070003;
	
	/**
	 * The settings entries mix titles at 0x011a to 0x0123 with their info texts at 0x0136 to
	 * 0x013d. Each title and its info text are separate IDs, so both must be looked up.
	 */
	public static final int title_settings_force_first = 0x7f070123;
	public static final int title_to_settings_identified_mode = 0x7f070120;
	public static final int title_abort_option = 0x7f070122;
	public static final int title_update_qp_done = 0x7f07011d;
	public static final int title_transport_order = 0x7f07011b;
	public static final int title_settings_show_order_time = 0x7f07011f;
	public static final int title_qp_load_error = 0x7f07011a;
	public static final int info_update_qp_done = 0x7f070137;
	public static final int invalid_phone_number = 0x7f070159;
	public static final int title_qp_infos = 0x7f07011e;
	public static final int info_qp_load_error = 0x7f070139;
	public static final int title_icon_density = 0x7f070119;
	public static final int info_icon_density = 0x7f070136;
	public static final int question_path_details = 0x7f070138;
	public static final int question_path_record_not_found = 0x7f070163;
	public static final int info_settings_force_first = 0x7f07013c;
	public static final int info_to_settings_identified_mode = 0x7f07013d;
	public static final int toast_no_navigation_activity = 0x7f070140;
	public static final int toast_error_autosaving = 0x7f07013f;
	public static final int toast_error_opening_to = 0x7f07013e;
	public static final int adding_new_form_to_database_with_name_tt = 0x7f070162;
	public static final int info_to_form_not_found = 0x7f07013b;
	public static final int info_no_orders 		   = 0x7f070134;
	public static final int info_form_saving = 0x7f070132;
	public static final int info_form_loading = 0x7f070133;
	public static final int info_saving_suborders = 0x7f070131;
	public static final int error_title_forms_extender = 0x7f070130;
	public static final int error_info_forms_extender = 0x7f07012a;
	public static final int error_opening_form = 0x7f07012b;
	public static final int error_saving_form = 0x7f07012c;
	public static final int error_form_incomplete = 0x7f07012d;
	public static final int error_qp_not_found = 0x7f07012e;
	public static final int error_qp_parse_fault = 0x7f07012f;
	/**
	 * The identifier keeps its spelling exactly as written; callers compile against this name.
	 */
	public static final int set_variable_errror_dialogue_title = 0x7f070156;
	public static final int could_not_set_variable = 0x7f070157;
	public static final int order_details = 0x7f070158;
	/**
	 * error_preference_not_complete (0x0006) sits among entries in the 0x0156 to 0x0163 range;
	 * placement within the class has no effect on lookup.
	 */
	public static final int error_preference_not_complete = 0x7f070006;
	public static final int warning_icon_tt_does_not_have_a_database_entry = 0x7f07015d;
	public static final int warning_icon_database_entry_tt_does_not_have_a_saved_icon = 0x7f07015e;
	public static final int error_ioexception_while_removing_directory_tt = 0x7f070161;
	public static final int error_directory_tt_could_not_be_removed = 0x7f070160;
	public static final int start_cleanup_for_all_question_paths_other_than_the_question_path_with_id_nn = 0x7f07015f;
	public static final int a_total_of_nn_question_paths_were_removed = 0x7f07015a;
	public static final int message_file_field_empty = 0x7f070168;

	public static final int title_activity_not_enabled = 0x7f070002;
	
	public static final int menu_reply = 0x7f07014d;

	
	/**
	 * generic_cancel through generic_no are consecutive at 0x0007 to 0x000a, while generic_warning
	 * and generic_error sit at 0x0152 and 0x0153. The several cancel and ok fields in this class
	 * (button_cancel 0x0014, text_button_cancel 0x007d, cancel 0x00e4, ok 0x00e5) are all distinct
	 * entries.
	 */
	public static final int generic_cancel = 0x7f070007;
	public static final int generic_ok = 0x7f070008;
	public static final int generic_yes = 0x7f070009;
	public static final int generic_no = 0x7f07000a;
	public static final int generic_warning = 0x7f070152;
	public static final int generic_error = 0x7f070153;

	public static final int info_settings_show_order_time = 0x7f07013a;
	
	public static final int error_binding_to_questionpath_service = 0x7f07015b;

	
	/**
	 * sentence_separators (0x008b) is listed before word_separators (0x008a); the two are separate
	 * entries and not interchangeable.
	 */
	public static final int sentence_separators = 0x7f07008b;
	public static final int word_separators = 0x7f07008a;
	public static final int suggested_punctuations = 0x7f07008c;

	/**
	 * The alternates_for_ entries form two runs: d, r, t, z, l and g at 0x008d to 0x0092, with g
	 * (0x0092) listed before l (0x0091), and a further nine letters at 0x00b6 to 0x00be near the
	 * end of the class.
	 */
	public static final int alternates_for_d = 0x7f07008d;
	public static final int alternates_for_r = 0x7f07008e;
	public static final int alternates_for_t = 0x7f07008f;
	public static final int alternates_for_z = 0x7f070090;
	public static final int alternates_for_g = 0x7f070092;
	public static final int alternates_for_l = 0x7f070091;

	/**
	 * The three prediction_ levels at 0x0093 to 0x0095 are distinct from none, basic and advanced
	 * at 0x00b2 to 0x00b4, so the two sets of names cannot be swapped.
	 */
	public static final int prediction_none = 0x7f070093;
	public static final int prediction_basic = 0x7f070094;
	public static final int prediction_full = 0x7f070095;

	public static final int voice_mode_main = 0x7f070096;
	public static final int voice_mode_symbols = 0x7f070097;
	public static final int voice_mode_off = 0x7f070098;

	public static final int english_ime_name = 0x7f070099;
	public static final int english_ime_settings = 0x7f07009a;

	/**
	 * sound_on_keypress (0x009c) is listed before vibrate_on_keypress (0x009b).
	 */
	public static final int sound_on_keypress = 0x7f07009c;
	public static final int vibrate_on_keypress = 0x7f07009b;
	public static final int auto_correction = 0x7f0700a1;
	public static final int auto_correction_summary = 0x7f0700a2;

	/**
	 * The three text_button_ entries are consecutive, 0x007c to 0x007e, but cancel (0x007d) falls
	 * between visible and ok in value.
	 */
	public static final int text_button_visible = 0x7f07007c;
	public static final int text_button_ok = 0x7f07007e;
	public static final int text_button_cancel = 0x7f07007d;

	public static final int title_connection_opened = 0x7f07007f;
	public static final int message_listening_incoming = 0x7f070080;
	public static final int title_connected = 0x7f070081;

	// Settings
	public static final int hit_correction = 0x7f07009d;
	public static final int hit_correction_summary = 0x7f07009e;
	public static final int hit_correction_land = 0x7f07009f;
	public static final int hit_correction_land_summary = 0x7f0700a0;

	/**
	 * The prediction group skips 0x00a6; that value belongs to auto_complete_dialog_title further
	 * down.
	 */
	public static final int prediction = 0x7f0700a3;
	public static final int prediction_category = 0x7f0700a4;
	public static final int prediction_summary = 0x7f0700a5;
	public static final int prediction_landscape = 0x7f0700a7;
	public static final int prediction_landscape_summary = 0x7f0700a8;

	public static final int none = 0x7f0700b2;
	public static final int basic = 0x7f0700b3;
	public static final int advanced = 0x7f0700b4;

	public static final int added_word = 0x7f0700b5;

	public static final int auto_complete = 0x7f0700b0;
	public static final int auto_complete_summary = 0x7f0700b1;

	/**
	 * show_suggestions (0x00ae, 0x00af) comes directly before auto_complete (0x00b0, 0x00b1) in
	 * value, although it is listed after it.
	 */
	public static final int show_suggestions = 0x7f0700ae;
	public static final int show_suggestions_summary = 0x7f0700af;

	public static final int auto_complete_dialog_title = 0x7f0700a6;
	public static final int auto_cap = 0x7f0700a9;
	public static final int auto_cap_summary = 0x7f0700aa;
	public static final int auto_punctuate = 0x7f0700ab;

	public static final int quick_fixes = 0x7f0700ac;
	public static final int quick_fixes_summary = 0x7f0700ad;

	/**
	 * The twelve tip and touch entries are contiguous from 0x00bf to 0x00ca, including
	 * touch_to_continue and touch_to_finish.
	 */
	public static final int tip_long_press = 0x7f0700bf;
	public static final int tip_dismiss = 0x7f0700c0;
	public static final int tip_access_symbols = 0x7f0700c1;
	public static final int tip_add_to_dictionary = 0x7f0700c2;
	public static final int touch_to_continue = 0x7f0700c3;
	public static final int touch_to_finish = 0x7f0700c4;
	public static final int tip_to_open_keyboard = 0x7f0700c5;
	public static final int tip_to_view_accents = 0x7f0700c6;
	public static final int tip_to_open_symbols = 0x7f0700c7;
	public static final int tip_to_close_symbols = 0x7f0700c8;
	public static final int tip_to_launch_settings = 0x7f0700c9;
	public static final int tip_to_start_typing = 0x7f0700ca;

	/**
	 * The eight key labels run contiguously from 0x00cb to 0x00d2 in listing order.
	 */
	public static final int label_go_key = 0x7f0700cb;
	public static final int label_next_key = 0x7f0700cc;
	public static final int label_done_key = 0x7f0700cd;
	public static final int label_send_key = 0x7f0700ce;
	public static final int label_symbol_key = 0x7f0700cf;
	public static final int label_phone_key = 0x7f0700d0;
	public static final int label_alpha_key = 0x7f0700d1;
	public static final int label_alt_key = 0x7f0700d2;

	/**
	 * The seventeen voice_ messages run contiguously from 0x00d3 to 0x00e3 in listing order.
	 */
	public static final int voice_warning_title = 0x7f0700d3;
	public static final int voice_warning_locale_not_supported = 0x7f0700d4;
	public static final int voice_warning_may_not_understand = 0x7f0700d5;
	public static final int voice_warning_how_to_turn_off = 0x7f0700d6;
	public static final int voice_hint_dialog_message = 0x7f0700d7;
	public static final int voice_listening = 0x7f0700d8;
	public static final int voice_working = 0x7f0700d9;
	public static final int voice_error = 0x7f0700da;
	public static final int voice_network_error = 0x7f0700db;
	public static final int voice_too_much_speech = 0x7f0700dc;
	public static final int voice_audio_error = 0x7f0700dd;
	public static final int voice_server_error = 0x7f0700de;
	public static final int voice_speech_timeout = 0x7f0700df;
	public static final int voice_no_match = 0x7f0700e0;
	public static final int voice_not_installed = 0x7f0700e1;
	public static final int voice_swipe_hint = 0x7f0700e2;
	public static final int voice_punctuation_hint = 0x7f0700e3;

	/**
	 * cancel and ok here (0x00e4, 0x00e5) open the voice input setting run that ends at
	 * voice_input_disabled (0x00ec).
	 */
	public static final int cancel = 0x7f0700e4;
	public static final int ok = 0x7f0700e5;
	public static final int voice_input = 0x7f0700e6;
	public static final int on_main_keyboard = 0x7f0700e7;
	public static final int on_symbols_keyboard = 0x7f0700e8;
	public static final int off = 0x7f0700e9;
	public static final int mic_on_main_keyboard = 0x7f0700ea;
	public static final int mic_on_symbols_keyboard = 0x7f0700eb;
	public static final int voice_input_disabled = 0x7f0700ec;

	public static final int auto_submit = 0x7f0700ed;
	public static final int auto_submit_summary = 0x7f0700ee;

	/**
	 * Suffix n has value 0x00ef + n; for example, popular_domain_3 is 0x00ef + 3 = 0x00f2.
	 */
	public static final int popular_domain_0 = 0x7f0700ef;
	public static final int popular_domain_1 = 0x7f0700f0;
	public static final int popular_domain_2 = 0x7f0700f1;
	public static final int popular_domain_3 = 0x7f0700f2;
	public static final int popular_domain_4 = 0x7f0700f3;

	/**
	 * Nine letters fill 0x00b6 to 0x00be contiguously, but in listing order o (0x00b9) precedes e
	 * and i, and s (0x00bb) comes last.
	 */
	public static final int alternates_for_a = 0x7f0700b6;
	public static final int alternates_for_o = 0x7f0700b9;
	public static final int alternates_for_e = 0x7f0700b7;
	public static final int alternates_for_i = 0x7f0700b8;
	public static final int alternates_for_u = 0x7f0700ba;
	public static final int alternates_for_n = 0x7f0700bc;
	public static final int alternates_for_c = 0x7f0700bd;
	public static final int alternates_for_y = 0x7f0700be;
	public static final int alternates_for_s = 0x7f0700bb;
	
	/**
	 * add_value_to_list (0x014b) is a different entry from add_value_list (0x0102) at the top of
	 * the class.
	 */
	public static final int add_value_to_list = 0x7f07014b;

}
