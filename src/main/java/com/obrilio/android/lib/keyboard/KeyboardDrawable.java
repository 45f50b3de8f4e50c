/*
 * Holds named int constants with no methods or state. Each is a static final int set from a
 * literal, so it is inlined into readers at compile time, and changing a value does not reach
 * already compiled callers until they are rebuilt.
 */
package com.obrilio.android.lib.keyboard;

/**
 * Final, and every member is static, so an instance made through the implicit public constructor
 * carries no data.
 */
public final class KeyboardDrawable {
    /**
     * Values rise strictly in declaration order from 2130837507 here to 2130837873 at the end, so
     * no two fields share a value. The steps between them are uneven, so no value can be worked
     * out from another by a fixed offset.
     */
    public static final int back_progress = 2130837507;

    public static final int background_extracted_action = 2130837509;

    public static final int background_listview = 2130837510;

    public static final int background_slider = 2130837514;

    public static final int background_top = 2130837515;

    public static final int broken_image = 2130837521;

    public static final int btn_check_checked = 2130837523;

    public static final int btn_check_default = 2130837524;

    public static final int btn_cross = 2130837525;

    public static final int btn_dialog_center = 2130837527;

    public static final int btn_dialog_left = 2130837528;

    public static final int btn_dialog_normal = 2130837529;

    public static final int btn_dialog_right = 2130837530;

    public static final int btn_extracted_action = 2130837535;

    public static final int btn_generic_check = 2130837537;

    public static final int btn_generic_select_state = 2130837539;

    public static final int btn_keyboard_key = 2130837541;

    public static final int button_default = 2130837553;

    public static final int button_focused = 2130837554;

    public static final int button_pressed = 2130837555;

    public static final int checkbox_generic_right = 2130837556;

    public static final int combobox_item = 2130837557;

    public static final int contact_list_background = 2130837558;

    public static final int contact_list_selected_item = 2130837559;

    public static final int dialog_list_background = 2130837562;

    public static final int dialog_list_top_black = 2130837563;

    public static final int dot_big = 2130837565;

    public static final int dot_small = 2130837566;

    public static final int extract_edittext_background = 2130837572;

    public static final int gc_generic_button = 2130837573;

    public static final int gc_generic_right = 2130837574;

    public static final int gc_image_background = 2130837575;

    public static final int gc_list_background = 2130837576;

    public static final int gc_list_top = 2130837577;

    /**
     * The obrilio_ names sit between gc_ and ic_ rather than in alphabetical order, yet the values
     * still rise: gc_list_top is 2130837577 and this one is 2130837578, so declaration order
     * follows the numbers rather than the names.
     */
    public static final int obrilio_group_background = 2130837578;

    public static final int obrilio_logo_large = 2130837579;

    public static final int obrilio_menu_btn = 2130837580;

    public static final int obrilio_progressbar = 2130837581;

    public static final int obrilio_topbar = 2130837582;

    public static final int obrilio_trans_grey = 2130837583;

    /**
     * Ten values are skipped here: obrilio_trans_grey is 2130837583 and this is 2130837594, so the
     * next number after a field is not always taken by another field in this class.
     */
    public static final int ic_backspace_default = 2130837594;

    public static final int ic_backspace_pressed = 2130837595;

    public static final int ic_btn_activities = 2130837599;

    public static final int ic_btn_attachments = 2130837600;

    public static final int ic_btn_center_default = 2130837601;

    public static final int ic_btn_center_focused = 2130837602;

    public static final int ic_btn_center_pressed = 2130837603;

    public static final int ic_btn_compose = 2130837604;

    /**
     * The same name appears in KeyboardAttr with the value 2130771997. Only the qualifying class
     * tells the two apart.
     */
    public static final int ic_btn_confirm = 2130837605;

    public static final int ic_btn_confirm_all = 2130837606;

    public static final int ic_btn_confirm_and_driving = 2130837607;

    public static final int ic_btn_confirm_state = 2130837608;

    public static final int ic_btn_confirm_unchecked = 2130837609;

    public static final int ic_btn_decline = 2130837610;

    public static final int ic_btn_decline_state = 2130837611;

    public static final int ic_btn_decline_unchecked = 2130837612;

    public static final int ic_btn_delete = 2130837613;

    public static final int ic_btn_details = 2130837614;

    public static final int ic_btn_follow_up = 2130837615;

    public static final int ic_btn_home = 2130837616;

    public static final int ic_btn_inbox = 2130837617;

    /**
     * The left, normal, center and right groups each use three consecutive values in default,
     * focused, pressed order. For example, 2130837618, 2130837619 and 2130837620 here. That
     * pattern holds only while these literals stay unchanged.
     */
    public static final int ic_btn_left_default = 2130837618;

    public static final int ic_btn_left_focused = 2130837619;

    public static final int ic_btn_left_pressed = 2130837620;

    public static final int ic_btn_list = 2130837621;

    public static final int ic_btn_logout = 2130837622;

    public static final int ic_btn_memo = 2130837623;

    public static final int ic_btn_navigation = 2130837624;

    public static final int ic_btn_normal_default = 2130837625;

    public static final int ic_btn_normal_focused = 2130837626;

    public static final int ic_btn_normal_pressed = 2130837627;

    public static final int ic_btn_orderbox = 2130837628;

    public static final int ic_btn_outbox = 2130837629;

    public static final int ic_btn_reply = 2130837630;

    public static final int ic_btn_right_default = 2130837631;

    public static final int ic_btn_right_focused = 2130837632;

    public static final int ic_btn_right_pressed = 2130837633;

    public static final int ic_btn_save = 2130837634;

    public static final int ic_btn_settings = 2130837635;

