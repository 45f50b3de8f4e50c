/*
 * Lists drawable resource ids as public static final int constants, each followed by a comment
 * naming the package-qualified resource it identifies. Each is a compile-time constant, so a class
 * that reads one gets the value copied in when that class is compiled. A changed value here
 * therefore reaches callers only after they are recompiled.
 */
package com.obrilio.android.views;

/**
 * Final and made only of static constants, so it holds no state and needs no instance.
 */
public final class  DrawableResources {
	public static final int background_slider                     = 0x7f02000a; /*com.obrilio.android.views:drawable/background_slider */
	public static final int contact_list_background               = 0x7f020036; /*com.obrilio.android.views:drawable/contact_list_background */
	public static final int contact_list_selected_item            = 0x7f020037; /*com.obrilio.android.views:drawable/contact_list_selected_item */
	public static final int dot_big                               = 0x7f02003d; /*com.obrilio.android.views:drawable/dot_big */
	public static final int dot_small                             = 0x7f02003e; /*com.obrilio.android.views:drawable/dot_small */
	public static final int ic_btn_list                           = 0x7f020075; /*com.obrilio.android.views:drawable/ic_btn_list */
	public static final int ic_next                               = 0x7f0200d7; /*com.obrilio.android.views:drawable/ic_next */
	public static final int ic_prev                               = 0x7f0200e5; /*com.obrilio.android.views:drawable/ic_prev */
	/**
	 * ic_scroll_down and ic_scroll_up each have a separate _pressed id, so code that switches
	 * between the plain and pressed look must refer to both constants.
	 */
	public static final int ic_scroll_down                        = 0x7f0200ef; /*com.obrilio.android.views:drawable/ic_scroll_down */
	public static final int ic_scroll_down_pressed                = 0x7f0200f0; /*com.obrilio.android.views:drawable/ic_scroll_down_pressed */
	public static final int ic_scroll_slider                      = 0x7f0200f1; /*com.obrilio.android.views:drawable/ic_scroll_slider */
	public static final int ic_scroll_up                          = 0x7f0200f2; /*com.obrilio.android.views:drawable/ic_scroll_up */
	public static final int ic_scroll_up_pressed                  = 0x7f0200f3; /*com.obrilio.android.views:drawable/ic_scroll_up_pressed */
	public static final int list_transparent                      = 0x7f02011a; /*com.obrilio.android.views:drawable/list_transparent */
	public static final int magnifying_glass                      = 0x7f02011f; /*com.obrilio.android.views:drawable/magnifying_glass */
	public static final int msg_edit_selected                     = 0x7f020124; /*com.obrilio.android.views:drawable/msg_edit_selected */
	public static final int msg_edit_text                         = 0x7f020125; /*com.obrilio.android.views:drawable/msg_edit_text */
	public static final int search_bar_edt                        = 0x7f02014f; /*com.obrilio.android.views:drawable/search_bar_edt */
	/**
	 * slider_btn_down and slider_btn_up are resources of their own, with ids distinct from the
	 * ic_scroll_* arrows above.
	 */
	public static final int slider_btn_down                       = 0x7f020151; /*com.obrilio.android.views:drawable/slider_btn_down */
	public static final int slider_btn_up                         = 0x7f020152; /*com.obrilio.android.views:drawable/slider_btn_up */
}
