package com.obrilio.android.charterapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilio.android.charterapp.activities.PreActivationActivity;

/**
 * Reports on the outcome of the (licensing service) license checks and action
 * accordingly in <code>CharterActivity</code>.
 *
 */
class LicenseReceiver extends BroadcastReceiver {
	final CharterActivity activity;

	/**
	 * @param activity
	 *            The cascading result is determined for this activity
	 */
	LicenseReceiver(CharterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the three actions registered in CharterActivity.onResume reach this receiver.
		if (intent.getAction().equals("com.obrilio.android.intents.action.CHARTER_LICENSE_UNAVAILABLE") ||
				intent.getAction().equals("com.obrilio.android.intents.action.CHARTER_LICENSE_INVALID"))
			/*
			 * Invalid or unavailable license always finishes off with the
			 * pre-activation screen
			 */ {
			Intent toPreActivationActivity = new Intent(
					activity, PreActivationActivity.class);
			toPreActivationActivity.putExtra("licenseAction", intent.getAction());
			// For these two actions the sender must always attach extras, since getExtras() is
			// dereferenced. The exception is optional.
			Exception licenseException = (Exception)
					intent.getExtras().get("licenseException");
			if (licenseException != null) {
				toPreActivationActivity.putExtra(
						"licenseMsg",
						licenseException.getMessage());
			}
			// The activity is used rather than the receiver context, so the new screen starts from
			// the activity's task.
			activity.startActivity(toPreActivationActivity);
		} else if (intent.getAction().equals("com.obrilio.android.intents.action.CHARTER_LICENSE_VALID")) {
			// valid license, check the authorization level and
			// proceed : will determine screen to launch in
			// CharterActivity#openNextScreen
			new AuthLevelLoader(activity).execute();
		}
	}
}
