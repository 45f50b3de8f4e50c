/*
 * Lists int constants for id resources, each followed by a comment naming the package-qualified id
 * it stands for. Values do not follow field order; for example, btn_prev_page is 0x7f0d0088 while
 * btn_next_page is 0x7f0d008b. Code must therefore use the names and not assume consecutive
 * values.
 */
package com.obrilio.android.views;

public final class  IdResources {
	public static final int animator                              = 0x7f0d008a; /*com.obrilio.android.views:id/animator */
	public static final int btn_next_page                         = 0x7f0d008b; /*com.obrilio.android.views:id/btn_next_page */
	public static final int btn_prev_page                         = 0x7f0d0088; /*com.obrilio.android.views:id/btn_prev_page */
	public static final int btn_scroll_down                       = 0x7f0d005b; /*com.obrilio.android.views:id/btn_scroll_down */
	public static final int btn_scroll_up                         = 0x7f0d0058; /*com.obrilio.android.views:id/btn_scroll_up */
	public static final int custom_bar                            = 0x7f0d0057; /*com.obrilio.android.views:id/custom_bar */
	public static final int img_slider                            = 0x7f0d005a; /*com.obrilio.android.views:id/img_slider */
	public static final int page_nr_layout                        = 0x7f0d0089; /*com.obrilio.android.views:id/page_nr_layout */
	public static final int pagelayout                            = 0x7f0d0087; /*com.obrilio.android.views:id/pagelayout */
	public static final int scroll_track                          = 0x7f0d0059; /*com.obrilio.android.views:id/scroll_track */
}
