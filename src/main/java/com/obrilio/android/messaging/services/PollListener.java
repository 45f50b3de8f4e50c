/*
 * Callbacks a poll task uses to report results and request alarms.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;

public interface PollListener {
	void scheduleAlarm(Context context);
	void onConnectionFailed();
	void onMessageAvailable();
}
