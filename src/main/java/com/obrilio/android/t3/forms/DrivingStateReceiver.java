/*
 * Relays the vehicle service's start-driving and stop-driving broadcasts to the owning
 * FormActivity, calling applyButtonIcons with true when driving starts and false when it stops.
 */
package com.obrilio.android.t3.forms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receive broadcasts that indicate whether the vehicle is moving
 * 
 */
public class DrivingStateReceiver extends BroadcastReceiver {

	final FormActivity owner;

	public DrivingStateReceiver(FormActivity parent) {
		owner = parent;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action fall through both checks and change nothing.
		if (intent.getAction().equals("com.obrilio.android.vehicleservice.START_DRIVING")) {
			owner.applyButtonIcons(true);
		} else if (intent.getAction().equals("com.obrilio.android.vehicleservice.STOP_DRIVING")) {
			owner.applyButtonIcons(false);
		}
	}

}
