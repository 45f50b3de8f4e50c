/*
 * Relays each received broadcast to ApplicationManagerService and then to
 * LockUserManagementService, copying all of the broadcast's extras into both start intents.
 */
package com.obrilio.android.usermanagement.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserChangedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent newIntent;

        newIntent = new Intent(context, ApplicationManagerService.class);
        newIntent.putExtras(intent);
        context.startService(newIntent);

        newIntent = new Intent(context, LockUserManagementService.class);
        newIntent.putExtras(intent);
        context.startService(newIntent);
    }
}
