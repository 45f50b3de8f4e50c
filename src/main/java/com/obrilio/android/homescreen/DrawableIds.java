/*
 * Holds drawable resource ids as named int constants, so code can pass them where Android expects
 * a resource id, as TimeStatusItem does with setImageResource. Every field is initialized with a
 * literal, which makes each one a compile-time constant that Java inlines into the classes using
 * it. After a value changes, those classes must be recompiled, and each value has to match the id
 * of the drawable in the app's packaged resources.
 */
package com.obrilio.android.homescreen;

/**
 * Plain int constants carry no resource type, so passing one of these where a string or view id is
 * expected compiles without complaint.
 */
public final class DrawableIds {

	public static final int back_progress = 0x7f020003;
	public static final int background_slider = 0x7f02000a;
	public static final int btn_check_checked = 0x7f020013;
	public static final int btn_check_default = 0x7f020014;
	public static final int btn_dialog_center = 0x7f020017;
	public static final int btn_dialog_left = 0x7f020018;
	public static final int btn_dialog_normal = 0x7f020019;
	public static final int btn_dialog_right = 0x7f02001a;
	public static final int btn_generic_check = 0x7f020021;
	public static final int btn_generic_select_state = 0x7f020023;
	public static final int button_default = 0x7f020031;
	public static final int button_focused = 0x7f020032;
	public static final int button_pressed = 0x7f020033;
	public static final int contact_list_background = 0x7f020036;
	public static final int contact_list_selected_item = 0x7f020037;
	public static final int dialog_list_background = 0x7f02003a;
	public static final int dialog_list_top_black = 0x7f02003b;
	public static final int dot_big = 0x7f02003d;
	public static final int dot_small = 0x7f02003e;
	public static final int obrilio_group_background = 0x7f02004a;
	public static final int obrilio_logo_large = 0x7f02004b;
	public static final int obrilio_menu_btn = 0x7f02004c;
	public static final int obrilio_progressbar = 0x7f02004d;
	public static final int obrilio_topbar = 0x7f02004e;
	public static final int obrilio_trans_grey = 0x7f02004f;
	public static final int ic_btn_activities = 0x7f02005f;
	public static final int ic_btn_attachments = 0x7f020060;
	public static final int ic_btn_center_default = 0x7f020061;
	public static final int ic_btn_center_focused = 0x7f020062;
	public static final int ic_btn_center_pressed = 0x7f020063;
	public static final int ic_btn_compose = 0x7f020064;
	public static final int ic_btn_confirm = 0x7f020065;
	public static final int ic_btn_confirm_all = 0x7f020066;
	public static final int ic_btn_confirm_and_driving = 0x7f020067;
	public static final int ic_btn_confirm_state = 0x7f020068;
	public static final int ic_btn_confirm_unchecked = 0x7f020069;
	public static final int ic_btn_decline = 0x7f02006a;
	public static final int ic_btn_decline_state = 0x7f02006b;
	public static final int ic_btn_decline_unchecked = 0x7f02006c;
	public static final int ic_btn_delete = 0x7f02006d;
	public static final int ic_btn_details = 0x7f02006e;
	public static final int ic_btn_follow_up = 0x7f02006f;
	public static final int ic_btn_home = 0x7f020070;
	public static final int ic_btn_inbox = 0x7f020071;
	public static final int ic_btn_left_default = 0x7f020072;
	public static final int ic_btn_left_focused = 0x7f020073;
	public static final int ic_btn_left_pressed = 0x7f020074;
	public static final int ic_btn_list = 0x7f020075;
	public static final int ic_btn_logout = 0x7f020076;
	public static final int ic_btn_memo = 0x7f020077;
	public static final int ic_btn_navigation = 0x7f020078;
	public static final int ic_btn_normal_default = 0x7f020079;
	public static final int ic_btn_normal_focused = 0x7f02007a;
	public static final int ic_btn_normal_pressed = 0x7f02007b;
	public static final int ic_btn_orderbox = 0x7f02007c;
	public static final int ic_btn_outbox = 0x7f02007d;
	public static final int ic_btn_reply = 0x7f02007e;
	public static final int ic_btn_right_default = 0x7f02007f;
	public static final int ic_btn_right_focused = 0x7f020080;
	public static final int ic_btn_right_pressed = 0x7f020081;
	public static final int ic_btn_save = 0x7f020082;
	public static final int ic_btn_settings = 0x7f020083;
	public static final int ic_dialog_top = 0x7f020090;
	public static final int ic_free_round_default = 0x7f02009e;
	public static final int ic_free_round_focused = 0x7f02009f;
	public static final int ic_free_round_pressed = 0x7f0200a0;
	/**
	 * TimeStatusItem uses this for any type other than 1 or 2.
	 */
	public static final int ic_help_clear = 0x7f0200b3;
	public static final int ic_launcher = 0x7f0200b6;
	/**
	 * Icon of the type 2 status tile.
	 */
	public static final int ic_launcher_freetime = 0x7f0200b7;
	public static final int ic_launcher_freetime_round = 0x7f0200b8;
	public static final int ic_launcher_messaging = 0x7f0200bd;
	public static final int ic_launcher_messaging_default = 0x7f0200be;
	public static final int ic_launcher_messaging_focused = 0x7f0200bf;
	public static final int ic_launcher_messaging_pressed = 0x7f0200c0;
	public static final int ic_launcher_orderbox_default = 0x7f0200c2;
	/**
	 * Icon of the type 1 status tile.
	 */
	public static final int ic_launcher_servicetime = 0x7f0200c5;
	public static final int ic_launcher_servicetime_round = 0x7f0200c6;
	public static final int ic_launcher_settings = 0x7f0200c7;
	public static final int ic_launcher_settings_default = 0x7f0200c8;
	public static final int ic_launcher_settings_focused = 0x7f0200c9;
	public static final int ic_launcher_settings_pressed = 0x7f0200ca;
	public static final int ic_next = 0x7f0200d7;
	public static final int ic_notification_mass_memory_upload = 0x7f0200d8;
	public static final int ic_overlay_driving = 0x7f0200df;
	public static final int ic_prev = 0x7f0200e5;
	public static final int ic_private_time_default = 0x7f0200e6;
	public static final int ic_private_time_focused = 0x7f0200e7;
	public static final int ic_private_time_pressed = 0x7f0200e8;
	public static final int ic_rod_dot_cricle = 0x7f0200ee;
	public static final int ic_scroll_down = 0x7f0200ef;
	public static final int ic_scroll_down_pressed = 0x7f0200f0;
	public static final int ic_scroll_slider = 0x7f0200f1;
	public static final int ic_scroll_up = 0x7f0200f2;
	public static final int ic_scroll_up_pressed = 0x7f0200f3;
	public static final int ic_service_round_default = 0x7f0200fa;
	public static final int ic_service_round_focused = 0x7f0200fb;
	public static final int ic_service_round_pressed = 0x7f0200fc;
	public static final int ic_service_time_default = 0x7f0200fd;
	public static final int ic_service_time_focused = 0x7f0200fe;
	public static final int ic_service_time_pressed = 0x7f0200ff;
	public static final int ic_upload = 0x7f020109;
	public static final int ic_user_icon = 0x7f02010a;
	public static final int light_gray_row = 0x7f020118;
	public static final int list_transparent = 0x7f02011a;
	public static final int logo_obrilio = 0x7f02011e;
	public static final int magnifying_glass = 0x7f02011f;
	public static final int msg_edit_selected = 0x7f020124;
	public static final int msg_edit_text = 0x7f020125;
	public static final int next_btn = 0x7f020126;
	public static final int next_btn_default = 0x7f020127;
	public static final int next_btn_pressed = 0x7f020128;
	public static final int number_arrow = 0x7f02012b;
	public static final int number_row_bottom = 0x7f02012c;
	public static final int number_row_midle = 0x7f02012d;
	public static final int number_row_top = 0x7f02012e;
	public static final int overlay_progressbar = 0x7f020133;
	public static final int prev_btn = 0x7f020134;
	public static final int prev_btn_default = 0x7f020135;
	public static final int prev_btn_pressed = 0x7f020136;
	public static final int reqbackground = 0x7f02014e;
	public static final int search_bar_edt = 0x7f02014f;
	public static final int slider_btn_down = 0x7f020151;
	public static final int slider_btn_up = 0x7f020152;
	public static final int solid_grey_bar = 0x7f020153;
	public static final int wallpaper_obrilio = 0x7f020171;
}
