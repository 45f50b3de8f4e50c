package com.obrilio.android.charterapp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obrilio.android.charterapp.services.DownloadService;
import com.obrilio.android.charterapp.services.LicenseService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Determines the appropriate user screen (lock screen or home screen) to be
 * shown and launches the corresponding next activity. In addition, this
 * activity starts the licence checking service and the periodic downloads.
 */
public class CharterActivity extends Activity {
	/**
	 * Registered in onResume and unregistered in onPause, so license broadcasts are only handled
	 * while this activity is in the foreground.
	 */
	final private LicenseReceiver licenseReceiver = new LicenseReceiver(this);

	private Timer timer;
	/**
	 * Set by AuthLevelLoader just before openNextScreen runs; a negative value means no authorised
	 * user was found.
	 */
	int authLevel;

	/*
	 * Periodic download checks can be disabled.
	 */
	boolean periodicCheckEnabled = true;

	/**
	 * Configure content view, and enable the periodic download checks.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charterapp_activity);

		// When the check is disabled, timer stays null, and onDestroy has to allow for that.
		if (periodicCheckEnabled) {
			this.timer = new Timer();
			// Runs on the Timer's own background thread, not the UI thread.
			TimerTask timerTask = new TimerTask() {
				public void run() {
					Intent intent = new Intent(CharterActivity.this, DownloadService.class);
					startService(intent);
				}
			};

			long initialDelay = 0;
			// 12 * 60 * 60 * 1000 = 43,200,000 ms. With a delay of 0, the first download check
			// starts at once.
			long schedulePeriod = 12L * 60 * 60 * 1000;	//12 hours
			timer.schedule(timerTask, initialDelay, schedulePeriod);
		}
	}

	/**
	 * Cancel periodic checking.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Register license-related intent actions and notify the licence checking
	 * service.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obrilio.android.intents.action.CHARTER_LICENSE_INVALID");
		intentFilter.addAction("com.obrilio.android.intents.action.CHARTER_LICENSE_UNAVAILABLE");
		intentFilter.addAction("com.obrilio.android.intents.action.CHARTER_LICENSE_VALID");
		// The receiver must be registered before LicenseService is started, or a fast reply
		// broadcast would be lost.
		registerReceiver(licenseReceiver, intentFilter);

		Intent intent = new Intent(this, LicenseService.class);
		startService(intent);
	}

	/**
	 * Unregister license-related intent actions.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(licenseReceiver);
		super.onPause();
	}

	/**
	 * Launches the corresponding next-screen activity depending on
	 * {@link #authLevel}: the lock screen if no user is authorised, otherwise
	 * the home screen.
	 */
	final void openNextScreen() {
		Intent startNextScreen;
		// AuthLevelLoader returns -1 both when no user is found and when the query returns no
		// cursor.
		if (authLevel < 0) {
			startNextScreen = new Intent("com.obrilio.android.intent.action.LOCK_SCREEN");
			startNextScreen.putExtra("isCharterApp", true);
			startActivity(startNextScreen);
		} else {
			startNextScreen = new Intent("com.obrilio.android.intent.action.HOME_SCREEN");
			startNextScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startNextScreen);
		}
	}
}
