package com.obrilio.android.lib.messaging.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.obrilio.android.util.CharterSupport;

/**
 * Broadcast receiver that starts the FileUploadService when the connection changes, so that pending uploads can be sent.
 */
public class ConnectionChangedReceiver extends BroadcastReceiver {

    /**
     * Marks this start as caused by a connection change. No result receiver is attached, so the
     * service reports this run to no listener.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Start fileUpload-service
        final Intent newIntent = new Intent();
        newIntent.setClassName(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"),
                "com.obrilio.android.messaging.services.FileUploadService");
        newIntent.putExtra("extra_from_connection_change", true);
        context.startService(newIntent);
    }
}
