/*
 * Holds int constants naming drawable resources, one id per field, with no methods or instance
 * state. Most fields are compile-time constants that javac copies into any class that reads them,
 * so a changed value reaches those callers only after they are recompiled. Four fields are blank
 * finals filled in by the static block at the end, so reads of those go through this class at run
 * time and first trigger its static initialization.
 */
package com.obrilio.android.usermanagement;

/** Drawable resource identifiers. */
public final class Drawables {
	/**
	 * Each state image gets an id one above the last: button_default 2130837553, button_focused
	 * 2130837554, button_pressed 2130837555.
	 */
	public static final int button_default = 2130837553;
	public static final int button_focused = 2130837554;
	public static final int button_pressed = 2130837555;
	public static final int dot_big = 2130837565;
	public static final int dot_small = 2130837566;
	public static final int light_gray_row = 2130837784;
	public static final int listbox = 2130837787;
	public static final int magnifying_glass = 2130837791;
	public static final int search_bar_edt = 2130837839;
	public static final int solid_grey_bar = 2130837843;

	public static final int logo_obrilio = 2130837790;
	public static final int wallpaper_obrilio = 2130837873;
	public static final int contact_list_background = 2130837558;
	public static final int contact_list_selected_item = 2130837559;
	public static final int dialog_list_background = 2130837562;
	public static final int dialog_list_top_black = 2130837563;
	public static final int background_slider = 2130837514;
	public static final int btn_dialog_center = 2130837527;
	public static final int btn_dialog_left = 2130837528;
	public static final int btn_dialog_normal = 2130837529;
	public static final int btn_dialog_right = 2130837530;

	public static final int btn_check_checked = 2130837523;
	public static final int btn_check_default = 2130837524;
	public static final int btn_generic_check = 2130837537;
	public static final int btn_generic_select_state = 2130837539;
	public static final int btn_keyboard_function = 2130837540;
	public static final int btn_keyboard_normal_default = 2130837542;
	public static final int obrilio_trans_grey = 2130837583;
	/**
	 * The center, left, normal and right button sets each take three consecutive ids in default,
	 * focused, pressed order, for example ic_btn_left_default 2130837618 through
	 * ic_btn_left_pressed 2130837620, but the sets themselves are not adjacent to one another.
	 */
	public static final int ic_btn_center_default = 2130837601;
	public static final int ic_btn_center_focused = 2130837602;
	public static final int ic_btn_center_pressed = 2130837603;
	public static final int ic_btn_left_default = 2130837618;
	public static final int ic_btn_left_focused = 2130837619;
	public static final int ic_btn_left_pressed = 2130837620;
	public static final int ic_btn_normal_default = 2130837625;
	public static final int ic_btn_normal_focused = 2130837626;
	public static final int ic_btn_normal_pressed = 2130837627;
	public static final int ic_btn_right_default = 2130837631;
	public static final int ic_btn_right_focused = 2130837632;
	public static final int ic_btn_right_pressed = 2130837633;
	public static final int ic_gc_button_letter_default = 2130837671;
	public static final int ic_gc_button_letter_pressed = 2130837672;
	public static final int ic_gc_button_space_default = 2130837673;
	public static final int ic_gc_button_space_pressed = 2130837674;
	/**
	 * ic_gc_btn_func_default 2130837665 and ic_gc_btn_func_pressed 2130837668 are three apart,
	 * unlike the letter and space pairs just above, whose default and pressed ids differ by one.
	 */
	public static final int ic_gc_btn_func_default = 2130837665;
	public static final int ic_gc_btn_func_pressed = 2130837668;
	public static final int ic_launcher = 2130837686;
	public static final int ic_next = 2130837719;
	public static final int ic_prev = 2130837733;

