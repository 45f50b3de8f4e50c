/*
 * Passes each received broadcast straight to RestrictionStore.handleRestrictionIntent.
 */
package com.obrilio.android.homescreen.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestrictionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		RestrictionStore.handleRestrictionIntent(context, intent);
	}
}
