/*
 * Collects drawable resource ids as compile-time int constants that code can pass anywhere a
 * drawable id is expected. None of the values is computed: each one resolves only if the packaged
 * resource table assigns exactly that id to the named drawable. If resources are added, removed or
 * renamed and the ids shift, a constant here silently points to a different image. It can also
 * make the lookup fail with a Resources.NotFoundException.
 */
package com.obrilio.android.lib.dialog;

/**
 * Being final with only static fields, the class is never meant to be extended, and its values are
 * inlined into the code that reads them.
 */
public final class DrawableRes {
	/**
	 * The dialog button backgrounds are named by position (normal, left, center, right). Code
	 * picking one by position has to keep these four consistent with one another.
	 */
	public static final int ic_dialog_top = 2130837648;
	public static final int btn_dialog_normal = 2130837529;
	public static final int btn_dialog_left = 2130837528;
	public static final int btn_dialog_center = 2130837527;
	public static final int btn_dialog_right = 2130837530;
	
	/**
	 * Background ids for list dialogs; each must match its packaged drawable as the overview
	 * describes.
	 */
	public static final int dialog_list_top_black = 2130837563;
	public static final int dialog_list_background = 2130837562;

	/**
	 * Paging arrow ids for previous and next, kept as a pair.
	 */
	public static final int ic_prev = 2130837733;
	public static final int ic_next = 2130837719;

	/**
	 * Slider, scroll and generic button state images; each value is checked only against the
	 * packaged resources, never here.
	 */
	public static final int background_slider = 2130837514;
	public static final int ic_scroll_down_pressed = 2130837744;
	public static final int ic_scroll_up = 2130837746;
	public static final int ic_scroll_up_pressed = 2130837747;
	public static final int ic_scroll_slider = 2130837745;
	public static final int button_default = 2130837553;
	public static final int button_focused = 2130837554;
	public static final int button_pressed = 2130837555;
	
	// images for the number
	public static final int number_arrow = 2130837803;
	
	/**
	 * Selection state drawable id; like every field here, it is a plain int with no link to the
	 * file it names.
	 */
	public static final int btn_generic_select_state = 2130837539;
	
	/**
	 * Further slider arrows, a scroll-down image and two dot sizes; their order here has no
	 * effect, since each is read by name.
	 */
	public static final int slider_btn_down = 2130837841;
	public static final int slider_btn_up = 2130837842;
	public static final int ic_scroll_down = 2130837743;
	public static final int dot_small = 2130837566;
	public static final int dot_big = 2130837565;
	
	/**
	 * Branded bars, logo and progress images, referenced by these names in code that uses them.
	 */
	public static final int obrilio_menu_btn = 2130837580;
	public static final int obrilio_topbar = 2130837582;
	public static final int obrilio_progressbar = 2130837581;
	public static final int overlay_progressbar = 2130837811;
	public static final int obrilio_logo_large = 2130837579;
	public static final int solid_grey_bar = 2130837843;
	
	/**
	 * Row images for the top, middle and bottom positions. The middle one is spelled as it stands,
	 * so callers must use that exact field name.
	 */
	public static final int number_row_top = 2130837806;
	public static final int number_row_midle = 2130837805;
	public static final int number_row_bottom = 2130837804;
	public static final int ic_overlay_driving = 2130837727;
	
	/**
	 * Message edit field and contact list images; changing a value here affects every place the
	 * constant was compiled into.
	 */
	public static final int msg_edit_text = 2130837797;
	public static final int msg_edit_selected = 2130837796;
	public static final int list_transparent = 2130837786;
	public static final int contact_list_background = 2130837558;
	public static final int contact_list_selected_item = 2130837559;
	
	/**
	 * Logo, search, background and row images, each looked up by its own id.
	 */
	public static final int logo_obrilio = 2130837790;
	public static final int obrilio_trans_grey = 2130837583;
	public static final int search_bar_edt = 2130837839;
	public static final int magnifying_glass = 2130837791;
	public static final int reqbackground = 2130837838;
	public static final int wallpaper_obrilio = 2130837873;
	public static final int light_gray_row = 2130837784;
	public static final int back_progress = 2130837507;
	public static final int obrilio_group_background = 2130837578;
	public static final int ic_user_icon = 2130837770;
	
	/**
	 * Icons for the toolbar and action buttons. Several actions share the checked, unchecked and
	 * state suffix variants listed alongside them.
	 */
	public static final int ic_btn_confirm = 2130837605;
	public static final int ic_btn_decline = 2130837610;
	public static final int ic_btn_outbox = 2130837629;
	public static final int ic_btn_orderbox = 2130837628;
	public static final int ic_btn_home = 2130837616;
	public static final int ic_btn_inbox = 2130837617;
	public static final int ic_btn_memo = 2130837623;
	public static final int ic_btn_confirm_all = 2130837606;
	public static final int ic_btn_decline_state = 2130837611;
	public static final int ic_btn_confirm_unchecked = 2130837609;
	public static final int ic_btn_decline_unchecked = 2130837612;
	public static final int ic_btn_logout = 2130837622;
	/**
	 * Position buttons come as triples for the default, focused and pressed looks. Adding a
	 * position needs all three ids so that each look has an image.
	 */
	public static final int ic_btn_left_default = 2130837618;
	public static final int ic_btn_left_focused = 2130837619;
	public static final int ic_btn_left_pressed = 2130837620;
	public static final int ic_btn_normal_default = 2130837625;
	public static final int ic_btn_normal_focused = 2130837626;
	public static final int ic_btn_normal_pressed = 2130837627;
	public static final int ic_btn_center_default = 2130837601;
	public static final int ic_btn_center_focused = 2130837602;
	public static final int ic_btn_center_pressed = 2130837603;
	public static final int ic_btn_right_default = 2130837631;
	public static final int ic_btn_right_focused = 2130837632;
	public static final int ic_btn_right_pressed = 2130837633;
	public static final int ic_btn_settings = 2130837635;
	public static final int ic_btn_list = 2130837621;
	public static final int ic_btn_confirm_and_driving = 2130837607;
	public static final int ic_btn_confirm_state = 2130837608;
	public static final int ic_btn_compose = 2130837604;
	public static final int ic_btn_delete = 2130837613;
	public static final int ic_btn_follow_up = 2130837615;
	public static final int ic_btn_navigation = 2130837624;
	public static final int ic_btn_save = 2130837634;
	public static final int ic_btn_reply = 2130837630;
	public static final int ic_btn_details = 2130837614;
	public static final int ic_btn_activities = 2130837599;
	public static final int ic_btn_attachments = 2130837600;
	
	/**
	 * Check box images for the generic, checked and default states.
	 */
	public static final int btn_generic_check = 2130837537;
	public static final int btn_check_checked = 2130837523;
	public static final int btn_check_default = 2130837524;
}
