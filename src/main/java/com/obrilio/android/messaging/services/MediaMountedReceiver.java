/*
 * Reacts to a storage mount broadcast by restarting the upload pipeline. It starts
 * FileUploadService with connection-change and sd-card-mounted flags, so that service disables
 * this receiver and queries rows by preferred network. It also starts the alarm-setting service
 * and creates the no-media directories.
 */
package com.obrilio.android.messaging.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.FileUtilities;

public class MediaMountedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //Create service intent and pass extra to upload media
        Intent serviceIntent = new Intent();
        // The package is resolved at runtime, while the service class name stays fixed as a
        // string.
        serviceIntent.setClassName(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"), "com.obrilio.android.messaging.services.FileUploadService");
        serviceIntent.putExtra("extra_from_connection_change", true);
        serviceIntent.putExtra("extra_sd_card_mounted", true);
        // Passes the mounted volume's data string along with the request.
        serviceIntent.putExtra("extra_mount_point", intent.getDataString());
        context.startService(serviceIntent);
        //start the service that sets the file upload alarms
        Intent setAlarmService = new Intent(context, SetFileUploadAlarmsService.class);
        setAlarmService.putExtra("extra_sd_card_mounted", true);
        context.startService(setAlarmService);

        FileUtilities.createNoMediaDirectories();
    }
}
