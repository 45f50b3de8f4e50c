/*
 * Turns GPIO alarm-input broadcasts into AlarmPhaseService starts, copying the broadcast's extras
 * and adding the phase to run.
 */
package com.obrilio.android.messaging.alarm.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmPhaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.hasCategory("com.obrilio.android.category.gpio.ALARMIN")) {

            // A type change of 2 starts phase 0 only when the stored status is 0; any other value,
            // including a missing extra (read as 0), starts phase 1.
            if (intent.getIntExtra("extra_type_change",
                    0) == 2) { // handle on only 0's.
                AlarmStatusRecord statusRecord = AlarmStatusRecord
                        .load(context.getContentResolver());

                if (statusRecord.getCurrentStatus() == 0)
                    startPhaseService(context, intent, 0);

            } else {
                startPhaseService(context, intent, 1);
            }
        }
    }

    public void startPhaseService(Context context, Intent intent, int level) {
        Intent serviceIntent = new Intent(context, AlarmPhaseService.class);
        // Extras are copied before the phase is put, so the phase set next replaces any same-named
        // extra from the broadcast.
        serviceIntent.putExtras(intent);
        serviceIntent.putExtra("extra_alarm_phase", level);
        context.startService(serviceIntent);
    }

}
