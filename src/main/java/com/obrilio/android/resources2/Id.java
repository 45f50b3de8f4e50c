/*
 * Holds view ID constants as static int fields. Fields with a declared value are compile-time
 * constants that javac inlines into each class using them. The many blank finals are set in the
 * static block, so reading one is an ordinary static read that first initializes this class.
 * Fields are declared in name order, not value order, so their position says nothing about their
 * numbers.
 */
package com.obrilio.android.resources2;

public final class Id
{
	public static final int Listview = 0x7f0d000a;
	public static final int OrderMessagesLayout;
	public static final int animator = 0x7f0d008a;
	public static final int btnMemo;
	public static final int btnNumber = 0x7f0d002e;
	public static final int btnOK;
	public static final int btnOptions;
	public static final int btnReady;
	public static final int btnResetSearch = 0x7f0d0045;
	public static final int btnSave = 0x7f0d00b3;
	public static final int btn_negative_check;
	public static final int btn_next_page = 0x7f0d008b;
	public static final int btn_positive_check;
	public static final int btn_prev_page = 0x7f0d0088;
	/**
	 * btn_scroll_up, scroll_track, img_slider and btn_scroll_down hold 0x7f0d0058 to 0x7f0d005b in
	 * that order.
	 */
	public static final int btn_scroll_down = 0x7f0d005b;
	public static final int btn_scroll_up = 0x7f0d0058;
	public static final int contentLayout;
	/**
	 * content_layout (0x7f0d00a9) and contentLayout (0x7f0d0004, set in the static block) differ
	 * only in spelling but hold different IDs, so using one in place of the other refers to a
	 * different view.
	 */
	public static final int content_layout = 0x7f0d00a9;
	public static final int content_view;
	public static final int custom_bar = 0x7f0d0057;
	public static final int dialog_lst_view = 0x7f0d0015;
	public static final int editText = 0x7f0d0036;
	public static final int embedded_input = 0x7f0d0041;
	public static final int embedded_text_field = 0x7f0d0040;
	public static final int embedded_top_bar = 0x7f0d00a8;
	public static final int extractAccessories = 0x7f0d0053;
	public static final int extractActionBack = 0x7f0d00ab;
	public static final int extractActionNext = 0x7f0d0055;
	public static final int extractActionPrev = 0x7f0d0054;
	public static final int filter_text = 0x7f0d0044;
	public static final int flag_check_row = 0x7f0d002d;
	public static final int formLayout;
	public static final int formScroll;
	public static final int gc_dialog_image = 0x7f0d003d;
	public static final int hintTitle = 0x7f0d0052;
	public static final int imageView1 = 0x7f0d000e;
	public static final int imageView2 = 0x7f0d000f;
	public static final int imgBtnPhone;
	public static final int imgGcImage = 0x7f0d0049;
	public static final int imgItemIcon = 0x7f0d002f;
	public static final int imgQpImage;
	public static final int imgStatusIcon = 0x7f0d0031;
	public static final int img_btn_center = 0x7f0d0018;
	public static final int img_btn_left = 0x7f0d0017;
	public static final int img_btn_right = 0x7f0d0019;
	public static final int img_icon;
	public static final int img_slider = 0x7f0d005a;
	public static final int ivRead;
	public static final int ivStatus;
	public static final int layCell = 0x7f0d002b;
	public static final int layout_bottom_buttons = 0x7f0d0048;
	public static final int layout_buttons = 0x7f0d0016;
	public static final int layout_dialog_content = 0x7f0d0047;
	public static final int lblCheckView = 0x7f0d002c;
	public static final int linContentAction = 0x7f0d0043;
	public static final int linOptional;
	public static final int linSubHeader = 0x7f0d0042;
	public static final int linearLayout1 = 0x7f0d000c;
	public static final int linearLayout2 = 0x7f0d0013;
	public static final int lstContentData = 0x7f0d0056;
	/**
	 * The six mode_ IDs fill 0x7f0d00c9 to 0x7f0d00ce without gaps, in the order normal, url,
	 * email, im, webentry, mask.
	 */
	public static final int mode_email = 0x7f0d00cb;
	public static final int mode_im = 0x7f0d00cc;
	public static final int mode_mask = 0x7f0d00ce;
	public static final int mode_normal = 0x7f0d00c9;
	public static final int mode_url = 0x7f0d00ca;
	public static final int mode_webentry = 0x7f0d00cd;
	public static final int option_show_questionpath_infos;
	public static final int page_nr_layout = 0x7f0d0089;
	public static final int pagelayout = 0x7f0d0087;
	public static final int pbItemProgress = 0x7f0d007e;
	public static final int progressBar = 0x7f0d0092;
	public static final int progressMessage = 0x7f0d0091;
	public static final int qp_choice_image_view;
	public static final int qp_choice_text_view;
	public static final int qp_dialog_image = 0x7f0d0095;
	public static final int reply = 0x7f0d00d5;
	public static final int screen_base_layout = 0x7f0d00a7;
	public static final int scroll_track = 0x7f0d0059;
	public static final int search_src_text = 0x7f0d004a;
	public static final int textOrView;
	public static final int titlebar = 0x7f0d0002;
	public static final int toDateTime;
	public static final int toDestination;
	public static final int toSubject;
	public static final int toTransportOrderId;
	public static final int topBar = 0x7f0d00bc;
	/**
	 * top_bar is 0x7f0d00aa and topBar is 0x7f0d00bc. As with the content layout pair, the names
	 * are close but the IDs differ.
	 */
	public static final int top_bar = 0x7f0d00aa;
	public static final int tvActivationInfo = 0x7f0d00bd;
	public static final int tvChildren = 0x7f0d0003;
	public static final int tvDateTime;
	public static final int tvIcPast;
	public static final int tvMessageDetail;
	public static final int tvPhone;
	public static final int tvQPname;
	public static final int tvQPversion;
	public static final int tvSubject;
	public static final int tvTitle;
	public static final int tvTotalChildren;
	public static final int tvUploadStatus = 0x7f0d007d;
	public static final int txtAlertText = 0x7f0d0008;
	public static final int txtItemName = 0x7f0d0030;
	public static final int txt_add_field = 0x7f0d0046;
	public static final int txt_button_close = 0x7f0d000b;
	public static final int txt_contact_name = 0x7f0d0009;
	public static final int txt_dialog_title;
	public static final int txt_number = 0x7f0d000d;
	public static final int txt_option;
	public static final int txt_read_only_text;
	public static final int view = 0x7f0d00d3;
	public static final int view_seperator = 0x7f0d0001;

