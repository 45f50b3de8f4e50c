/*
 * Maps seven animation names to the consecutive integer IDs 0x7f040000 to 0x7f040006. Only
 * background_on_touch gets its value in the static block instead of where it is declared.
 */
package com.obrilio.android.resources2;

public final class Anim
{
	public static final int background_on_touch;
	public static final int fade_in = 0x7f040001;
	public static final int fade_out = 0x7f040002;
	public static final int push_left_in = 0x7f040003;
	public static final int push_left_out = 0x7f040004;
	public static final int push_right_in = 0x7f040005;
	public static final int push_right_out = 0x7f040006;

	static
	{
		background_on_touch = 0x7f040000;
	}
}
