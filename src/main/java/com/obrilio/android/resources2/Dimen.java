/*
 * Lists dimension resource IDs as static int fields that callers read by name. Every field except
 * spacingSmall has a declared constant value, which javac inlines into users. spacingSmall is
 * assigned in the static block, so it is read at run time and cannot be used as a switch label.
 */
package com.obrilio.android.resources2;

public final class Dimen
{
	public static final int alert_dialog_text = 0x7f080005;
	public static final int bubble_pointer_offset = 0x7f08000b;
	public static final int candidate_strip_height = 0x7f08000c;
	public static final int corner_radius = 0x7f080014;
	public static final int key_height = 0x7f080008;
	public static final int key_width = 0x7f080007;
	public static final int progress_radius = 0x7f080006;
	public static final int spacebar_vertical_correction = 0x7f08000d;
	public static final int spacingBig = 0x7f080001;
	public static final int spacingSmall;
	public static final int textBig = 0x7f080003;
	public static final int textNormal = 0x7f080002;
	public static final int textSmall = 0x7f080004;
	public static final int txt16sp = 0x7f08000e;
	public static final int txt22sp = 0x7f08000f;
	public static final int txt24sp = 0x7f080010;
	public static final int txt26sp = 0x7f080011;
	public static final int txt28sp = 0x7f080012;
	public static final int txt30sp = 0x7f080013;

	static
	{
		spacingSmall = 0x7f080000;
	}
}