    /**
     * The six check icons take the consecutive values 2130837639 through 2130837644, cross before
     * ok and error, false, true within each.
     */
    public static final int ic_check_cross_error = 2130837639;

    public static final int ic_check_cross_false = 2130837640;

    public static final int ic_check_cross_true = 2130837641;

    public static final int ic_check_ok_error = 2130837642;

    public static final int ic_check_ok_false = 2130837643;

    public static final int ic_check_ok_true = 2130837644;

    public static final int ic_dialog_top = 2130837648;

    public static final int ic_extracted_default = 2130837656;

    public static final int ic_extracted_focused = 2130837657;

    public static final int ic_extracted_pressed = 2130837658;

    /**
     * The six function-key values run 2130837665 to 2130837670 with no gap, followed at once by
     * the letter and space groups at 2130837671 to 2130837674.
     */
    public static final int ic_gc_btn_func_default = 2130837665;

    public static final int ic_gc_btn_func_default_key_off = 2130837666;

    public static final int ic_gc_btn_func_default_key_on = 2130837667;

    public static final int ic_gc_btn_func_pressed = 2130837668;

    public static final int ic_gc_btn_func_pressed_key_off = 2130837669;

    public static final int ic_gc_btn_func_pressed_key_on = 2130837670;

    public static final int ic_gc_button_letter_default = 2130837671;

    public static final int ic_gc_button_letter_pressed = 2130837672;

    public static final int ic_gc_button_space_default = 2130837673;

    public static final int ic_gc_button_space_pressed = 2130837674;

    public static final int ic_gc_delete_icon = 2130837675;

    public static final int ic_gc_enter_icon = 2130837676;

    public static final int ic_gc_shift_icon = 2130837677;

    /**
     * A large jump precedes this value: ic_gc_shift_icon is 2130837677 and ic_next is 2130837719,
     * 42 higher.
     */
    public static final int ic_next = 2130837719;

    public static final int ic_notification_mass_memory_upload = 2130837720;

    public static final int ic_overlay_driving = 2130837727;

    public static final int ic_prev = 2130837733;

    public static final int ic_scroll_down = 2130837743;

    public static final int ic_scroll_down_pressed = 2130837744;

    public static final int ic_scroll_slider = 2130837745;

    public static final int ic_scroll_up = 2130837746;

    public static final int ic_scroll_up_pressed = 2130837747;

    public static final int ic_upload = 2130837769;

    public static final int ic_user_icon = 2130837770;

    public static final int keyboard_background = 2130837780;

    public static final int keyboard_background_gradiant = 2130837781;

    public static final int keyboard_dialog_background = 2130837782;

    public static final int keyboard_top_bar_background = 2130837783;

    public static final int light_gray_row = 2130837784;

    public static final int list_box_background = 2130837785;

    public static final int list_transparent = 2130837786;

    public static final int listbox = 2130837787;

    public static final int logo_obrilio = 2130837790;

    public static final int magnifying_glass = 2130837791;

    public static final int msg_edit_selected = 2130837796;

    public static final int msg_edit_text = 2130837797;

    public static final int number_arrow = 2130837803;

    public static final int number_row_bottom = 2130837804;

    public static final int number_row_midle = 2130837805;

    public static final int number_row_top = 2130837806;

    public static final int overlay_progressbar = 2130837811;

    /**
     * Java names are case-sensitive, so this reqbackground and KeyboardAttr.reqBackground are
     * separate fields with unrelated values, 2130837838 and 2130772002.
     */
    public static final int reqbackground = 2130837838;

    public static final int search_bar_edt = 2130837839;

    public static final int slider_btn_down = 2130837841;

    public static final int slider_btn_up = 2130837842;

    public static final int solid_grey_bar = 2130837843;

    /**
     * The next field, sym_keyboard_feedback_delete, is 2130837846, so 2130837845 is not held by
     * any field in this class.
     */
    public static final int sym_keyboard_delete = 2130837844;

    public static final int sym_keyboard_feedback_delete = 2130837846;

    public static final int sym_keyboard_feedback_return = 2130837847;

    public static final int sym_keyboard_feedback_search = 2130837848;

    public static final int sym_keyboard_feedback_space = 2130837849;

    public static final int sym_keyboard_feedback_tab = 2130837850;

    public static final int sym_keyboard_mic = 2130837851;

    /**
     * The ten digit constants are consecutive, 2130837852 for num0 through 2130837861 for num9. So
     * num0 + 7 equals num7 (2130837859) for these literals, but the class does not enforce that
     * relation.
     */
    public static final int sym_keyboard_num0 = 2130837852;

    public static final int sym_keyboard_num1 = 2130837853;

    public static final int sym_keyboard_num2 = 2130837854;

    public static final int sym_keyboard_num3 = 2130837855;

    public static final int sym_keyboard_num4 = 2130837856;

    public static final int sym_keyboard_num5 = 2130837857;

    public static final int sym_keyboard_num6 = 2130837858;

    public static final int sym_keyboard_num7 = 2130837859;

    public static final int sym_keyboard_num8 = 2130837860;

    public static final int sym_keyboard_num9 = 2130837861;

    public static final int sym_keyboard_numalt = 2130837862;

    public static final int sym_keyboard_numpound = 2130837863;

    public static final int sym_keyboard_numstar = 2130837864;

    public static final int sym_keyboard_return = 2130837865;

    public static final int sym_keyboard_search = 2130837866;

    /**
     * Space is 2130837868 after search at 2130837866, so the sym_keyboard_ values also have a
     * one-value gap here.
     */
    public static final int sym_keyboard_space = 2130837868;

    public static final int sym_keyboard_tab = 2130837869;

    /**
     * The last and largest value in the class, 2130837873.
     */
    public static final int wallpaper_obrilio = 2130837873;
}
