package com.obrilio.android.charterapp.activities;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Waits for a configured delay in the background, then passes the given
 * action on to {@link ActivationActivity#handleAction(String)}.
 */
class DelayTask extends AsyncTask<String, Void, String> {
	/**
	 * Used to chain activation steps with a pause between them, without blocking the UI thread.
	 */
	final ActivationActivity activity;
	private final long delayMillis;

	DelayTask(ActivationActivity activity, Long delayMillis) {
		this.activity = activity;
		this.delayMillis = delayMillis.longValue();
	}

	/**
	 * Introduces a (configured) delay of {@link #delayMillis} milliseconds.
	 *
	 * @param params
	 *            Strings supplied from the caller.
	 * @return The first element of <code>params</code>.
	 */
	protected String waitThenReturn(String... params) {
		try {
			// Sleeps on the AsyncTask background thread. A value of 2000 gives a 2 s pause.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			Log.e("ActivationActivity", "InterruptedException", e);
		}
		// Callers must pass at least one string. Only the first is returned.
		return params[0];
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread, so handleAction may touch views.
		notifyActivity(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(String... params) {
		return waitThenReturn(params);
	}

	protected void notifyActivity(String action) {
		activity.handleAction(action);
	}
}
