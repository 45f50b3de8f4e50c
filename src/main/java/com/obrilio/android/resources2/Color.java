package com.obrilio.android.resources2;

/**
 * Colour resources. They have no hand-kept numbers, so the values come from the app's generated R.
 */
public final class Color
{
	public static final int transparentActivityBackground = com.obrilio.android.charterapp.R.color.transparentActivityBackground;
}