	/**
	 * Declared without a value, so this field is not a constant expression: it cannot serve as a
	 * switch case label or annotation element, and javac reads it from this class instead of
	 * inlining it. The static block gives it 2130837596, one below ic_bottom_bar_button_default.
	 */
	public static final int ic_bottom_bar_button;
	public static final int ic_bottom_bar_button_default = 2130837597;
	public static final int ic_bottom_bar_button_pressed = 2130837598;
	public static final int ic_btn_activities = 2130837599;
	public static final int ic_btn_attachments = 2130837600;
	public static final int ic_btn_compose = 2130837604;
	public static final int ic_btn_confirm = 2130837605;
	public static final int ic_btn_confirm_all = 2130837606;
	public static final int ic_btn_confirm_and_driving = 2130837607;
	/**
	 * ic_btn_confirm_state and ic_btn_confirm_unchecked continue one run from ic_btn_confirm at
	 * 2130837605 to 2130837609, and the decline trio carries it on at 2130837610 to 2130837612.
	 */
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
	public static final int ic_btn_list = 2130837621;
	public static final int ic_btn_logout = 2130837622;
	public static final int ic_btn_memo = 2130837623;
	public static final int ic_btn_navigation = 2130837624;
	public static final int ic_btn_orderbox = 2130837628;
	public static final int ic_btn_outbox = 2130837629;
	public static final int ic_btn_reply = 2130837630;
	public static final int ic_btn_save = 2130837634;
	public static final int ic_btn_settings = 2130837635;
	public static final int ic_card_inserted = 2130837636;
	public static final int ic_dialog_top = 2130837648;
	public static final int ic_gc_delete_icon = 2130837675;
	public static final int ic_gc_enter_icon = 2130837676;
	public static final int ic_gc_shift_icon = 2130837677;
	public static final int ic_gc_space_icon = 2130837678;
	public static final int ic_insert_card = 2130837685;
	/**
	 * The launcher login set and the plain login set share one pattern of ids: base id first, then
	 * default, focused and pressed, so ic_launcher_login 2130837689 is three below
	 * ic_launcher_login_pressed 2130837692.
	 */
	public static final int ic_launcher_login = 2130837689;
	public static final int ic_launcher_login_default = 2130837690;
	public static final int ic_launcher_login_focused = 2130837691;
	public static final int ic_launcher_login_pressed = 2130837692;
	public static final int ic_login = 2130837707;
	public static final int ic_login_default = 2130837708;
	public static final int ic_login_focused = 2130837709;
	public static final int ic_login_pressed = 2130837710;
	public static final int ic_notification_mass_memory_upload = 2130837720;
	public static final int ic_overlay_driving = 2130837727;
	public static final int ic_upload = 2130837769;
	/**
	 * A blank final like ic_bottom_bar_button; the static block gives it 2130837770, directly
	 * after ic_upload at 2130837769.
	 */
	public static final int ic_user_icon;
	public static final int key_background_normal = 2130837779;
	public static final int keyboard_background = 2130837780;
	public static final int list_transparent = 2130837786;
	/**
	 * Together with lock_bar_drawable_error this is left unassigned here and set in the static
	 * block; the compiler rejects the class unless each blank static final is assigned exactly
	 * once there.
	 */
	public static final int lock_bar_drawable_default;
	public static final int lock_bar_drawable_error;
	public static final int manual_middle_gradient = 2130837792;
	public static final int middle_gradient = 2130837795;
	public static final int msg_edit_selected = 2130837796;
	public static final int msg_edit_text = 2130837797;
	public static final int number_arrow = 2130837803;
	public static final int number_row_bottom = 2130837804;
	public static final int number_row_midle = 2130837805;
	public static final int number_row_top = 2130837806;
	public static final int overlay_progressbar = 2130837811;
	public static final int reqbackground = 2130837838;
	public static final int slider_btn_down = 2130837841;
	public static final int slider_btn_up = 2130837842;
	public static final int sym_keyboard_delete = 2130837844;
	public static final int sym_keyboard_done = 2130837845;
	public static final int sym_keyboard_return = 2130837865;
	public static final int sym_keyboard_search = 2130837866;
	public static final int sym_keyboard_shift = 2130837867;
	public static final int sym_keyboard_space = 2130837868;
	public static final int broken_image = 2130837521;

	public static final int background_user_box = 2130837516;
	public static final int background_user_credential_box = 2130837517;

	public static final int back_progress = 2130837507;
	public static final int obrilio_group_background = 2130837578;
	public static final int obrilio_logo_large = 2130837579;
	public static final int obrilio_menu_btn = 2130837580;
	public static final int obrilio_progressbar = 2130837581;
	public static final int obrilio_topbar = 2130837582;
	/**
	 * The scroll images run from 2130837743 to 2130837747, with each pressed variant right after
	 * its base image and ic_scroll_slider between the down and up pairs.
	 */
	public static final int ic_scroll_down = 2130837743;
	public static final int ic_scroll_down_pressed = 2130837744;
	public static final int ic_scroll_slider = 2130837745;
	public static final int ic_scroll_up = 2130837746;
	public static final int ic_scroll_up_pressed = 2130837747;

	static {
		// These assignments run once, in source order, when the class is initialized, and no code
		// in this class reads the fields before that, so every outside read sees the assigned
		// values.
		ic_bottom_bar_button = 2130837596;
		ic_user_icon = 2130837770;
		// The two lock bar values are adjacent entries 2130837788 and 2130837789, between listbox
		// (2130837787) and logo_obrilio (2130837790).
		lock_bar_drawable_default = 2130837788;
		lock_bar_drawable_error = 2130837789;
	}
}
