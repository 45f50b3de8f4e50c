/*
 * Integer resource ids; the executor passes str_no_uri to Resources.getString.
 */
package com.obrilio.android.lib.network;

public final class StringResources {

	public static final int str_no_connection_opened = 0x7f07016a;
	public static final int str_no_uri = 0x7f070169;
}
