package com.obrilio.android.messaging.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives notice from messaging service that it is no longer connected. Calls
 * back to {@link MessagingActivity#handleConnectionError(Intent)} with the
 * received intent.
 *
 */
class ConnectionReceiver extends BroadcastReceiver {

	final MessagingActivity activity;
	
	ConnectionReceiver(final MessagingActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("T3Activity", "Broadcast received from service!");
		
		// Null intents are ignored, so handleConnectionError always receives a non-null intent.
		if (intent != null)
			activity.handleConnectionError(intent);
	}

}
