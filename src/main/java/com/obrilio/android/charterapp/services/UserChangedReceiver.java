/*
 * Reacts to a broadcast by logging it and bringing up CharterActivity in a new task, passing along
 * every extra of the received intent.
 */
package com.obrilio.android.charterapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrilio.android.charterapp.CharterActivity;

public class UserChangedReceiver extends BroadcastReceiver {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("UserChangedReceiver", "USER CHANGED in charterapp");

        Intent i = new Intent(context, CharterActivity.class);
        // Required because a receiver's context is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(intent);
        context.startActivity(i);
    }
}
