/*
 * Relays any broadcast it receives to the owning activity's refreshList, ignoring the intent's
 * content; the activity registers it only while started.
 */
package com.obrilio.android.homescreen.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {

    final HomeScreenWhiteListActivity activity;

    PackageChangeReceiver(HomeScreenWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.refreshList();
    }
}
