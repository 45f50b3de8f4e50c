/*
 * Forwards each broadcast it receives to AlarmSettingsService. It does this by retargeting the
 * same intent, so the action and extras stay unchanged.
 */
package com.obrilio.android.messaging.alarm.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmSettingsReceiver extends BroadcastReceiver
{

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.
	 * Context, android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		intent.setClass(context, AlarmSettingsService.class);
		context.startService(intent);
	}

}
