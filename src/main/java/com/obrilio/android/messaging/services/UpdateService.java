/*
 * Turns an update request that carries a host and port into a device-block write command sent to
 * another service, stamped with this device's fleet and box ids. startUpdate takes a separate
 * path: it builds an empty setting message for the same block id and stores it with the given data
 * and originator.
 */
package com.obrilio.android.messaging.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.ObriLioIdentifier;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.providers.StoreSettingMessageTask;

import java.util.ArrayList;

public class UpdateService extends IntentService
{

    public UpdateService()
    {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if ("com.obrilio.android.intent.action.UPDATE_ATX".equals(intent.getAction()))
        {
            String host = intent.getStringExtra("host");
            String port = intent.getStringExtra("port");
            // Both extras must be supplied as strings; if either is missing, the request stops
            // before any intent is built.
            if (host == null || port == null)
            {
                Log.e("UpdateService", "Host and/or port not supplied!");
                return;
            }
            Intent writeIntent = new Intent("com.obrilio.android.intent.action.WRITE");
            writeIntent.addCategory("com.obrilio.android.intent.category.deviceblock.90100000");
            ObriLioIdentifier identifier = MessagingPreferences.requireInstance().getIdentifier();
            writeIntent.putExtra("fleetid", identifier.getFleetId());
            writeIntent.putExtra("boxid", identifier.getBoxId());
            ArrayList blockData = new ArrayList();
            // One row of block data, a leading "0" followed by host and port, wrapped in a list so
            // it can travel as a serializable extra.
            String data[] = {"0", host, port};
            blockData.add(data);
            writeIntent.putExtra("blockData", blockData);
            // startService returns null when no service matches the intent; that case is logged as
            // a failure.
            if (startService(writeIntent) == null)
            {
                Log.e("UpdateService", "Unable to start sysupdater!");
            }
            else
            {
                Log.i("UpdateService", "Sysupdater Service started!");
            }
        }
        else
        {
            Log.e("UpdateService", (new StringBuilder()).append("Unknown action ").append(intent.getAction()).toString());
        }
    }

    public static final void startUpdate(Context context, String sqlData, int originator)
    {
        // Block id "90100000" matches the category used by the write intent above.
        SettingMessage emptyMessage = SettingMessage.getEmptyDeviceBlockMessage("90100000", 2);
        StoreSettingMessageTask.storeSettingMessageTaskSync(context, emptyMessage, sqlData, originator);
    }
}
