/*
 * Handles each start intent by rescheduling the next send, then scheduling an upload for every
 * stored mass-memory file in order of maxHoldTime, earliest first.
 */
package com.obrilio.android.messaging.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.services.UploadServiceHelper;
import com.obrilio.android.messaging.services.helpers.AlarmScheduler;

public class SetFileUploadAlarmsService extends IntentService
{

    public SetFileUploadAlarmsService()
    {
        super("SetFileUploadAlarmsService");
    }

    protected void onHandleIntent(Intent intent)
    {
        AlarmScheduler.scheduleNextSend(this);
        scheduleFileUploads(intent);
    }

    private void scheduleFileUploads(Intent intent)
    {
        // Only the presence of the extra matters, not its value; when it is present, every file is
        // scheduled as archived.
        boolean treatAsArchivedFile = intent.hasExtra("extra_sd_card_mounted");
        String selectColumns[] = {
            "_id", "maxHoldTime"
        };
        String selectClause = null;
        String whereArgs[] = null;
        String sortOrder = "maxHoldTime ASC";
        // With a null selection and no arguments, every row is returned; the ascending sort
        // schedules the soonest hold-time deadline first.
        Cursor file = getContentResolver().query(MessagingProviderInfo.MASSMEMORYFILES_URI,
                                                 selectColumns,
                                                 selectClause,
                                                 whereArgs,
                                                 sortOrder);
        try
        {
            // An empty table schedules nothing, and the cursor is closed in every case, including
            // when scheduling throws.
            while (file.moveToNext())
            {
                long fileTime = file.getLong(file.getColumnIndex("maxHoldTime"));
                int id = file.getInt(file.getColumnIndex("_id"));
                UploadServiceHelper.scheduleUpload(this, id, fileTime, treatAsArchivedFile);
            }
        }
        finally
        {
            file.close();
        }
    }
}
