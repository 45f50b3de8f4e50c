/*
 * On any broadcast it receives, starts the notification service with the INIT action, pinned to
 * the home screen package resolved by CharterSupport.
 */
package com.obrilio.android.homescreen.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.obrilio.android.util.CharterSupport;

public class NotificationBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent("com.obrilio.android.action.INIT_NOTIFICATION")
				.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen")));
	}
}
