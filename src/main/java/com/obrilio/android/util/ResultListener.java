package com.obrilio.android.util;

import android.net.Uri;

/**
 * Receives the result of an asynchronous query task.
 */
public interface ResultListener<T>
{
	/**
	 * @param result the first object the task produced, or null
	 */
	void onResult(T result);

	/**
	 * Called after onResult.
	 * 
	 * @param failed the Uris whose query failed; empty when all succeeded
	 */
	default void onFinished(Uri[] failed)
	{
	}
}
