/*
 * Sets up process-wide services when the application starts: crash reporting is initialised first,
 * then location, sign-on, home-base, alarm, question-path and system-variable singletons are
 * created with this context, and the messaging service is started only when sync is enabled in the
 * messaging preferences.
 */
package com.obrilio.android.charterapp;

import android.app.Application;
import android.content.Intent;

import com.obrilio.android.charterapp.device.DeviceId;
import com.obrilio.android.messaging.alarm.settings.AlarmPreferences;
import com.obrilio.android.messaging.services.GpsLocationManager;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.MessagingService;
import com.obrilio.android.messaging.services.SignedOnMonitor;
import com.obrilio.android.t3.forms.questionpath.SystemVariables;
import com.obrilio.android.t3.providers.QuestionPathLoader;
import com.obrilio.android.util.AsyncTaskChecker;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Crash reports are sent as JSON with an HTTP PUT.
 */
@ReportsCrashes(
		formUri = "https://crash-reports.example/acra-reporting/acrareporting",
		httpMethod = HttpSender.Method.PUT,
		reportType = HttpSender.Type.JSON,
		formKey = "")
public class CharterApplication extends Application{
	@Override
	public void onCreate() {
		AsyncTaskChecker.logMissingAsyncTask("CharterApplication");
		// ACRA.init must run before getErrorReporter so the device ID below is attached to crash
		// reports.
		ACRA.init(this);
		ACRA.getErrorReporter().putCustomData("GC_CHARTERAPP_DEVICE_ID", new DeviceId(this).getDeviceId().toString());
		GpsLocationManager.initialize(this);
		SignedOnMonitor.getInstance(this);
		HomeBaseCommunicator.create(this);
		AlarmPreferences.getInstance(this);

		// load active question path into memory
		QuestionPathLoader.getInstance(getApplicationContext()).loadActive();
		SystemVariables.getInstance(getApplicationContext());

		//Start the messaging service (if enabled)
		if (MessagingPreferences.getInstance(this).isSyncEnabled()) {
			// The service is started from the application context, so it is not tied to any
			// activity.
			Intent intent = new Intent(getApplicationContext(), MessagingService.class);
			getApplicationContext().startService(intent);
		}
	}
}
