/*
 * Maps view ids to int constants that must equal the ids in the packaged layouts. The dialog
 * activities pass them to findViewById and cast the result, so a mismatch yields null or a
 * ClassCastException.
 */
package com.obrilio.android.lib.dialog;

public final class IdRes {
	public static final int txt_button_close = 2131558411;
	/**
	 * AlertDialogActivity reads this text view after inflating alert_content and skips setting the
	 * message if it is absent.
	 */
	public static final int txtAlertText = 2131558408;
	public static final int txt_contact_name = 2131558409;
	public static final int Listview = 2131558410;
	public static final int linearLayout1 = 2131558412;
	public static final int txt_number = 2131558413;
	public static final int imageView1 = 2131558414;
	public static final int imageView2 = 2131558415;
	public static final int linearLayout2 = 2131558419;
	/**
	 * BaseDialogActivity sets the dialog title here on every load; if it is missing, no title is
	 * shown.
	 */
	public static final int txt_dialog_title = 2131558420;
	
	public static final int imgItemIcon = 2131558447;
	public static final int txtItemName = 2131558448;
	public static final int imgStatusIcon = 2131558449;
	
    /**
     * The container that loadDialog clears and populateContent fills on every load.
     */
    public static final int layout_dialog_content = 2131558471;
    
    public static final int page_nr_layout = 2131558537;
    public static final int btn_next_page = 2131558539;
    public static final int btn_prev_page = 2131558536;
    public static final int pagelayout = 2131558535;
    public static final int progressBar = 2131558546;
	public static final int custom_bar = 2131558487;
	public static final int scroll_track = 2131558489;
	public static final int btn_scroll_down = 2131558491;
	public static final int img_slider = 2131558490;
	public static final int btn_scroll_up = 2131558488;
	public static final int animator = 2131558538;
	
	/**
	 * ProgressDialogActivity writes the progress message into this view.
	 */
	public static final int progressMessage = 2131558545;
	
	/**
	 * ListDialogActivity casts this view to ListView without a null check.
	 */
	public static final int lstContentData = 2131558486;
}
