/*
 * Forwards every broadcast it receives to IntentHelper.notifyConnectionUp, ignoring the intent's
 * action and extras.
 */
package com.obrilio.android.usermanagement.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilio.android.lib.usermanagement.IntentHelper;

public class ConnectionRestoredReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        IntentHelper.notifyConnectionUp(context);
    }
}
