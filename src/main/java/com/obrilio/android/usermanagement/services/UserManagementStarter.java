package com.obrilio.android.usermanagement.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast Receiver that starts user management, e.g. driver recovery service.
 */
public class UserManagementStarter extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Start the User Management Recovery Service automatically
        context.startService(new Intent(context, UserManagementRecoveryService.class));

        //start lock screen service
        context.startService(new Intent(context, LockUserManagementService.class));
    }
}
