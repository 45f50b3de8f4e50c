/*
 * Holds named int ids as static final fields. 23 of them are blank finals given their values in
 * the static block at the end, and the rest have constant initialisers. Taken together, the fields
 * run in strictly ascending value order, from back_progress at 0x7f020003 to wallpaper_obrilio at
 * 0x7f020171, with each blank final placed where its value falls. So no two fields share a value.
 * The static block assigns its values in that same order.
 */
package com.obrilio.android.resources2;

/**
 * All values share the upper half 0x7f02; only the low 16 bits vary. Fields are listed by name,
 * not by value, and their values are not contiguous. For example, ic_arrow_down_pressed is
 * 0x7f020056 but the next field, ic_backspace_default, is 0x7f02005a. Stepping from one id to
 * another by adding 1 can therefore give a value no field here holds.
 */
public final class DrawableIds
{
	/**
	 * This is the lowest value here; 0x7f020000 to 0x7f020002 belong to no field.
	 */
	public static final int back_progress = 0x7f020003;
	public static final int background_bottom = 0x7f020004;
	public static final int background_extracted_action = 0x7f020005;
	public static final int background_listview = 0x7f020006;
	/**
	 * 0x7f020007 is skipped: background_listview is 0x7f020006 and this field is 0x7f020008.
	 */
	public static final int background_orderbox_msg_item = 0x7f020008;
	public static final int background_orderbox_seperator = 0x7f020009;
	public static final int background_slider = 0x7f02000a;
	public static final int background_top = 0x7f02000b;
	/**
	 * This blank final is set to 0x7f020011 in the static block, which places it between
	 * background_top (0x7f02000b) and btn_check_checked (0x7f020013). 0x7f02000c to 0x7f020010 and
	 * 0x7f020012 have no field.
	 */
	public static final int broken_image;
	public static final int btn_check_checked = 0x7f020013;
	public static final int btn_check_default = 0x7f020014;
	public static final int btn_cross = 0x7f020015;
	public static final int btn_dialog_center = 0x7f020017;
	public static final int btn_dialog_left = 0x7f020018;
	public static final int btn_dialog_normal = 0x7f020019;
	public static final int btn_dialog_right = 0x7f02001a;
	public static final int btn_extracted_action = 0x7f02001f;
	public static final int btn_form_dialog = 0x7f020020;
	public static final int btn_generic_check = 0x7f020021;
	public static final int btn_generic_select_state = 0x7f020023;
	public static final int btn_keyboard_key = 0x7f020025;
	/**
	 * Set to 0x7f020027 in the static block, between btn_keyboard_key (0x7f020025) and btn_phone
	 * (0x7f020028).
	 */
	public static final int btn_navigation;
	public static final int btn_phone = 0x7f020028;
	/**
	 * Set to 0x7f02002c in the static block; after it, no value is used until button_default at
	 * 0x7f020031.
	 */
	public static final int btn_to_active;
	/**
	 * button_default, button_focused and button_pressed take 0x7f020031 to 0x7f020033 in that
	 * order. The run then continues unbroken up to dialog_list_top_black at 0x7f02003b.
	 */
	public static final int button_default = 0x7f020031;
	public static final int button_focused = 0x7f020032;
	public static final int button_pressed = 0x7f020033;
	public static final int checkbox_generic_right = 0x7f020034;
	public static final int combobox_item = 0x7f020035;
	public static final int contact_list_background = 0x7f020036;
	public static final int contact_list_selected_item = 0x7f020037;
	public static final int contentbar_grey_background = 0x7f020038;
	public static final int dialog_background = 0x7f020039;
	public static final int dialog_list_background = 0x7f02003a;
	public static final int dialog_list_top_black = 0x7f02003b;
	public static final int dot_big = 0x7f02003d;
	public static final int dot_small = 0x7f02003e;
	public static final int extract_edittext_background = 0x7f020044;
	public static final int gc_generic_button = 0x7f020045;
	public static final int gc_generic_right = 0x7f020046;
	public static final int gc_image_background = 0x7f020047;
	public static final int gc_list_background = 0x7f020048;
	public static final int gc_list_top = 0x7f020049;
	/**
	 * The obrilio_* fields take 0x7f02004a to 0x7f02004f. By value they sit right after
	 * gc_list_top (0x7f020049), so they appear ahead of the ic_* fields even though those come
	 * first alphabetically.
	 */
	public static final int obrilio_group_background = 0x7f02004a;
	public static final int obrilio_logo_large = 0x7f02004b;
	public static final int obrilio_menu_btn = 0x7f02004c;
	public static final int obrilio_progressbar = 0x7f02004d;
	public static final int obrilio_topbar = 0x7f02004e;
	public static final int obrilio_trans_grey = 0x7f02004f;
	/**
	 * Set to 0x7f020050 in the static block. This closes the gap between obrilio_trans_grey and
	 * ic_activity_default, so extract_edittext_background (0x7f020044) through
	 * ic_arrow_down_pressed (0x7f020056) forms one unbroken run of 19 values.
	 */
	public static final int ic_abort_order;
	public static final int ic_activity_default = 0x7f020051;
	public static final int ic_activity_focused = 0x7f020052;
	public static final int ic_activity_launch = 0x7f020053;
	public static final int ic_activity_pressed = 0x7f020054;
	public static final int ic_arrow_down_default = 0x7f020055;
	public static final int ic_arrow_down_pressed = 0x7f020056;
	public static final int ic_backspace_default = 0x7f02005a;
	public static final int ic_backspace_pressed = 0x7f02005b;
	/**
	 * The 37 ic_btn_* fields run with no gap from 0x7f02005f to 0x7f020083, so ic_btn_activities +
	 * 0x24 equals ic_btn_settings. The run ends there, and 0x7f020084 has no field.
	 */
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
	/**
	 * The center, left, normal and right button styles each have default, focused and pressed ids,
	 * in that order, on three consecutive values. For example, left takes 0x7f020072 to 0x7f020074
	 * and right takes 0x7f02007f to 0x7f020081.
	 */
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
	/**
	 * The ic_check_cros_* and ic_check_cross_* fields are separate entries with distinct values:
	 * ic_check_cros_false is 0x7f020085 while ic_check_cross_false is 0x7f020088. Neither spelling
	 * is an alias of the other, so code must use the one whose value it needs.
	 */
	public static final int ic_check_cros_false;
	/**
	 * Together with ic_check_cros_false, this field and the six after it fill 0x7f020085 to
	 * 0x7f02008c with no gap. Of those eight fields, only ic_check_cross_false and
	 * ic_check_cross_true are set inline; the other six are set in the static block.
	 */
	public static final int ic_check_cros_true;
	public static final int ic_check_cross_error;
	public static final int ic_check_cross_false = 0x7f020088;
	public static final int ic_check_cross_true = 0x7f020089;
	public static final int ic_check_ok_error;
	public static final int ic_check_ok_false;
	public static final int ic_check_ok_true;
	/**
	 * 0x7f02008d to 0x7f02008f have no field, so the ic_check_* run and ic_dialog_top are not
	 * adjacent.
	 */
	public static final int ic_dialog_top = 0x7f020090;
	public static final int ic_driverchange = 0x7f020093;
	public static final int ic_driverend = 0x7f020094;
	public static final int ic_driverstart = 0x7f020095;
	public static final int ic_exclamation_mark_red = 0x7f020096;
	public static final int ic_extracted_default = 0x7f020098;
	public static final int ic_extracted_focused = 0x7f020099;
	public static final int ic_extracted_pressed = 0x7f02009a;
	/**
	 * ic_finish_default, ic_finish_focused and ic_finish_pressed take 0x7f02009b to 0x7f02009d.
	 * 0x7f02009e to 0x7f0200a0 have no field before the ic_gc_btn_func_* run begins.
	 */
	public static final int ic_finish_default = 0x7f02009b;
	public static final int ic_finish_focused = 0x7f02009c;
	public static final int ic_finish_pressed = 0x7f02009d;
	/**
	 * The default, pressed, key_off and key_on variants run contiguously from 0x7f0200a1 to
	 * 0x7f0200a6. That holds only for the current values, so code should name the field rather
	 * than compute an offset.
	 */
	public static final int ic_gc_btn_func_default = 0x7f0200a1;
	public static final int ic_gc_btn_func_default_key_off = 0x7f0200a2;
	public static final int ic_gc_btn_func_default_key_on = 0x7f0200a3;
	public static final int ic_gc_btn_func_pressed = 0x7f0200a4;
	public static final int ic_gc_btn_func_pressed_key_off = 0x7f0200a5;
	public static final int ic_gc_btn_func_pressed_key_on = 0x7f0200a6;
	/**
	 * The letter, space and icon ids continue straight on from ic_gc_btn_func_pressed_key_on, so
	 * all 13 ic_gc_* fields fill 0x7f0200a1 to 0x7f0200ad with no gap.
	 */
	public static final int ic_gc_button_letter_default = 0x7f0200a7;
	public static final int ic_gc_button_letter_pressed = 0x7f0200a8;
	public static final int ic_gc_button_space_default = 0x7f0200a9;
	public static final int ic_gc_button_space_pressed = 0x7f0200aa;
	public static final int ic_gc_delete_icon = 0x7f0200ab;
	public static final int ic_gc_enter_icon = 0x7f0200ac;
	public static final int ic_gc_shift_icon = 0x7f0200ad;
	/**
	 * After ic_gc_shift_icon (0x7f0200ad), the 19 values 0x7f0200ae to 0x7f0200c0 have no field.
	 * The four ic_launcher_orderbox* ids then take 0x7f0200c1 to 0x7f0200c4.
	 */
	public static final int ic_launcher_orderbox = 0x7f0200c1;
	public static final int ic_launcher_orderbox_default = 0x7f0200c2;
	public static final int ic_launcher_orderbox_focused = 0x7f0200c3;
	public static final int ic_launcher_orderbox_pressed = 0x7f0200c4;
	public static final int ic_navigation_default = 0x7f0200d4;
	public static final int ic_navigation_focused = 0x7f0200d5;
	public static final int ic_navigation_selected = 0x7f0200d6;
	public static final int ic_next = 0x7f0200d7;
	public static final int ic_notification_mass_memory_upload = 0x7f0200d8;
	public static final int ic_order_detail_default = 0x7f0200d9;
	public static final int ic_order_detail_focused = 0x7f0200da;
	public static final int ic_order_detail_selected = 0x7f0200db;
	/**
	 * Set to 0x7f0200dc in the static block, directly after ic_order_detail_selected (0x7f0200db).
	 * 0x7f0200dd and 0x7f0200de have no field.
	 */
	public static final int ic_other;
	public static final int ic_overlay_driving = 0x7f0200df;
	public static final int ic_phone_default = 0x7f0200e2;
	public static final int ic_phone_focused = 0x7f0200e3;
	public static final int ic_phone_selected = 0x7f0200e4;
	public static final int ic_prev = 0x7f0200e5;
	/**
	 * Set to 0x7f0200ec in the static block, so this field and ic_return (0x7f0200ed) are adjacent
	 * in value even though only ic_return is a compile-time constant.
	 */
	public static final int ic_reply_to;
	public static final int ic_return = 0x7f0200ed;
	public static final int ic_scroll_down = 0x7f0200ef;
	public static final int ic_scroll_down_pressed = 0x7f0200f0;
	public static final int ic_scroll_slider = 0x7f0200f1;
	public static final int ic_scroll_up = 0x7f0200f2;
	public static final int ic_scroll_up_pressed = 0x7f0200f3;
	/**
	 * The 21 values 0x7f0200f4 to 0x7f020108, between ic_scroll_up_pressed and ic_upload, have no
	 * field.
	 */
	public static final int ic_upload = 0x7f020109;
	public static final int ic_user_icon = 0x7f02010a;
	public static final int keyboard_background = 0x7f020114;
	public static final int keyboard_background_gradiant = 0x7f020115;
	public static final int keyboard_dialog_background = 0x7f020116;
	public static final int keyboard_top_bar_background = 0x7f020117;
	public static final int light_gray_row = 0x7f020118;
	public static final int list_box_background = 0x7f020119;
	public static final int list_transparent = 0x7f02011a;
	public static final int listbox = 0x7f02011b;
	public static final int logo_obrilio = 0x7f02011e;
	public static final int magnifying_glass = 0x7f02011f;
	public static final int msg_edit_selected = 0x7f020124;
	public static final int msg_edit_text = 0x7f020125;
	/**
	 * next_btn (0x7f020126) is its own entry, distinct from next_btn_default (0x7f020127) and
	 * next_btn_pressed (0x7f020128). prev_btn and its two variants have the same shape at
	 * 0x7f020134 to 0x7f020136.
	 */
	public static final int next_btn;
	public static final int next_btn_default = 0x7f020127;
	public static final int next_btn_pressed = 0x7f020128;
	/**
	 * This value follows next_btn_pressed (0x7f020128) with one step skipped, so 0x7f020129 has no
	 * field.
	 */
	public static final int notification_dialog_background = 0x7f02012a;
	public static final int number_arrow = 0x7f02012b;
	public static final int number_row_bottom = 0x7f02012c;
	public static final int number_row_midle = 0x7f02012d;
	public static final int number_row_top = 0x7f02012e;
	public static final int options_dialog_background = 0x7f02012f;
	public static final int order_item_txt_color = 0x7f020130;
	/**
	 * overlay_progressbar (0x7f020133) and prev_btn from the static block (0x7f020134) are
	 * adjacent. 0x7f020131 and 0x7f020132 have no field.
	 */
	public static final int overlay_progressbar = 0x7f020133;
	public static final int prev_btn;
	public static final int prev_btn_default = 0x7f020135;
	public static final int prev_btn_pressed = 0x7f020136;
	public static final int qp_combo_default = 0x7f020139;
	/**
	 * The qp_combo_* fields interleave static-block and inline assignments. qp_combo_left_part
	 * (0x7f02013a) sits between the inline qp_combo_default (0x7f020139) and qp_combo_pressed
	 * (0x7f02013b), so any field may switch between the two forms without its value moving.
	 */
	public static final int qp_combo_left_part;
	public static final int qp_combo_pressed = 0x7f02013b;
	public static final int qp_combo_required = 0x7f02013c;
	public static final int qp_combo_required_pressed = 0x7f02013d;
	/**
	 * From qp_combo_default (0x7f020139) to qp_transport_details (0x7f02014a), the 18 qp_* fields
	 * fill every value. Nine of them are set inline and nine in the static block.
	 */
	public static final int qp_combo_right_part;
	public static final int qp_edit_text;
	public static final int qp_form_dialog_background = 0x7f020140;
	public static final int qp_generic_button;
	public static final int qp_generic_right;
	public static final int qp_generic_white_part;
	public static final int qp_image_background = 0x7f020144;
	public static final int qp_label;
	public static final int qp_labeled_view;
	public static final int qp_labeled_view_required = 0x7f020147;
	public static final int qp_list_background = 0x7f020148;
	public static final int qp_list_top = 0x7f020149;
	public static final int qp_transport_details;
	/**
	 * read (0x7f02014b) directly follows qp_transport_details; 0x7f02014c has no field.
	 */
	public static final int read = 0x7f02014b;
	public static final int read_only_text_background = 0x7f02014d;
	public static final int reqbackground = 0x7f02014e;
	public static final int search_bar_edt = 0x7f02014f;
	public static final int slider_btn_down = 0x7f020151;
	public static final int slider_btn_up = 0x7f020152;
	public static final int solid_grey_bar = 0x7f020153;
	/**
	 * 0x7f020155 has no field. From sym_keyboard_feedback_delete (0x7f020156), the sym_keyboard_*
	 * ids run unbroken up to sym_keyboard_search (0x7f02016a).
	 */
	public static final int sym_keyboard_delete = 0x7f020154;
	public static final int sym_keyboard_feedback_delete = 0x7f020156;
	public static final int sym_keyboard_feedback_return = 0x7f020157;
	public static final int sym_keyboard_feedback_search = 0x7f020158;
	public static final int sym_keyboard_feedback_space = 0x7f020159;
	public static final int sym_keyboard_feedback_tab = 0x7f02015a;
	public static final int sym_keyboard_mic = 0x7f02015b;
	/**
	 * num0 through num9 are contiguous, so sym_keyboard_num0 + 7 gives 0x7f020163, which equals
	 * sym_keyboard_num7. This only holds while the ten values stay in sequence. numalt
	 * (0x7f020166) follows num9 directly and is not a digit.
	 */
	public static final int sym_keyboard_num0 = 0x7f02015c;
	public static final int sym_keyboard_num1 = 0x7f02015d;
	public static final int sym_keyboard_num2 = 0x7f02015e;
	public static final int sym_keyboard_num3 = 0x7f02015f;
	public static final int sym_keyboard_num4 = 0x7f020160;
	public static final int sym_keyboard_num5 = 0x7f020161;
	public static final int sym_keyboard_num6 = 0x7f020162;
	public static final int sym_keyboard_num7 = 0x7f020163;
	public static final int sym_keyboard_num8 = 0x7f020164;
	public static final int sym_keyboard_num9 = 0x7f020165;
	public static final int sym_keyboard_numalt = 0x7f020166;
	public static final int sym_keyboard_numpound = 0x7f020167;
	public static final int sym_keyboard_numstar = 0x7f020168;
	public static final int sym_keyboard_return = 0x7f020169;
	public static final int sym_keyboard_search = 0x7f02016a;
	/**
	 * sym_keyboard_space skips 0x7f02016b, and sym_keyboard_tab follows at 0x7f02016d.
	 */
	public static final int sym_keyboard_space = 0x7f02016c;
	public static final int sym_keyboard_tab = 0x7f02016d;
	/**
	 * This is the highest value here; 0x7f02016e to 0x7f020170 have no field.
	 */
	public static final int wallpaper_obrilio = 0x7f020171;

