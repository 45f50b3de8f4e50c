/*
 * Holds fixed integer IDs for layout resources as compile-time constants, all in the 0x7f03 block,
 * so other code can name a layout by field. Each value is a plain literal, so it points to the
 * intended layout only while the packaged resource table gives that entry the same ID. Because
 * static final int fields with literal initializers are inlined into every class that reads them,
 * changing a value here also requires rebuilding those classes.
 */
package com.obrilio.android.resources2;

/**
 * Declared final so it cannot be subclassed; no constructor is declared, so Java's implicit public
 * one exists, but instances carry no state and every member is read statically.
 */
public final class LayoutIds {

	/**
	 * Declaration order does not follow value order and nothing depends on it: this first entry
	 * has low half 0x0059 = 89, above orderbox's 0x0037 = 55 just below.
	 */
	public static final int t3_main_settings = 0x7f030059;
	
	/**
	 * The orderbox IDs come in adjacent pairs, 0x0037 and 0x0038 for the plain names and 0x0057
	 * and 0x0058 for the sub_ names, so each name sits next to its _item entry in the table.
	 */
	public static final int orderbox = 0x7f030037;
	public static final int orderbox_item = 0x7f030038;
	public static final int sub_orderbox = 0x7f030057;
	public static final int sub_orderbox_item = 0x7f030058;
	
	/**
	 * The field name is what callers compile against, so it must be kept as written; renaming it
	 * breaks every reader even though the value stays the same.
	 */
	public static final int qp_image_lyout = 0x7f03004b;
	public static final int qp_generic_dialog = 0x7f03004a;
	public static final int qp_form_dialog = 0x7f030049;
	public static final int qp_choice = 0x7f030044;
	public static final int qp_info_dialog = 0x7f03004c;
	public static final int question_path_checkbox = 0x7f03004d;
	public static final int read_only_dialog = 0x7f03004e;

	public static final int phone_layout = 0x7f03003b;
	
	public static final int qp_dialog_part_combo = 0x7f030045;
	public static final int qp_dialog_part_image = 0x7f030046;
	public static final int qp_dialog_part_list = 0x7f030047;
	public static final int qp_dialog_part_user = 0x7f030048;
	public static final int notification_dialog = 0x7f030033;
	public static final int option_list_item = 0x7f030035;
	public static final int options_dialog = 0x7f030036;
	
	public static final int list_content = 0x7f030026;
	public static final int input = 0x7f030024;
	public static final int screen_base = 0x7f030050;
	public static final int screen_top_bar = 0x7f030051;
	public static final int pagedgridview = 0x7f03003a;
	public static final int list_scrollbar_layout = 0x7f030027;
	public static final int gc_buttons_bottom_bar = 0x7f030016;
	public static final int gc_checkbox = 0x7f030017;
	public static final int gc_dialog_part_list = 0x7f03001a;
	public static final int gc_list_part = 0x7f03001f;
	public static final int gc_list_layout = 0x7f03001e;
	public static final int gc_image_layout = 0x7f03001d;
	public static final int gc_dialog_part_image = 0x7f030019;
	public static final int gc_dialog_part_combo = 0x7f030018;
	public static final int gc_edittext= 0x7f03001b;
	public static final int gc_generic_dialog = 0x7f03001c;
	
	/**
	 * alert_number_row (0x0003) is listed before alert_number (0x0002); like the rest of the
	 * class, only the values matter, not their order.
	 */
	public static final int alert_content = 0x7f030001;
	public static final int alert_number_row = 0x7f030003;
	public static final int alert_number = 0x7f030002;
	public static final int dialog_flag_row = 0x7f03000d;
	public static final int dialog_grid_cell = 0x7f03000e;
	public static final int dialog_list_item = 0x7f03000f;
	public static final int generic_dialog = 0x7f030020;
	public static final int progress_dialog_content = 0x7f030043;
	public static final int preference_screen_row = 0x7f030041;
	public static final int preference_category = 0x7f03003d;
	public static final int settings = 0x7f030052;
	public static final int preference_row = 0x7f03003e;
	public static final int preference_row_fault = 0x7f03003f;
	public static final int preference_screen = 0x7f030040;
	public static final int notification_upload = 0x7f030034;
	
	public static final int custom_spinner_list_item = 0x7f03000c;
	
	public static final int dialog_transport_order_message = 0x7f030010;
	
	public static final int extracted_text_field = 0x7f030011;
	public static final int form_not_found = 0x7f030012;
	public static final int forms_buttons_normal = 0x7f030013;
	public static final int forms_buttons_to = 0x7f030014;
	public static final int forms_main = 0x7f030015;
	public static final int input_method_extract_view = 0x7f030025;

}
