package com.obrilio.android.t3.forms.questionpath;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

/**
 * Keeps the user variables of the question path (users_active, cards_available,
 * can_change_driver) in step with the user management tables while it runs.
 */
public class QuestionPathUserObserverService extends Service {

	private HandlerThread thread;
	private ContentObserver observer;

	/**
	 * Starts the service, which then observes the user tables.
	 */
	public static void startObserving(Context context) {
		context.startService(new Intent(context, QuestionPathUserObserverService.class));
	}

	/**
	 * Signs the user on (signOn true) or off, then updates the user variables. Must run off the
	 * main thread.
	 */
	public static boolean handleForceSigningAction(Context context, SignOnUser user, boolean signOn) {
		if (user == null) {
			Log.w("QPUserObserverService", "No user to sign " + (signOn ? "on" : "off"));
			return false;
		}
		final long time = System.currentTimeMillis();
		final boolean done;
		if (signOn) {
			done = new SignOnTask(context, user.getUri(), time).signOn();
		} else {
			done = new SignOffTask(context, user.getUri(), time).signOff();
		}
		QuestionPathVariables.getInstance(context).syncUserState(context.getContentResolver());
		return done;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new HandlerThread("QPUserObserver");
		thread.start();
		final Handler handler = new Handler(thread.getLooper());
		observer = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				QuestionPathVariables.getInstance(QuestionPathUserObserverService.this)
						.syncUserState(getContentResolver());
			}
		};
		getContentResolver().registerContentObserver(UserManagementContract.USER_URI, true, observer);
		getContentResolver().registerContentObserver(UserManagementContract.SOURCE_URI, true, observer);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start brings the variables up to date once.
		observer.dispatchChange(false, null);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		thread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
