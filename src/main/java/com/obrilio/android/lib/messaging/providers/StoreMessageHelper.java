package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;

/**
 * Stores messages through the ContentResolver, then asks the messaging service to send them.
 */
public final class StoreMessageHelper {

	private static final String TAG = "StoreMessageHelper";

	/**
	 * Serialises storeMessages so that background tasks and synchronous callers never store at the
	 * same time.
	 */
	private final static Object STORE_MUTEX = new Object();

	/**
	 * Receives the result and progress of a StoreMessageTask. onPostExecute gets true when every
	 * message was stored.
	 */
	public interface ASyncTaskListener {
		public void onPostExecute(Boolean returnedError);

		public void onProgressUpdate(Message... messages);
	}

	private StoreMessageHelper() {
	}

	/**
	 * Stores the messages asynchronously, reporting to the given listener
	 * @param msgs 
	 */
	public static void executeTask(final Context context, final ASyncTaskListener listener, Message... msgs) {
		// Must run on the main thread, because the StoreMessageTask constructor asserts it.
		new StoreMessageTask(context, listener).execute(msgs);
	}

	/**
	 * Store the messages and calls the messaging service to send it to the server
	 * @param context
	 * @param msgs
	 */
	public static void executeSync(final Context context, Message... msgs) {
		// Blocks the caller. Sending is triggered even when some messages failed to store.
		storeMessages(context.getContentResolver(), null, msgs);
		MessagingServiceHelper.sendMessages(context);
	}

	/**
	 * If this method is called from a UI Thread then an AsyncTask will be created.
	 * If called from a Non-UI Thread then just call the ContentProvider synchronously.
	 * In the end, the messaging service will always be called to send the messages.
	 * 
	 * @param context
	 * @param msgs
	 */
	public static void execute(final Context context, Message... msgs){
		// Only the main looper gets an AsyncTask. Threads without a looper, or with another one,
		// store inline.
		if (Looper.myLooper() == null || !Looper.myLooper().equals(Looper.getMainLooper()))
			StoreMessageHelper.executeSync(context, msgs);
		else
			new StoreMessageTask(context, null).execute(msgs);
	}
	
	/**
	 * Internal method to be called asynchronously (from an AsyncTask) or synchronously (from a thread)
	 * @param resolver
	 * @param task
	 * @param msgs
	 * @return
	 */
	static boolean storeMessages(ContentResolver resolver, StoreMessageTask task, Message... msgs){
		synchronized (STORE_MUTEX) {
			int numberOfErrors = 0;
			for (Message msg : msgs) {
				// A failed message is counted and its detail classes logged, and the remaining
				// messages are still stored.
				if (!msg.toDatabase(resolver)) {
					for (MessageDetail md : msg.getDetails()) {
						Log.w(TAG, "Detail: " + md.getClass().getCanonicalName());
					}
					numberOfErrors++;
				} else {
					// Report progress through the task
					if (task != null)
						task.reportStored(msg);
				}
			}
			// True only when every message was stored. An empty msgs array returns true.
			return numberOfErrors == 0; 
		}
	}
}
