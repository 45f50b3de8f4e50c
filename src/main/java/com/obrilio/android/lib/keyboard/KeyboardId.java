/*
 * Holds 67 named int constants with no behaviour. Each is a static final int set from a literal,
 * so it is inlined into every reader at compile time and an edit here takes effect in callers only
 * after they are recompiled.
 */
package com.obrilio.android.lib.keyboard;

/**
 * Final with only static members, so the implicit public constructor yields an empty object.
 */
public final class KeyboardId {
    /**
     * The 67 values are all distinct, from 2131558408 (txtAlertText) up to 2131558606 (mode_mask),
     * so any of them can share one switch as case labels. Fields are not declared in value order,
     * so a higher field in the list does not imply a higher number.
     */
    public static final int Listview = 2131558410;

    public static final int btnNumber = 2131558446;

    public static final int btnResetSearch = 2131558469;

    public static final int btn_negative_check = 2131558463;

    public static final int btn_next_page = 2131558539;

    public static final int btn_positive_check = 2131558462;

    public static final int btn_prev_page = 2131558536;

    public static final int btn_scroll_down = 2131558491;

    public static final int btn_scroll_up = 2131558488;

    public static final int content_layout = 2131558569;

    public static final int custom_bar = 2131558487;

    public static final int dialog_lst_view = 2131558421;

    public static final int editText = 2131558454;

    public static final int embedded_input = 2131558465;

    public static final int embedded_text_field = 2131558464;

    public static final int embedded_top_bar = 2131558568;

    public static final int extractAccessories = 2131558483;

    public static final int extractActionBack = 2131558571;

    public static final int extractActionNext = 2131558485;

    public static final int extractActionPrev = 2131558484;

    public static final int filter_text = 2131558468;

    public static final int flag_check_row = 2131558445;

    public static final int gc_dialog_image = 2131558461;

    public static final int hintTitle = 2131558482;

    public static final int imageView1 = 2131558414;

    public static final int imageView2 = 2131558415;

    public static final int imgGcImage = 2131558473;

    public static final int imgItemIcon = 2131558447;

    public static final int imgStatusIcon = 2131558449;

    public static final int img_btn_center = 2131558424;

    public static final int img_btn_left = 2131558423;

    public static final int img_btn_right = 2131558425;

    public static final int img_slider = 2131558490;

    public static final int layCell = 2131558443;

    public static final int layout_bottom_buttons = 2131558472;

    public static final int layout_buttons = 2131558422;

    public static final int layout_dialog_content = 2131558471;

    public static final int lblCheckView = 2131558444;

    public static final int linContentAction = 2131558467;

    public static final int linSubHeader = 2131558466;

    public static final int linearLayout1 = 2131558412;

    public static final int linearLayout2 = 2131558419;

    public static final int lstContentData = 2131558486;

    /**
     * The six mode_ values fill 2131558601 to 2131558606 without a gap, but they are declared in
     * the order 603, 604, 606, 601, 602, 605, so their list order does not match their numeric
     * order.
     */
    public static final int mode_email = 2131558603;

    public static final int mode_im = 2131558604;

    public static final int mode_mask = 2131558606;

    public static final int mode_normal = 2131558601;

    public static final int mode_url = 2131558602;

    public static final int mode_webentry = 2131558605;

    public static final int page_nr_layout = 2131558537;

    public static final int pagelayout = 2131558535;

    public static final int pbItemProgress = 2131558526;

    public static final int progressBar = 2131558546;

    public static final int progressMessage = 2131558545;

    public static final int screen_base_layout = 2131558567;

    public static final int scroll_track = 2131558489;

    public static final int search_src_text = 2131558474;

    public static final int top_bar = 2131558570;

    public static final int tvUploadStatus = 2131558525;

    public static final int txtAlertText = 2131558408;

    public static final int txtItemName = 2131558448;

    public static final int txt_add_field = 2131558470;

    public static final int txt_button_close = 2131558411;

    public static final int txt_contact_name = 2131558409;

    public static final int txt_dialog_title = 2131558420;

    public static final int txt_number = 2131558413;

    /**
     * animator breaks the otherwise alphabetical listing. Its value 2131558538 falls between
     * page_nr_layout at 2131558537 and btn_next_page at 2131558539.
     */
    public static final int animator = 2131558538;
}
