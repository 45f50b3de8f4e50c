/*
 * Forwards every received broadcast to HomeScreenSettingsService by retargeting that same intent,
 * so the service keeps its action and extras.
 */
package com.obrilio.android.homescreen.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeScreenSettingsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, HomeScreenSettingsService.class);
        context.startService(intent);
    }

}