	/**
	 * Fields set here are not compile-time constants: they cannot be switch case labels and are
	 * not copied into calling classes. Every blank-final field above must be assigned exactly once
	 * in this block, or the class does not compile.
	 */
	static
	{
		// The assignments follow the same ascending order as the declarations, from broken_image
		// lowest at 0x7f020011 to qp_transport_details highest at 0x7f02014a.
		broken_image = 0x7f020011;
		btn_navigation = 0x7f020027;
		btn_to_active = 0x7f02002c;
		ic_abort_order = 0x7f020050;
		ic_check_cros_false = 0x7f020085;
		ic_check_cros_true = 0x7f020086;
		ic_check_cross_error = 0x7f020087;
		ic_check_ok_error = 0x7f02008a;
		ic_check_ok_false = 0x7f02008b;
		ic_check_ok_true = 0x7f02008c;
		ic_other = 0x7f0200dc;
		ic_reply_to = 0x7f0200ec;
		next_btn = 0x7f020126;
		prev_btn = 0x7f020134;
		qp_combo_left_part = 0x7f02013a;
		qp_combo_right_part = 0x7f02013e;
		qp_edit_text = 0x7f02013f;
		qp_generic_button = 0x7f020141;
		qp_generic_right = 0x7f020142;
		qp_generic_white_part = 0x7f020143;
		qp_label = 0x7f020145;
		qp_labeled_view = 0x7f020146;
		qp_transport_details = 0x7f02014a;
	}
}
