package com.obrilio.android.util;

import android.util.Log;

public final class AsyncTaskChecker
{
	/**
	 * Loads AsyncTask from the calling (main) thread, so that its static handler is bound to the
	 * main looper before any background thread first touches the class. Logs when the class is
	 * missing.
	 * 
	 * @param tag for Log message
	 */
	public static void logMissingAsyncTask(String tag)
	{
		try
		{
			Class.forName("android.os.AsyncTask");
		}
		catch (ClassNotFoundException e)
		{
			Log.e(tag, "android.os.AsyncTask could not be loaded", e);
		}
	}
}
