package com.obrilio.android.util;

import android.content.Context;

/**
 * The parts that once were separate apps (messaging, t3, usermanagement, ...) run inside the
 * Charter app. These helpers tell them whether they do, and which package their components are in.
 */
public final class CharterSupport
{
	private static final String CHARTER_PACKAGE = "com.obrilio.android.charterapp";

	/**
	 * @param context any context of the running app
	 * @return true when the code runs inside the Charter app
	 */
	public static boolean isCharterApp(Context context)
	{
		return CHARTER_PACKAGE.equals(context.getPackageName());
	}

	/**
	 * Inside the Charter app every component lives in the app's own package; otherwise the
	 * separate app's package is used.
	 * 
	 * @param context any context of the running app
	 * @param standalonePackage the package of the separate app
	 * @return the package that holds the component
	 */
	public static String resolvePackageName(Context context, String standalonePackage)
	{
		if (isCharterApp(context))
		{
			return context.getPackageName();
		}
		return standalonePackage;
	}
}
