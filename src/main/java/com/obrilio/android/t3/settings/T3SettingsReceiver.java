/*
 * Forwards every received broadcast, extras included, to T3SettingsService by retargeting the same
 * intent and starting the service with it.
 */
package com.obrilio.android.t3.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class T3SettingsReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	intent.setClass(context, T3SettingsService.class);
    	context.startService(intent);
    }

}
