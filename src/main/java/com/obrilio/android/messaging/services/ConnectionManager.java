/*
 * Turns repeated connection reports into one broadcast per change: a lost or restored intent goes
 * out only when the stored flag actually flips, so a poller that reports the same state again and
 * again sends nothing new.
 */
package com.obrilio.android.messaging.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ConnectionManager
{

    protected boolean connected;
    private final Context context;

    public ConnectionManager(Context context)
    {
        connected = false;
        this.context = context;
    }

    /**
     * Broadcasts only on a true-to-false change; the flag starts false, so a loss reported before
     * any restore sends nothing.
     */
    public void onConnectionLost()
    {
        if (connected)
        {
            Log.w("ConnectionManager", "Connection lost!");
            Intent i = new Intent("com.obrilio.android.services.messaging.CONNECTION_LOST");
            i.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
            context.sendBroadcast(i);
        }
        connected = false;
    }

    /**
     * The first report after construction or after a loss always broadcasts, since the flag is
     * false at those points.
     */
    public void onConnectionRestored(boolean visibleHomeBase, int id)
    {
        if (!connected)
        {
            Log.i("ConnectionManager", "Connection restored!");
            Intent i = new Intent("com.obrilio.android.services.messaging.CONNECTION_RESTORED");
            i.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
            i.putExtra("extra_hb_id", id);
            i.putExtra("extra_hb_default", visibleHomeBase);
            context.sendBroadcast(i);
        }
        connected = true;
    }
}
