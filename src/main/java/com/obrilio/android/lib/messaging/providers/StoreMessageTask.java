package com.obrilio.android.lib.messaging.providers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;

/**
 * Stores messages on a background thread, then triggers sending on the main thread.
 */
public class StoreMessageTask extends AsyncTask<Message, Message, Boolean> {

	private static final String TAG = "StoreMessageTask";

	private final Context mContext;
	private final StoreMessageHelper.ASyncTaskListener mListener;

	public StoreMessageTask(final Context context,
			final StoreMessageHelper.ASyncTaskListener listener) {
		// Must be built on the main thread.
		ThreadChecks.assertMainThread(TAG);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Message... msgs) {
		// Passing this lets storeMessages report each stored message through publishProgress, so
		// the listener's progress callback runs on the main thread.
		return StoreMessageHelper.storeMessages(mContext.getContentResolver(), this, msgs);
	}

	@Override
	protected void onPostExecute(Boolean errorResult) {
		// Sending is triggered even if storing failed, and before the listener is told.
		MessagingServiceHelper.sendMessages(mContext);

		if (mListener != null)
			mListener.onPostExecute(errorResult);
	}

	/**
	 * Called by storeMessages on the background thread for each stored message.
	 */
	void reportStored(Message msg) {
		publishProgress(msg);
	}

	@Override
	protected void onProgressUpdate(Message... msgs) {
		if (mListener != null)
			mListener.onProgressUpdate(msgs);
	}

	@Override
	protected void onCancelled() {
		Log.w(TAG, "ASyncTask cancelled!");
	}
}
