/*
 * Holds one messaging destination read from a database row, together with its UDP poll thread and
 * its retry bookkeeping. updateFromCursor copies the row's ids, name and addresses, and restarts
 * the poll thread only when the UDP address changes. The poll thread reports back through
 * listener, which forwards link changes to this base's ConnectionManager and starts InService when
 * a message is waiting. onConnectionFailed and onConnected move the base between the retrying and
 * connected states. The retry delay grows exponentially with retryCount, and an alarm keyed by
 * destination id wakes the messaging service to try again.
 */
package com.obrilio.android.messaging.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.network.RestResponse;
import com.obrilio.android.messaging.services.in.InService;
import com.obrilio.android.util.CharterSupport;

import java.util.Locale;

public class HomeBase
{

    public int destId;
    public String homeBaseName;
    public boolean visible;
    public boolean isDefault;
    /**
     * Compared in updateFromCursor to decide whether the poll thread must be rebuilt.
     */
    public ServerAddress udpSettings;
    /**
     * retryStartTime and retryCount are both null while connected and are set together by
     * onConnectionFailed.
     */
    public Long retryStartTime;
    public Integer retryCount;
    public UdpPollThread connectionThread;
    private int boxId;
    private int fleetId;
    private ServerAddress tcpSettings;
    public boolean markedForDeletion = false;
    public ConnectionState state;
    final Context context;
    public final ConnectionManager connectionManager;
    /**
     * Callbacks from the poll thread. destId and isDefault are read at call time, so they reflect
     * the latest row.
     */
    protected final PollListener listener = new PollListener() {

        public void scheduleAlarm(Context context)
        {
            Log.i("HomeBase", (new StringBuilder()).append("Connection to HomeBase ").append(destId).append(" restored").toString());
            connectionManager.onConnectionRestored(isDefault, destId);
        }

        public void onConnectionFailed()
        {
            Log.w("HomeBase", (new StringBuilder()).append("Connection to HomeBase ").append(destId).append(" lost").toString());
            connectionManager.onConnectionLost();
        }

        public void onMessageAvailable()
        {
            Log.d("HomeBase", (new StringBuilder()).append("Receiving message from HomeBase ").append(destId).toString());
            InService.start(context, HomeBase.this);
        }

    };

    public HomeBase(Cursor cursor, Context context)
    {
        state = ConnectionState.connected;
        this.context = context;
        // connectionManager is assigned before updateFromCursor starts the poll thread, whose
        // callbacks use it.
        connectionManager = new ConnectionManager(context);
        updateFromCursor(cursor, this.context);
    }

    public int getBoxId()
    {
        return boxId;
    }

    public int getFleetId()
    {
        return fleetId;
    }

    public void markForDeletion()
    {
        markedForDeletion = true;
    }

    public void unmarkForDeletion()
    {
        markedForDeletion = false;
    }

    public boolean isMarkedForDeletion()
    {
        return markedForDeletion;
    }

    public String getHttpUrl()
    {
        return tcpSettings != null ? (new StringBuilder()).append("http://").append(tcpSettings.host).append(":").append(tcpSettings.port).toString() : null;
    }

    /**
     * Re-queries this destination's row restricted to protocol 1. Returns false when the query
     * fails or the row is missing, the tcp port is 0, the ip is empty, or the polling interval is
     * 0.
     */
    public boolean isConfigured()
    {
        Uri uri = ContentUris.withAppendedId(MessagingProviderInfo.DESTINATION_URI, destId);
        Cursor cursor = context.getContentResolver().query(uri, null, "protocol = ?", new String[] {
            String.valueOf(1)
        }, null);
        if (cursor == null)
        {
            return false;
        }
        try
        {
            if (!cursor.moveToFirst())
            {
                return false;
            }
            if (cursor.getInt(cursor.getColumnIndex("tcp")) == 0 || cursor.getInt(cursor.getColumnIndex("tcp")) == 0 || "".equals(cursor.getString(cursor.getColumnIndex("ip"))))
            {
                return false;
            }
            if (cursor.getInt(cursor.getColumnIndex("pollingInterval")) == 0)
            {
                return false;
            }
        }
        finally
        {
            cursor.close();
        }
        return true;
    }

    public String toString()
    {
        return String.format(Locale.US, "[Homebase , id: %d, name: %s]", new Object[] {
            Integer.valueOf(destId), homeBaseName
        });
    }

    /**
     * Returns the body only for OK. NO_CONNECTION broadcasts the response message as the reason
     * and returns null, and any other code returns null without a broadcast.
     */
    public static final String handleResultStatus(Context context, RestResponse response)
    {
        String result = null;
        switch (response.getResultCode())
        {
        case OK:
            result = response.getBodyAsString();
            break;

        case NO_CONNECTION:
            Intent i = new Intent();
            i.addCategory("com.obrilio.android.intent.category.SERVICECONNECTION");
            i.setAction("com.obrilio.android.intent.action.NO_CONNECTION");
            i.putExtra("com.obrilio.android.intent.extra.REASON", response.getMessage());
            context.sendBroadcast(i);
            break;
        }
        return result;
    }

    public void stopConnection()
    {
        connectionThread.stopPolling();
    }

