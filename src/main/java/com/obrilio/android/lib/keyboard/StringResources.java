/*
 * Holds the int ids that the keyboard library uses for string resources, as one flat set of public
 * static final fields with no methods. Most fields are compile-time constants, which the Java
 * compiler copies into each class that reads them, so changing a value here reaches those classes
 * only after they are recompiled. Eighteen fields are blank finals filled in by the static
 * initializer at the end. Reading one of those initializes this class first, and none of them can
 * be used as a switch case label.
 */
package com.obrilio.android.lib.keyboard;

/**
 * String resource ids.
 */
public final class StringResources {

    /**
     * english_ime_name and english_ime_settings are 2131165337 and 2131165338, directly after the
     * voice_mode ids declared further down (2131165334 to 2131165336), so declaration order here
     * does not follow numeric order.
     */
    public static final int english_ime_name = 2131165337;    
    public static final int english_ime_settings = 2131165338;    
         
    
    /**
     * generic_yes and generic_no have no value here. Java requires the static block to assign each
     * of them exactly once, to 2131165193 and 2131165194, so removing either assignment is a
     * compile error. generic_ok (2131165192) and generic_cancel (2131165191), declared further
     * down, are plain constants instead.
     */
    public final static int generic_yes;
    public final static int generic_no;    
    /**
     * ok (2131165413) is a different id from generic_ok (2131165192) and text_button_ok
     * (2131165310), so comparing an id against one of these will not match the other two.
     */
    public static final int ok = 2131165413;    


    /**
     * The eight label ids run without a gap from 2131165387 (label_go_key) to 2131165394
     * (label_alt_key) in declaration order, so label_alt_key equals label_go_key + 7. Offset
     * arithmetic across them holds only while the values stay contiguous.
     */
    public static final int label_go_key = 2131165387;
    public static final int label_next_key = 2131165388;
    public static final int label_done_key = 2131165389;
    public static final int label_send_key = 2131165390;
    public static final int label_symbol_key = 2131165391;
    public static final int label_phone_key = 2131165392;
    public static final int label_alpha_key = 2131165393;
    public static final int label_alt_key = 2131165394;
    
    
    /**
     * prediction_none, prediction_basic and prediction_full are 2131165331 to 2131165333, and the
     * three voice_mode ids continue at 2131165334 to 2131165336. The rest of this group jumps
     * around: hit_correction_land is 2131165343, advanced is 2131165364 and none is 2131165362, so
     * none is smaller than advanced even though it is declared after it.
     */
    public static final int prediction_none = 2131165331;
    public static final int prediction_basic = 2131165332;
    public static final int prediction_full = 2131165333;
    public static final int voice_mode_main = 2131165334;
    public static final int voice_mode_symbols = 2131165335;
    public static final int voice_mode_off = 2131165336;
    public static final int hit_correction_land = 2131165343;
    public static final int advanced = 2131165364;
    public static final int none = 2131165362;

    public static final int alternates_for_c = 2131165373;
    
    public static final int voice_warning_title = 2131165395;
    
    public static final int info_already_logged_in = 2131165228;
    
    public static final int error_db = 2131165224;
    
    public static final int error_not_logging_in = 2131165226;
    
    public static final int info_slot_tach_one = 2131165240;
    
    public static final int error_preference_not_complete = 2131165190;
    
    public static final int title_save = 2131165201;
    public static final int button_save = 2131165203;
    public static final int name_format_default = 2131165187;
    
    public static final int error_file_not_found = 2131165209;
    
    /**
     * new_user is a blank final, set to 2131165441 in the static block. It falls in the run from
     * add (2131165438) to close (2131165445), which mixes constants with static-block values.
     */
    public static final int new_user;
    
    public static final int generic_ok = 2131165192;
    
    public static final int voice_listening = 2131165400;
    
    public static final int close = 2131165445;
    
    public static final int error_listening = 2131165318;
    
    public static final int info_update_to = 2131165214;
    public static final int message_image_source = 2131165454;
    public static final int generic_cancel = 2131165191;
    public static final int info_received_txt = 2131165220;
    public static final int internal_storage = 2131165456;
    /**
     * done gets 2131165321 from the static block, one below word_separators at 2131165322.
     */
    public static final int done;
    public static final int info_received_to = 2131165213;
    public static final int message_listening_incoming = 2131165312;
    public static final int tip_access_symbols = 2131165377;
    public static final int str_unknown = 2131165212;
    public static final int add = 2131165438;
    
    public static final int max_length_reached;
    /**
     * next (2131165444) sits numerically between prev (2131165443) and close (2131165445), but
     * unlike them it is assigned in the static block.
     */
    public static final int next;
    
    public static final int alternates_for_i = 2131165368;
    
    public static final int info_state_card_inserted = 2131165237;
    /**
     * invalid_mask_title, invalid_mask_description, invalid_range_title,
     * invalid_range_description, max_length_reached and input_out_of_limits are all blank finals
     * with consecutive values, 2131165446 to 2131165451. Their declarations are scattered across
     * this class.
     */
    public static final int invalid_mask_title;
    
