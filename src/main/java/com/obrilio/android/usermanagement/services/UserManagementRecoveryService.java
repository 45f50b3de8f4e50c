package com.obrilio.android.usermanagement.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

public class UserManagementRecoveryService extends IntentService
{
    /**
     * A constructor is required, and must call the super <code>IntentService(String)</code>
     * constructor with a name for the worker thread.
     */
    public UserManagementRecoveryService()
    {
        super("UserManagementRecoveryService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.w("UserManagementRecoveryService", "Starting UserManagementRecoveryService");
        repairStaleDrivers();
    }

    private void repairStaleDrivers()
    {
        // Verify that there are no users in LOGGED_ON state

        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(UserManagementContract.SOURCE_URI,
                                                 null, // null is all columns
                                                 "source = ? AND outTime IS NULL",
                                                 new String[] {String.valueOf(4)},
                                                 null);

        if (cursor != null)
        {
            try
            {
                int inTimeIndex = cursor.getColumnIndex("inTime");
                int signedOnIndex = cursor.getColumnIndex("signedOn");
                int userNameIndex = cursor.getColumnIndex("userName");

                while (cursor.moveToNext())
                {
                    long inTime = cursor.getLong(inTimeIndex);

                    // check if user is not signed on and if user has been signed on for more than 12 hours
                    if (   cursor.getInt(signedOnIndex) == 0
                            ||  inTime + 43200000L < System.currentTimeMillis()
                        )
                    {
                        String userName = cursor.getString(userNameIndex);
                        IntentHelper.startUsernameLogoff(this, userName);
                        Log.w("UserManagementRecoveryService", "Found problem: Drivers in LOGGING_ON or LOGGED_ON state during start of device -> repairing..");
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }

        // Delete pending source references
        resolver.delete(UserManagementContract.PENDING_SOURCE_URI, null, null);
    }
}
