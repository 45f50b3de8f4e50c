package com.obrilio.android.util;

import android.os.Looper;
import android.util.Log;

public final class ThreadChecks
{
	/**
	 * Tests that code is called in main thread and throws RuntimeException if not.
	 * Log.e is performed before exception throwing.
	 * 
	 * @param tag for Log message
	 */
	public static void assertMainThread(String tag)
	{
		// A thread without a looper can never be the main thread, so it fails here instead of
		// causing a NullPointerException.
		if (Looper.myLooper() == null || !(Looper.myLooper().equals(Looper.getMainLooper())))
		{
			Log.e(tag, "Method not called from main thread -> throwing RuntimeException!");
			throw new RuntimeException("Method not called from main thread!");
		}
	}

	/**
	 * Tests that code is not called in main thread and throws RuntimeException if it is.
	 * Log.e is performed before exception throwing.
	 * 
	 * @param tag for Log message
	 */
	public static void assertNotMainThread(String tag)
	{
		// Threads without a looper pass, since only the main looper is rejected.
		if (Looper.myLooper() != null && (Looper.myLooper().equals(Looper.getMainLooper())))
		{
			Log.e(tag, "Method called from wrong thread -> throwing RuntimeException!");
			throw new RuntimeException("Method called from wrong thread!");
		}
	}
	
}
