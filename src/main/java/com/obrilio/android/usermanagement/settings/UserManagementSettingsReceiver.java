/*
 * Turns any received broadcast into a start of UserManagementSettingsService, reusing the same
 * intent so its action and extras reach the service unchanged.
 */
package com.obrilio.android.usermanagement.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserManagementSettingsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        intent.setClass(context, UserManagementSettingsService.class);
        context.startService(intent);
    }

}
