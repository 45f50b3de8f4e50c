/*
 * When the device finishes booting, schedules a repeating alarm that starts the attachment-removal
 * service through a package-scoped action intent. Alarms do not survive a reboot, so scheduling at
 * boot puts it back each time.
 */
package com.obrilio.android.messaging.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import com.obrilio.android.util.CharterSupport;

public class RemoveAttachmentReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Any other action is ignored.
        if( intent.getAction().equals(android.content.Intent.ACTION_BOOT_COMPLETED) )
        {
            Intent removeAttachmentIntent = new Intent("com.obrilio.android.intent.action.RemoveAttachmentService");
            removeAttachmentIntent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));

            // With the same request code and an equal intent, FLAG_UPDATE_CURRENT reuses the
            // existing PendingIntent. setRepeating then replaces any earlier alarm instead of
            // adding another.
            PendingIntent pendingIntent = PendingIntent.getService(context,
                                                                   0,
                                                                   removeAttachmentIntent,
                                                                   PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Start this service (and its alarm) after 30 seconds, then repeat every 12 hours.
            long firstRunTime = SystemClock.elapsedRealtime()
                    + 30000;
            // ELAPSED_REALTIME does not wake the device; a run that falls due during sleep waits
            // for the next wake-up.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                                      firstRunTime,
                                      43200000L,
                                      pendingIntent);
            Log.i(RemoveAttachmentReceiver.class.getSimpleName(),
                  "Set repeating alarm for removing attachments");
        }
    }
}
