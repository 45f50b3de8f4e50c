/*
 * Mirrors layout resource ids from the generated R.layout class as MessagingLayouts fields with
 * the same names. Each value is what setContentView or LayoutInflater.inflate take to build a view
 * tree from that layout XML, and every field is a plain copy read from R.
 */
package com.obrilio.android.messaging;

public final class MessagingLayouts {
	/**
	 * Each right-hand name must match a layout file name in the resource folders, so a missing or
	 * renamed file stops this class from compiling.
	 */
	public static final int alert_number = R.layout.alert_number;
	public static final int alert_content = R.layout.alert_content;
	public static final int readmessage = R.layout.readmessage;
	public static final int alert_number_row = R.layout.alert_number_row;
	public static final int dialog_list_item = R.layout.dialog_list_item;
	public static final int write_message = R.layout.write_message;
	public static final int dialog_grid_cell = R.layout.dialog_grid_cell;
	public static final int main_message_row = R.layout.main_message_row;
	public static final int notification_upload = R.layout.notification_upload;
	public static final int list_content = R.layout.list_content;
	public static final int prefined_subject_view = R.layout.prefined_subject_view;
	public static final int none_predefined_subject_view = R.layout.none_predefined_subject_view;
	public static final int dialog_flag_row = R.layout.dialog_flag_row;
	public static final int msg_buttons_delete = R.layout.msg_buttons_delete;
	public static final int preference_row = R.layout.preference_row;
	public static final int preference_screen = R.layout.preference_screen;
	public static final int preference_screen_row = R.layout.preference_screen_row;
	public static final int preference_row_fault = R.layout.preference_row_fault;
	public static final int preference_category = R.layout.preference_category;
	public static final int progress_dialog_content = R.layout.progress_dialog_content;
	public static final int message = R.layout.message;
	public static final int generic_dialog = R.layout.generic_dialog;
	public static final int pagedgridview = R.layout.pagedgridview;
	public static final int list_scrollbar_layout = R.layout.list_scrollbar_layout;
	/**
	 * incoming_message and outgoing_message are separate layouts with separate ids, and
	 * findViewById on a view inflated from one searches only that one's tree.
	 */
	public static final int incoming_message = R.layout.incoming_message;
	public static final int outgoing_message = R.layout.outgoing_message;
	public static final int charter = R.layout.charter;
	/**
	 * The fully qualified com.obrilio.android.messaging.R names the same class as the bare R used
	 * above. This file sits in that package and imports nothing, so both spellings yield identical
	 * values.
	 */
	public static final int message_main = com.obrilio.android.messaging.R.layout.message_main;
	public static final int message_thread = com.obrilio.android.messaging.R.layout.message_thread;
	public static final int message_details = com.obrilio.android.messaging.R.layout.message_details;
	public static final int settings_destination = com.obrilio.android.messaging.R.layout.settings_destination;
	public static final int settings_main = com.obrilio.android.messaging.R.layout.settings_main;
	public static final int settings = com.obrilio.android.messaging.R.layout.settings;
	public static final int settings_destination_detail = com.obrilio.android.messaging.R.layout.settings_destination_detail;
	/**
	 * attachment_dialog_row and attachment_dialog each have their own id, so inflating one does
	 * not inflate the other unless its XML includes it.
	 */
	public static final int attachment_dialog_row = R.layout.attachment_dialog_row;
	public static final int attachment_dialog = R.layout.attachment_dialog;
}
