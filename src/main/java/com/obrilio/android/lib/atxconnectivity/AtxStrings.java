/*
 * Copies string resource ids from R into named constants that the Bluetooth server screen passes
 * to getString. title_connection_opened and message_listening_incoming take the adapter name as a
 * format argument. title_connected is formatted with the remote device name, and file_received
 * serves as both title and message.
 */
package com.obrilio.android.lib.atxconnectivity;

/**
 * Constants for the android string resources.
 */
public final class AtxStrings {
	
	public final static int text_button_visible =		R.string.text_button_visible;
	public final static int text_button_cancel =		R.string.text_button_cancel;
	public final static int text_button_ok =			R.string.text_button_ok;
	public final static int title_connection_opened =	R.string.title_connection_opened;
	public final static int message_listening_incoming =R.string.message_listening_incoming;
	public final static int message_receiving_file =	R.string.message_receiving_file;
	public final static int title_connected =			R.string.title_connected;
	public final static int file_received =				R.string.file_received;
	public final static int title_error =				R.string.title_error;
	public final static int error_creating_RF_channel =	R.string.error_creating_RF_channel;
	public final static int error_listening = 			R.string.error_listening;
	public final static int done =						R.string.done;
	public final static int error_creating_file =		R.string.error_creating_file;
	public final static int error_canceled_by_user =	R.string.error_canceled_by_user;
}
