/*
 * Forwards every received intent to the ApnSettings service, keeping its action and extras, by
 * setting that service as its explicit target.
 */
package com.obrilio.android.messaging.apn.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApnSettingsReceiver extends BroadcastReceiver {
    public ApnSettingsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, ApnSettings.class);
        context.startService(intent);
    }
}