    /**
     * A connected base may always try. A retrying base may try only once retryStartTime plus the
     * current backoff has passed; for example, retryCount 2 waits 4 minutes.
     */
    public boolean shouldRetry()
    {
        if (state == ConnectionState.connected)
        {
            return true;
        }
        if (state == ConnectionState.retrying && SystemClock.elapsedRealtime() > retryStartTime.longValue() + getRetryDelay())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Clears the backoff, so the next failure starts again at one minute, and cancels any pending
     * retry alarm.
     */
    public void onConnected()
    {
        state = ConnectionState.connected;
        retryCount = null;
        retryStartTime = null;
        cancelRetryAlarm();
    }

    /**
     * The first failure sets retryCount to 0 (1 minute) and each further failure adds one. The
     * delays therefore run 1, 2, 4, 8 and 16 minutes, then 30 minutes from the sixth failure on.
     */
    public void onConnectionFailed()
    {
        state = ConnectionState.retrying;
        if (retryCount == null)
        {
            retryCount = Integer.valueOf(0);
        }
        else
        {
            retryCount = Integer.valueOf(retryCount.intValue() + 1);
        }
        retryStartTime = Long.valueOf(SystemClock.elapsedRealtime());
        scheduleRetryAlarm();
    }

    /**
     * retryCount must be non-null, meaning onConnectionFailed has run since the last onConnected;
     * otherwise unboxing throws NullPointerException.
     */
    public long getRetryDelay()
    {
        return (long)backoffMinutes(retryCount.intValue(), 30) * 60000L;
    }

    private void scheduleRetryAlarm()
    {
        long delay = getRetryDelay();
        Intent intent = new Intent("com.obrilio.android.intents.MessagingService.RETRY_MESSAGE");
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
        // Using destId as the request code gives each destination its own pending intent, so one
        // base's alarm does not replace another's.
        PendingIntent pIntent = PendingIntent.getService(context, destId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME_WAKEUP (2) matches the elapsedRealtime base and wakes the device.
        getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay + SystemClock.elapsedRealtime(), pIntent);
    }

    public AlarmManager getAlarmManager()
    {
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    private void cancelRetryAlarm()
    {
        Intent intent = new Intent("com.obrilio.android.intents.MessagingService.RETRY_MESSAGE");
        intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
        // Must match scheduleRetryAlarm's action, package and request code; otherwise cancel finds
        // no alarm to remove.
        PendingIntent pIntent = PendingIntent.getService(context, destId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        getAlarmManager().cancel(pIntent);
    }

    public long getCurrentTime()
    {
        return System.currentTimeMillis();
    }

    // Exponential backoff (2^attempt minutes), capped at maxMinutes.
    public static int backoffMinutes(int backoffCount, int maxMinutes)
    {
        // For example, with max 30, count 4 gives 16 minutes and count 5 gives 32, which is capped
        // to 30. A very large count saturates to Integer.MAX_VALUE in the double-to-int conversion
        // and is then capped, so the result never goes negative.
        if (maxMinutes < 1)
        {
            throw new IllegalArgumentException((new StringBuilder()).append("MaxMinutes must be a positive integer, not ").append(maxMinutes).toString());
        }
        int expValue;
        // Counts of 0 or less give 1 minute, the same as 2^0.
        if (backoffCount < 1)
        {
            expValue = 1;
        }
        else
        {
            expValue = Double.valueOf(Math.pow(2D, backoffCount)).intValue();
            if (expValue > maxMinutes)
            {
                expValue = maxMinutes;
            }
        }
        return expValue;
    }

    public final void updateFromCursor(Cursor cursor, Context context)
    {
        destId = cursor.getInt(cursor.getColumnIndex("DestID"));
        homeBaseName = cursor.getString(cursor.getColumnIndex("name"));
        visible = cursor.getInt(cursor.getColumnIndex("visible")) == 1;
        isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
        boxId = cursor.getInt(cursor.getColumnIndex("destinationBoxID"));
        fleetId = cursor.getInt(cursor.getColumnIndex("destinationFleetID"));
        ServerAddress udpAddress = new ServerAddress();
        udpAddress.host = cursor.getString(cursor.getColumnIndex("ip"));
        udpAddress.port = cursor.getInt(cursor.getColumnIndex("udp"));
        udpAddress.udpType = cursor.getInt(cursor.getColumnIndex("udpType"));
        // The stored value is multiplied by 1000; for example, 30 becomes 30000 for the poll
        // thread. A new interval reaches the poll thread only when the UDP address also changes,
        // because only that comparison restarts it.
        long polling = 1000L * (long)cursor.getInt(cursor.getColumnIndex("pollingInterval"));
        if (!udpAddress.matches(udpSettings))
        {
            Log.i("HomeBase", (new StringBuilder()).append("changing udp setting for HomeBase ").append(homeBaseName).append(" to ").append(udpAddress).toString());
            udpSettings = udpAddress;
            if (connectionThread != null)
            {
                // Stops the old thread before starting one for the new address.
                connectionThread.stopPolling();
            }
            connectionThread = new UdpPollThread(context, udpAddress, polling, listener);
            connectionThread.start();
        }
        // Rebuilt on every call without any comparison; getHttpUrl reads it.
        tcpSettings = new ServerAddress();
        tcpSettings.host = cursor.getString(cursor.getColumnIndex("ip"));
        tcpSettings.port = cursor.getInt(cursor.getColumnIndex("tcp"));
    }
}
