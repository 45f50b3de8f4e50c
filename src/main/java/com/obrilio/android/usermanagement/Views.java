/*
 * Gives each view id a named int field and holds no state or logic. The ids range from
 * txtAlertText at 2131558408 to user_action_lst at 2131558591. Ten fields, among them btn_login,
 * txt_user_name and txt_pass_word, are blank finals set by the static block, so they are read from
 * this class at run time instead of being inlined where used, and they cannot be used as switch
 * case labels.
 */
package com.obrilio.android.usermanagement;

/** View id resource identifiers. */
public final class Views {
	public static final int Listview = 2131558410;
	public static final int animator = 2131558538;
	public static final int btnNumber = 2131558446;
	public static final int btn_list_logout = 2131558494;
	public static final int btn_login;
	public static final int btn_next_page = 2131558539;
	public static final int btn_prev_page = 2131558536;
	/**
	 * btn_scroll_up 2131558488 and btn_scroll_down 2131558491 bracket scroll_track 2131558489 and
	 * img_slider 2131558490.
	 */
	public static final int btn_scroll_down = 2131558491;
	public static final int btn_scroll_up = 2131558488;
	public static final int custom_bar = 2131558487;
	public static final int flag_check_row = 2131558445;
	public static final int gc_keyboard;
	public static final int imageView1 = 2131558414;
	public static final int imageView2 = 2131558415;
	public static final int imgItemIcon = 2131558447;
	public static final int imgStatusIcon = 2131558449;
	public static final int img_slider = 2131558490;
	public static final int layCell = 2131558443;
	public static final int layout_dialog_content = 2131558471;
	public static final int layout_lock_content;
	public static final int layout_middle = 2131558497;
	public static final int layout_manual_card;
	public static final int layout_manual_keyboard;
	public static final int layout_top_bar;
	public static final int lblCheckView = 2131558444;
	public static final int linearLayout1 = 2131558412;
	public static final int linearLayout2 = 2131558419;
	public static final int linearLayout3 = 2131558502;
	public static final int lock_screen_bottom_bar;
	public static final int lstContentData = 2131558486;
	public static final int page_nr_layout = 2131558537;
	public static final int pagelayout = 2131558535;
	public static final int pbItemProgress = 2131558526;
	public static final int progressBar = 2131558546;
	public static final int progressMessage = 2131558545;
	public static final int scroll_track = 2131558489;
	public static final int textView2 = 2131558500;
	public static final int textView3 = 2131558501;
	public static final int tvUploadStatus = 2131558525;
	public static final int txtAlertText;
	public static final int txtItemName = 2131558448;
	public static final int txt_button_close = 2131558411;
	public static final int txt_contact_name = 2131558409;
	public static final int txt_dialog_title = 2131558420;
	public static final int txt_list_name = 2131558492;
	public static final int txt_list_source = 2131558493;
	public static final int txt_number = 2131558413;
	public static final int txt_pass_word;
	public static final int txt_user_name;
	public static final int uname_linearLayout2 = 2131558590;
	public static final int user_action_lst = 2131558591;

	static {
		// The values here are not in numeric order; the login form ids txt_user_name 2131558503,
		// txt_pass_word 2131558504, btn_login 2131558505 and gc_keyboard 2131558506 follow one
		// after another.
		btn_login = 2131558505;
		gc_keyboard = 2131558506;
		layout_lock_content = 2131558429;
		layout_manual_card = 2131558498;
		layout_manual_keyboard = 2131558499;
		// layout_top_bar 2131558428, layout_lock_content 2131558429 and lock_screen_bottom_bar
		// 2131558430 are also consecutive ids.
		layout_top_bar = 2131558428;
		lock_screen_bottom_bar = 2131558430;
		txtAlertText = 2131558408;
		txt_pass_word = 2131558504;
		txt_user_name = 2131558503;
	}
}
