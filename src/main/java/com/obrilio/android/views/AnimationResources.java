/*
 * Holds int constants for six animation resources, each paired in its trailing comment with the
 * package-qualified name of the resource it identifies; as public static final ints they are
 * compile-time constants, copied into any class that reads them.
 */
package com.obrilio.android.views;

public final class  AnimationResources {
	public static final int fade_in                               = 0x7f040001; /*com.obrilio.android.views:anim/fade_in */
	public static final int fade_out                              = 0x7f040002; /*com.obrilio.android.views:anim/fade_out */
	public static final int push_left_in                          = 0x7f040003; /*com.obrilio.android.views:anim/push_left_in */
	public static final int push_left_out                         = 0x7f040004; /*com.obrilio.android.views:anim/push_left_out */
	public static final int push_right_in                         = 0x7f040005; /*com.obrilio.android.views:anim/push_right_in */
	public static final int push_right_out                        = 0x7f040006; /*com.obrilio.android.views:anim/push_right_out */
}
