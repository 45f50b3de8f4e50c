/*
 * Starts the messaging service, the upload-alarm service and the message-expiry service when it
 * receives a broadcast. It also requests a settings backup and refreshes the order and text
 * message notifications.
 */
package com.obrilio.android.messaging.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilio.android.lib.messaging.providers.MessagingNotificationHelper;

public class MessagingServiceStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MessagingService.class));
        context.startService(new Intent(context, SetFileUploadAlarmsService.class));
        context.startService(new Intent(context, RemoveMessagesByExpirationService.class));
        MessagingSettingsService.requestBackup(context);
        MessagingNotificationHelper.notifyOrderMessage(context, true);
        MessagingNotificationHelper.notifyTextMessage(context, 0, true);
    }

}
