/*
 * Holds named int constants with no methods, so the final class serves only as a table of values.
 */
package com.obrilio.android.lib.messaging;

public final class MessageStrings {
	/**
	 * Each constant in this class has a distinct value, so any value maps back to exactly one
	 * name.
	 */
	public static final int title_activity_not_enabled = 2131165186;
	public static final int title_activity_not_found = 2131165184;
	public static final int title_close = 2131165185;
	public static final int info_received_to = 2131165213;
	public static final int sample_text = 2131165188;
	public static final int name_format_default = 2131165187;
	public static final int sending_reply = 2131165207;
	public static final int info_update_to = 2131165214;
	public static final int notification_to_message_total_priority = 2131165216;
	public static final int notification_text_message_total = 2131165217;
	public static final int title_view_message = 2131165219;

	public static final int info_received_txt = 2131165220;
	public static final int notification_to_message_total = 2131165215;
	public static final int title_view_order = 2131165218;
    
	public static final int no_application_found_title = 2131165221;
	public static final int no_application_found_message = 2131165222;
	public static final int str_me = 2131165211;
	public static final int str_unknown = 2131165212;
	public static final int error_file_not_found = 2131165209;
	public static final int no_subject = 2131165208;
	public static final int str_just_form = 2131165210;
}
