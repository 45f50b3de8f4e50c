/*
 * Forwards each received broadcast to MessagingSettingsService by retargeting the same intent,
 * keeping its action and extras.
 */
package com.obrilio.android.messaging.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessagingSettingsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, MessagingSettingsService.class);
        context.startService(intent);
    }

}