    /**
     * Declared in the order cancel, ok, visible, but the values are 2131165309, 2131165310 and
     * 2131165308, so visible has the lowest id of the three.
     */
    public static final int text_button_cancel = 2131165309;
    public static final int text_button_ok = 2131165310;
    public static final int text_button_visible = 2131165308;
    
    public static final int title_view_message = 2131165219;
    
    public static final int camera;
    public static final int invalid_range_description;
    
    public static final int invalid_range_title;
    
    public static final int ask_save_data = 2131165202;
    
    public static final int error_canceled_by_user = 2131165319;

    public static final int add_value_list = 2131165442;
    public static final int added_word = 2131165365;
    /**
     * The alternates_for ids are not in alphabetical numeric order. For example, alternates_for_a
     * is 2131165366 and alternates_for_d is 2131165325, while alternates_for_c, declared apart
     * above, is 2131165373. The id for a letter therefore cannot be computed by an offset from
     * another letter.
     */
    public static final int alternates_for_a = 2131165366;
    public static final int alternates_for_d = 2131165325;
    public static final int alternates_for_e = 2131165367;
    public static final int alternates_for_g = 2131165330;
    public static final int alternates_for_l = 2131165329;
    public static final int alternates_for_n = 2131165372;
    public static final int alternates_for_o = 2131165369;
    public static final int alternates_for_r = 2131165326;
    public static final int alternates_for_s = 2131165371;
    public static final int alternates_for_t = 2131165327;
    public static final int alternates_for_u = 2131165370;
    public static final int alternates_for_y = 2131165374;
    public static final int alternates_for_z = 2131165328;
    public static final int auto_cap = 2131165353;
    public static final int auto_cap_summary = 2131165354;
    public static final int auto_complete = 2131165360;
    public static final int auto_complete_dialog_title = 2131165350;
    public static final int auto_complete_summary = 2131165361;
    public static final int auto_correction = 2131165345;
    public static final int auto_correction_summary = 2131165346;
    public static final int auto_punctuate = 2131165355;
    public static final int auto_submit = 2131165421;
    public static final int auto_submit_summary = 2131165422;
    public static final int basic = 2131165363;
    public static final int bluetooth;
    /**
     * button_cancel (2131165204), cancel (2131165412), generic_cancel (2131165191) and
     * text_button_cancel (2131165309) are four separate ids, so each check must name the one it
     * means.
     */
    public static final int button_cancel = 2131165204;
    public static final int button_do_not_save = 2131165205;
    public static final int cancel = 2131165412;
    public static final int clear;
    public static final int delete;
    /**
     * error_card_no_connection, error_card_server_unreachable and error_card_invalid are
     * 2131165229 to 2131165231. The matching error_uname ids follow at 2131165232 and 2131165233,
     * so the card and username forms of the same failure differ by 3.
     */
    public static final int error_card_invalid = 2131165231;
    public static final int error_card_no_connection = 2131165229;
    public static final int error_card_server_unreachable = 2131165230;
    public static final int error_creating_RF_channel = 2131165317;
    public static final int error_creating_file = 2131165320;
    public static final int error_invalid_credentials = 2131165234;
    public static final int error_logging_in = 2131165225;
    public static final int error_uname_no_connection = 2131165232;
    public static final int error_uname_server_unreachable = 2131165233;
    public static final int error_unknown = 2131165227;
    public static final int error_username_pass_missing = 2131165235;
    public static final int file_received = 2131165315;
    public static final int fullscreen = 2131165434;
    public static final int has_dictionary = 2131165432;
    public static final int hint_add_to_dictionary = 2131165431;
    public static final int hit_correction = 2131165341;
    public static final int hit_correction_land_summary = 2131165344;
    public static final int hit_correction_summary = 2131165342;
    /**
     * info_state_idle, info_state_card_inserted, info_state_card_identified and
     * info_state_card_authorised run from 2131165236 to 2131165239 in that order. The info_slot
     * ids follow at 2131165240 (tach_one), 2131165241 (tach_two) and 2131165242 (atx).
     */
    public static final int info_slot_atx = 2131165242;
    public static final int info_slot_tach_two = 2131165241;
    public static final int info_state_card_authorised = 2131165239;
    public static final int info_state_card_identified = 2131165238;
    public static final int info_state_idle = 2131165236;
    public static final int inputMethod = 2131165428;
    public static final int input_out_of_limits;
    public static final int invalid_mask_description;
    public static final int language_selection_summary = 2131165430;
    public static final int language_selection_title = 2131165429;
    public static final int message_receiving_file = 2131165314;
    public static final int mic_on_main_keyboard = 2131165418;
    public static final int mic_on_symbols_keyboard = 2131165419;
    public static final int no_application_found_message = 2131165222;
    public static final int no_application_found_title = 2131165221;
    public static final int no_subject = 2131165208;
    public static final int notification_text_message_total = 2131165217;
    public static final int notification_to_message_total = 2131165215;
    public static final int notification_to_message_total_priority = 2131165216;
    public static final int off = 2131165417;
    public static final int on_main_keyboard = 2131165415;
    public static final int on_symbols_keyboard = 2131165416;
    public static final int other_text;
    /**
     * popular_domain_k equals 2131165423 + k for k from 0 to 4; for example, popular_domain_3 is
     * 2131165426.
     */
    public static final int popular_domain_0 = 2131165423;
    public static final int popular_domain_1 = 2131165424;
    public static final int popular_domain_2 = 2131165425;
    public static final int popular_domain_3 = 2131165426;
    public static final int popular_domain_4 = 2131165427;
    public static final int prediction = 2131165347;
    public static final int prediction_category = 2131165348;
    public static final int prediction_landscape = 2131165351;
    public static final int prediction_landscape_summary = 2131165352;
    public static final int prediction_summary = 2131165349;
    public static final int prev = 2131165443;
    public static final int quick_fixes = 2131165356;
    public static final int quick_fixes_summary = 2131165357;
    public static final int replace = 2131165435;
    public static final int sample_text = 2131165188;
    public static final int sample_value_25 = 2131165189;
    public static final int search_filter;
    public static final int select;
    public static final int sending_reply = 2131165207;
    public static final int sentence_separators = 2131165323;
    public static final int show_suggestions = 2131165358;
    public static final int show_suggestions_summary = 2131165359;
    public static final int sound_on_keypress = 2131165340;
    public static final int str_just_form = 2131165210;
    public static final int str_me = 2131165211;
    public static final int suggested_punctuations = 2131165324;
    public static final int text_not_set = 2131165197;
    public static final int tip_add_to_dictionary = 2131165378;
    public static final int tip_dismiss = 2131165376;
    public static final int tip_long_press = 2131165375;
    public static final int tip_to_close_symbols = 2131165384;
    public static final int tip_to_launch_settings = 2131165385;
    public static final int tip_to_open_keyboard = 2131165381;
    public static final int tip_to_open_symbols = 2131165383;
    public static final int tip_to_start_typing = 2131165386;
    public static final int tip_to_view_accents = 2131165382;
    public static final int title_activity_not_enabled = 2131165186;
    public static final int title_activity_not_found = 2131165184;
    public static final int title_ask_delete = 2131165195;
    public static final int title_close = 2131165185;
    public static final int title_connected = 2131165313;
    public static final int title_connection_opened = 2131165311;
    public static final int title_error = 2131165316;
    public static final int title_image_source = 2131165453;
    public static final int title_select_image = 2131165437;
    public static final int title_settings_value = 2131165196;
    public static final int title_view_order = 2131165218;
    public static final int toast_invalid_preferences = 2131165200;
    public static final int toast_invalid_range_preference = 2131165206;
    public static final int touch_to_continue = 2131165379;
    public static final int touch_to_finish = 2131165380;
    public static final int unknown_user = 2131165223;
    /**
     * value_true (2131165198) is lower than value_false (2131165199), so mapping false to 0 and
     * true to 1 as an offset from one base picks the wrong id.
     */
    public static final int value_false = 2131165199;
    public static final int value_true = 2131165198;
    public static final int vibrate_on_keypress = 2131165339;
    /**
     * The voice ids from voice_warning_title (2131165395) through voice_punctuation_hint
     * (2131165411) fill all 17 values in that range. voice_input (2131165414),
     * voice_input_disabled (2131165420) and the voice_mode ids lie outside it.
     */
    public static final int voice_audio_error = 2131165405;
    public static final int voice_error = 2131165402;
    public static final int voice_hint_dialog_message = 2131165399;
    public static final int voice_input = 2131165414;
    public static final int voice_input_disabled = 2131165420;
    public static final int voice_network_error = 2131165403;
    public static final int voice_no_match = 2131165408;
    public static final int voice_not_installed = 2131165409;
    public static final int voice_punctuation_hint = 2131165411;
    public static final int voice_server_error = 2131165406;
    public static final int voice_speech_timeout = 2131165407;
    public static final int voice_swipe_hint = 2131165410;
    public static final int voice_too_much_speech = 2131165404;
    public static final int voice_warning_how_to_turn_off = 2131165398;
    public static final int voice_warning_locale_not_supported = 2131165396;
    public static final int voice_warning_may_not_understand = 2131165397;
    public static final int voice_working = 2131165401;
    public static final int word_separators = 2131165322;

    // These ids are assigned at class initialization, not as compile-time constants.
    static {
        // The assignments follow alphabetical field order, not numeric order. Each one is
        // independent, so reordering them changes nothing, but every blank final declared above
        // must appear here exactly once or the class will not compile.
        bluetooth = 2131165455;
        camera = 2131165452;
        clear = 2131165457;
        delete = 2131165436;
        done = 2131165321;
        generic_no = 2131165194;
        generic_yes = 2131165193;
        input_out_of_limits = 2131165451;
        invalid_mask_description = 2131165447;
        invalid_mask_title = 2131165446;
        invalid_range_description = 2131165449;
        invalid_range_title = 2131165448;
        max_length_reached = 2131165450;
        new_user = 2131165441;
        next = 2131165444;
        other_text = 2131165439;
        search_filter = 2131165433;
        select = 2131165440;
    }
}
