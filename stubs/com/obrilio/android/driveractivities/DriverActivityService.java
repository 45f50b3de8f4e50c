package com.obrilio.android.driveractivities;

import android.app.IntentService;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the driver activities app's service, which records the driver's working
 * activities on the real terminal. It takes the intents lib.driveractivity.DriverActivitiesIntentHelper
 * sends: ACTIVITY_MSG (extraActivityLabel, extraMaxDuration, extraTimeStamp, extraNotAnActivity,
 * extraNoDuration, extraNotifyMove) makes that activity the current one, unless it is not an
 * activity; STOP_CURRENT_ACTIVITY ends it. DriverActivityContentProvider shows the current one.
 * It also takes what a form store (RecordForm.justify) tells it: INTENT_ACTION_IS_AUTOMATIC_JUSTIFICATION
 * (isAutomaticJustified) keeps whether the coming justification is automatic, and
 * INTENT_ACTION_TO_JUSTIFIED counts a transport order justified.
 */
public class DriverActivityService extends IntentService {

	private static int nextRecordId = 1;
	private static Object[] current;
	private static Boolean automaticJustification;
	private static int justifiedOrders;

	public DriverActivityService() {
		super("DriverActivityService");
	}

	static synchronized Object[] getCurrent() {
		return current;
	}

	/** What the last INTENT_ACTION_IS_AUTOMATIC_JUSTIFICATION said, or null when none came. */
	public static synchronized Boolean getAutomaticJustification() {
		return automaticJustification;
	}

	/** How many INTENT_ACTION_TO_JUSTIFIED came. */
	public static synchronized int getJustifiedOrders() {
		return justifiedOrders;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if ("com.obrilio.android.intents.DriverActivityService.ACTIVITY_MSG".equals(intent.getAction())) {
			if (!intent.getBooleanExtra("extraNotAnActivity", false)) {
				start(intent.getStringExtra("extraActivityLabel"),
						intent.getLongExtra("extraTimeStamp", System.currentTimeMillis()),
						intent.getLongExtra("extraMaxDuration", 0),
						intent.getBooleanExtra("extraNotifyMove", false),
						intent.getBooleanExtra("extraNoDuration", false));
			}
		} else if ("com.obrilio.android.intents.DriverActivityService.STOP_CURRENT_ACTIVITY".equals(intent.getAction())) {
			stop();
		} else if ("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_IS_AUTOMATIC_JUSTIFICATION".equals(intent.getAction())) {
			synchronized (DriverActivityService.class) {
				automaticJustification = intent.getBooleanExtra("isAutomaticJustified", false);
			}
		} else if ("com.obrilio.android.intents.DriverActivityService.INTENT_ACTION_TO_JUSTIFIED".equals(intent.getAction())) {
			synchronized (DriverActivityService.class) {
				justifiedOrders++;
			}
		}
	}

	/**
	 * Makes an activity the current one (also usable directly by a test).
	 */
	public static synchronized void start(String description, long startTime, long maxDuration, boolean endOnMove, boolean noDuration) {
		current = new Object[] {
			nextRecordId++, startTime, description, 0, maxDuration, UUID.randomUUID().toString(),
			0, endOnMove ? 1 : 0, noDuration ? 1 : 0
		};
	}

	public static synchronized void stop() {
		current = null;
	}
}
