/*
 * Starts the messaging service with the connectivity-change action whenever the active network
 * type differs from the last one seen in this process. The last type is kept in a static field, so
 * repeated broadcasts for the same type are ignored until the type changes. The roaming flag and
 * operator name from the extras are only logged.
 */
package com.obrilio.android.messaging.services.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrilio.android.util.NetworkUtils;
import com.obrilio.android.util.CharterSupport;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private final static String TAG = "ConnectivityChangeReceiver";

    /**
     * Starts at -2, so the first broadcast triggers a service start unless the reported type is
     * itself -2; it resets only when the process restarts.
     */
    private static int lastNetworkType = -2;

    @Override
    public void onReceive(Context context, Intent intent) {
        int connectionType = NetworkUtils.getActiveNetworkType(context);

        if (connectionType != lastNetworkType) {
            // Expects the intent to carry extras; the roaming flag reads as false when it is
            // absent.
            if (intent.getExtras().getBoolean("roaming")) {
                Log.d(TAG, "Is on roaming connection using network: " + intent.getExtras().getString("operator-alpha-long"));
            } else {
                Log.d(TAG, "Is on home connection using network: " + intent.getExtras().getString("operator-alpha-long"));
            }
            Log.d(TAG, "network type was: " + lastNetworkType + " is: " + connectionType);

            lastNetworkType = connectionType;

            Intent connectionService = new Intent("com.obrilio.android.intent.action.CONNECTIVITY_CHANGE");
            connectionService.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
            connectionService.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
            context.startService(connectionService);
        }
    }

}