	/**
	 * Gives each blank final its single assignment. The compiler rejects the class if any of them
	 * is left unset or assigned twice, so every new blank field needs a line here.
	 */
	static
	{
		OrderMessagesLayout = 0x7f0d0082;
		btnMemo = 0x7f0d0039;
		btnOK = 0x7f0d0099;
		btnOptions = 0x7f0d0038;
		btnReady = 0x7f0d003a;
		btn_negative_check = 0x7f0d003f;
		btn_positive_check = 0x7f0d003e;
		contentLayout = 0x7f0d0004;
		// content_view through ivStatus take 0x7f0d0081 to 0x7f0d0086. Just below them, img_icon
		// at 0x7f0d007f and txt_option at 0x7f0d0080 are also assigned only in this block.
		content_view = 0x7f0d0081;
		formLayout = 0x7f0d003c;
		formScroll = 0x7f0d003b;
		imgBtnPhone = 0x7f0d008d;
		imgQpImage = 0x7f0d0096;
		img_icon = 0x7f0d007f;
		ivRead = 0x7f0d004e;
		ivStatus = 0x7f0d0086;
		linOptional = 0x7f0d0037;
		option_show_questionpath_infos = 0x7f0d00cf;
		// Together with qp_dialog_image, imgQpImage, tvQPname, tvQPversion, btnOK and
		// txt_read_only_text, these two fill 0x7f0d0093 to 0x7f0d009a in sequence.
		qp_choice_image_view = 0x7f0d0093;
		qp_choice_text_view = 0x7f0d0094;
		textOrView = 0x7f0d0084;
		// The four to* IDs run from 0x7f0d0032 to 0x7f0d0035 in the order toSubject,
		// toDestination, toDateTime, toTransportOrderId, which is not the order of the lines
		// assigning them here.
		toDateTime = 0x7f0d0034;
		toDestination = 0x7f0d0033;
		toSubject = 0x7f0d0032;
		toTransportOrderId = 0x7f0d0035;
		tvDateTime = 0x7f0d0050;
		tvIcPast = 0x7f0d0085;
		tvMessageDetail = 0x7f0d0083;
		tvPhone = 0x7f0d008c;
		tvQPname = 0x7f0d0097;
		tvQPversion = 0x7f0d0098;
		tvSubject = 0x7f0d0060;
		tvTitle = 0x7f0d0021;
		tvTotalChildren = 0x7f0d006c;
		txt_dialog_title = 0x7f0d0014;
		txt_option = 0x7f0d0080;
		txt_read_only_text = 0x7f0d009a;
	}
}
