/*
 * Holds int constants for three layout resources, each followed by a comment naming the
 * package-qualified layout it identifies.
 */
package com.obrilio.android.views;

public final class  LayoutResources {
	public static final int list_scrollbar_layout                 = 0x7f030027; /*com.obrilio.android.views:layout/list_scrollbar_layout */
	public static final int pagedgridview                         = 0x7f03003a; /*com.obrilio.android.views:layout/pagedgridview */
	public static final int settings                              = 0x7f030052; /*com.obrilio.android.views:layout/settings */
}
