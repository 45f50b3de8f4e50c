package com.obrilio.android.messaging.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.SystemClock;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;

/**
 * Used to asynchronously remove expired messages.
 */
public class RemoveMessagesByExpirationService extends IntentService {

    public RemoveMessagesByExpirationService() {
        super("RemoveMessagesByExpirationService");
    }

    /**
     * Each run arms the next one, so runs repeat every 30 minutes once the service has been
     * started once.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        
        // Scheduling comes before the delete, so the cycle continues even if the delete throws.
        scheduleExpirationAlarm();
        
        ContentResolver contentResolver = getContentResolver();
        // Delete all messages in the system which have expired
        contentResolver.delete(MessagingProviderInfo.DELETE_MESSAGES_BY_EXPIRATION_URI, null, null);
    }

    /* 
     * Create and schedule alarm to be triggered after a fixed time interval (30'), 
     * to remove all messages which have expired - if there are any. 
     */
    public void scheduleExpirationAlarm() {
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        
        // An explicit intent for this service.
        Intent getIntent = new Intent(this, RemoveMessagesByExpirationService.class);
        // PendingIntent is a token that can be handed to another application or process to allow
        // performing an operation on ours as if it was performed by us - required by AlarmManager.
        PendingIntent pendingIntent = PendingIntent.getService(this, 
                                                               0, 
                                                               getIntent, 
                                                               PendingIntent.FLAG_CANCEL_CURRENT);
        // 1800000 ms is 30 minutes. The WAKEUP type wakes the device to run it.
        // FLAG_CANCEL_CURRENT drops the previous token, so only the newest alarm stays pending.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                         SystemClock.elapsedRealtime() + 1800000L, 
                         pendingIntent);
    }
}
