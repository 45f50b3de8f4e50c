package com.obrilio.android.lib.messaging.providers;

/**
 * Receives the result and progress of a StoreMessageTask. onPostExecute gets true when every
 * message was stored.
 */
public interface StoreMessageHelper$ASyncTaskListener {
	public void onPostExecute(Boolean returnedError);

	public void onProgressUpdate(Message... messages);
}
