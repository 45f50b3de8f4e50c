package com.obrilio.android.messaging.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;

import java.io.File;

/** Service to remove any obsolete attachments in the attachment folder. */
public class RemoveAttachmentService extends IntentService
{

    public RemoveAttachmentService()
    {
        super("RemoveAttachmentService");
    }

    /**
     * Deletes files in the attachment folder that are older than a day and have no attachment row.
     * A file with exactly one row is kept. A file with several rows is only logged.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        File attachmentParentFolder;
        attachmentParentFolder = Attachment.getAttachmentDir();

        // Without the folder there is nothing to clean.
        if( !(attachmentParentFolder.exists()) )
        {
            Log.d(RemoveAttachmentService.class.getSimpleName(),
                  "The attachment folder does not exists");
            return;
        }

        ContentResolver contentResolver = getContentResolver();

        for( String attachment : attachmentParentFolder.list() )
        {
            File attachmentFile = new File(attachmentParentFolder.getAbsolutePath()
                                                   + "/" + attachment);
            // Directories and the .nomedia marker are never deleted.
            if( attachmentFile.exists() && attachmentFile.isFile()
                    && !(attachmentFile.getName().equals(".nomedia")) )
            {
                // Age is last-modified time compared against the wall clock. For example, a file
                // modified 23 hours ago is kept until the next run after it passes 24 hours.
                long lastModifiedTime = attachmentFile.lastModified();
                // Only attachments older than one day (86400000 ms) are considered
                if( lastModifiedTime + 86400000L < System.currentTimeMillis() )
                {
                    // Check if the attachment is stored in the DB; get the
                    // entry in the
                    // db with an hyperlink to the current attachment.
                    Cursor cursor = contentResolver.query(MessagingProviderInfo.ATTACHMENT_URI,
                                                          null,
                                                          "data =?",
                                                          new String[] { attachmentFile.getAbsolutePath() },
                                                          null);
                    // The lookup matches the file's absolute path exactly against the data column.
                    // A row that stores the path in another form does not protect the file.
                    if( cursor != null )
                    {
                        try
                        {
                            // A count of exactly one means the attachment is still referenced, and
                            // the file is kept.
                            if( cursor.getCount() > 1 )
                            {
                                // There is more than one attachment in the db
                                // with the same data. Not expected.
                                Log.e(RemoveAttachmentService.class.getSimpleName(),
                                      "Multiple database entries found for file: "
                                              + attachmentFile.getAbsolutePath());
                            }
                            else if( cursor.getCount() == 0 )
                            {
                                // There is an old file without entry in the db,
                                // delete file unconditionally. No entry is
                                // treated as a sign that
                                // the corresponding message is deleted.
                                if( attachmentFile.delete())
                                {
                                    Log.w(RemoveAttachmentService.class.getSimpleName(),
                                          "Deleted old file:"
                                                  + attachmentFile.getAbsolutePath()
                                                  + " without a db entry");
                                }
                                else
                                {
                                    Log.e(RemoveAttachmentService.class.getSimpleName(),
                                          "Could not delete old attachment file:"
                                                  + attachmentFile.getAbsolutePath());
                                }
                            }
                        }
                        finally
                        {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}
