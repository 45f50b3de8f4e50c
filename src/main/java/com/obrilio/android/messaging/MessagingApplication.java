/*
 * Runs process-wide setup when Android creates the Application. It logs the AsyncTask check,
 * initialises the location, home-base, preference and sign-on singletons, then starts
 * MessagingService. getVersionCode reads the installed package's version code and returns -1 when
 * the package cannot be found.
 */
package com.obrilio.android.messaging;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obrilio.android.messaging.alarm.settings.AlarmPreferences;
import com.obrilio.android.messaging.services.GpsLocationManager;
import com.obrilio.android.messaging.services.HomeBaseCommunicator;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.MessagingService;
import com.obrilio.android.messaging.services.SignedOnMonitor;
import com.obrilio.android.util.AsyncTaskChecker;

public class MessagingApplication extends Application {

	@Override
	public void onCreate(){
		super.onCreate();
		AsyncTaskChecker.logMissingAsyncTask("MessagingApplication");

        GpsLocationManager.initialize(this);
        HomeBaseCommunicator.create(this);
        MessagingPreferences.getInstance(this);
        AlarmPreferences.getInstance(this);
        SignedOnMonitor.getInstance(this);
        // The service is started last, after every singleton above exists.
        startMessagingService(this);
	}


	public static final int getVersionCode(final Context context) {
		// Stays -1 when the package lookup fails.
		int version = -1;
		try{
			final String packageName =  context.getPackageName();
			final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// This is the integer version code, not the version name string.
			version = info.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) {
			Log.e("MessagingApplication", "Exception", e);
		}
		return version;
	}

    private static void startMessagingService(final Context context) {
        // An explicit component intent starts MessagingService, or sends it another start request
        // if it is already running.
        context.startService(new Intent(context, MessagingService.class));
    }
}
