/*
 * Starts the messaging service when a broadcast arrives and a network is available. The start
 * intent carries the connection-up action, the messaging category and a package name resolved at
 * run time. Nothing happens when the device is offline.
 */
package com.obrilio.android.messaging.services.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilio.android.util.NetworkUtils;
import com.obrilio.android.util.CharterSupport;

public class ConnectionStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent connectivityServiceIntent = new Intent("com.obrilio.android.intent.action.CONNECTION_UP");
            connectivityServiceIntent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
            connectivityServiceIntent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
            context.startService(connectivityServiceIntent);
        }
    }
}
