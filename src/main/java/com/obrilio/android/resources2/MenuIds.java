/*
 * Fixed integer IDs for two menu resources, both in the 0x7f0c block.
 */
package com.obrilio.android.resources2;

public final class MenuIds {
	
	public static final int activity_optionsmenu = 0x7f0c0000;
	
	public static final int menu_orderbox = 0x7f0c0004;

}
