/*
 * A started, unbound service that launches a background license check and asks to stop right after
 * starting it. Results arrive as broadcasts from the task.
 */
package com.obrilio.android.charterapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LicenseService extends Service {

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        (new LicenseVerifyTask(this)).execute(new String[0]);
        stopSelf();
    }
}
