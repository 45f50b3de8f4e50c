/*
 * Relays every user-change broadcast, with all its extras, to the application manager service.
 * When delete-after-logoff is enabled, it also starts message removal for a sign-off.
 */
package com.obrilio.android.messaging.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserChangedReceiver extends BroadcastReceiver
{

    public UserChangedReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
        Intent applicationMgrIntent = new Intent(context, com.obrilio.android.messaging.services.ApplicationManagerService.class);
        applicationMgrIntent.putExtras(intent);
        context.startService(applicationMgrIntent);
        // The application manager has already been started, so this return only skips the cleanup
        // step.
        if (intent.getExtras() == null || !MessagingPreferences.requireInstance().isDeleteAfterLogoff())
        {
            return;
        }
        // A missing use_extra counts as false and a missing has_signed_on counts as true, so
        // cleanup runs only when use_extra is true and has_signed_on is explicitly false.
        boolean use = intent.getExtras().getBoolean("use_extra", false);
        boolean hasLoggedOn = intent.getExtras().getBoolean("has_signed_on", true);
        if (use && !hasLoggedOn)
        {
            Intent cleanUpIntent = new Intent(context, com.obrilio.android.messaging.services.RemoveMessagesService.class);
            cleanUpIntent.putExtras(intent);
            context.startService(cleanUpIntent);
        }
    }
}
