/*
 * Base for client services that receive fence notifications: onHandleIntent unpacks the extras
 * built by LocationFence.buildExtras and sendIntent and passes them to the subclass's
 * onLocationReached.
 */
package com.obrilio.android.lib.locationfence;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class LocationFenceService extends IntentService {

	
	
	public LocationFenceService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		Bundle bundle = arg0.getExtras();
		// Intents without an id extra are dropped. A missing code reads as 0 and a missing
		// locationReached as false.
		if (bundle != null && bundle.containsKey("id")) {
			Integer code = bundle.getInt("code");
			Integer locfenceId = bundle.getInt("id");
			Boolean locationReached = bundle.getBoolean("locationReached");
			String externalData = bundle.getString("externalData");
			onLocationReached(locfenceId, code, locationReached, externalData);
		} 
	}
	
	public abstract void onLocationReached(Integer locfenceId, Integer code, boolean locationReached, String externalData);
}
