/*
 * Holds view ids used with findViewById, such as the icon, title and number views of tile layouts
 * and the page grid. Most fields are initialized with literals and are compile-time constants
 * inlined into the classes that read them. The blank finals set in the static block are not
 * constants, so their values are read from this class at run time and they cannot serve as switch
 * case labels.
 */
package com.obrilio.android.homescreen;

public final class ViewIds {

	public static final int Listview = 0x7f0d000a;
	public static final int animator = 0x7f0d008a;
	public static final int btnNumber = 0x7f0d002e;
	/**
	 * Blank final: the static block must assign it exactly once or the class does not compile.
	 */
	public static final int btn_free_time;
	public static final int btn_next_page = 0x7f0d008b;
	public static final int btn_prev_page = 0x7f0d0088;
	public static final int btn_scroll_down = 0x7f0d005b;
	public static final int btn_scroll_up = 0x7f0d0058;
	public static final int btn_service_time;
	public static final int check_enable;
	public static final int custom_bar = 0x7f0d0057;
	public static final int flag_check_row = 0x7f0d002d;
	public static final int imageView1 = 0x7f0d000e;
	public static final int imageView2 = 0x7f0d000f;
	public static final int imgItemIcon = 0x7f0d002f;
	public static final int imgStatusIcon = 0x7f0d0031;
	public static final int img_app_icon;
	public static final int img_slider = 0x7f0d005a;
	/**
	 * Read by AppItem and TimeStatusItem together with tvTitle and tvNumber; all three get their
	 * values in the static block.
	 */
	public static final int ivIcon;
	public static final int layCell = 0x7f0d002b;
	public static final int layout_dialog_content = 0x7f0d0047;
	public static final int layout_free_time = 0x7f0d00b9;
	public static final int layout_service_time = 0x7f0d00b4;
	public static final int lblCheckView = 0x7f0d002c;
	public static final int linearLayout1 = 0x7f0d000c;
	public static final int linearLayout2 = 0x7f0d0013;
	public static final int linearLayout3 = 0x7f0d0066;
	public static final int lstContentData = 0x7f0d0056;
	public static final int lst_white_list;
	public static final int page_nr_layout = 0x7f0d0089;
	public static final int pagelayout = 0x7f0d0087;
	/**
	 * Read by HomeScreenMode.createView to find the grid.
	 */
	public static final int pageview;
	public static final int pbItemProgress = 0x7f0d007e;
	public static final int progressBar = 0x7f0d0092;
	public static final int progressMessage = 0x7f0d0091;
	public static final int scroll_track = 0x7f0d0059;
	public static final int tvNumber;
	public static final int tvTitle;
	public static final int tvUploadStatus = 0x7f0d007d;
	public static final int txtAlertText = 0x7f0d0008;
	public static final int txtItemName = 0x7f0d0030;
	public static final int txt_app_name;
	public static final int txt_button_close = 0x7f0d000b;
	public static final int txt_clock_view;
	public static final int txt_contact_name = 0x7f0d0009;
	public static final int txt_date_view;
	public static final int txt_dialog_title = 0x7f0d0014;
	public static final int txt_free_time = 0x7f0d00bb;
	public static final int txt_number = 0x7f0d000d;
	public static final int txt_service_time = 0x7f0d00b6;
	

	
	static {
		// Each assignment here supplies one blank final declared above; moving a value into its
		// declaration would make that field a compile-time constant again.
		check_enable = 0x7f0d0012;
		img_app_icon = 0x7f0d0010;
		ivIcon = 0x7f0d001f;
		lst_white_list = 0x7f0d004b;
		pageview = 0x7f0d005f;
		tvNumber = 0x7f0d0020;
		tvTitle = 0x7f0d0021;
		txt_app_name = 0x7f0d0011;
		btn_service_time = 0x7f0d00b5;
		txt_clock_view = 0x7f0d00b7;
		txt_date_view = 0x7f0d00b8;
		btn_free_time = 0x7f0d00ba;
	}
}
