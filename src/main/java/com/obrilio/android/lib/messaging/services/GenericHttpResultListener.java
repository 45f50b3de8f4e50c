package com.obrilio.android.lib.messaging.services;

import android.net.Uri;

/**
 * Callbacks may arrive off the main thread. onResult receives null when the service sent no
 * genericResult.
 */
public interface GenericHttpResultListener {

	/**
	 * A generic request finished successfully, the returned data is passed here.
	 * 
	 * @param response
	 *            returned data packet.
	 */
	public void onResult(final String response);

	/**
	 * Same as onResult, but passes an URI which points to the file where the returned data was stored.
	 */
	public void onFileResult(final Uri result);

	/**
	 * A generic request had an error.
	 */
	public void onError(final int errorCode, final String message);

	/**
	 * Generic progress for checking progress while downloading something.
	 * 
	 * @param p
	 *            progress in percent.
	 */
	public void onProgress(final int p);

}
