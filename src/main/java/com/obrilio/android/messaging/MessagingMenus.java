/*
 * Mirrors menu resource ids from R.menu as MessagingMenus fields, the values that
 * MenuInflater.inflate takes.
 */
package com.obrilio.android.messaging;

public final class MessagingMenus {
	public static final int menu_clear_replace_view = com.obrilio.android.messaging.R.menu.menu_clear_replace_view;
	public static final int menu_main_item = com.obrilio.android.messaging.R.menu.menu_main_item;
	public static final int menu_main_item_read_only = com.obrilio.android.messaging.R.menu.menu_main_item_read_only;
}
