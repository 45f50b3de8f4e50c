package com.obrilio.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentResolver
{
	/**
	 * @return true when at least one activity can handle the intent
	 */
	public static boolean canResolve(Context context, Intent intent)
	{
		return !context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
