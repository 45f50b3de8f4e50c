/*
 * Uploads queued mass-memory and smart-card files, one at a time, from rows in the mass memory
 * files table, and reports progress through notifications and an optional ResultReceiver.
 * onHandleIntent first checks storage: if none is mounted it enables MediaMountedReceiver, and for
 * a named file it stamps maxHoldTime on the matching rows, then stops. Otherwise
 * queryFilesForIntent picks the rows from the intent's extras. Each row is handed to
 * MessagingServiceHelper.genericPut, and the worker thread blocks on uploadLock until
 * uploadInProgress is cleared. The counters and uploadInProgress are package-private fields shared
 * with that wait loop, and they persist between intents.
 */
package com.obrilio.android.messaging.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.RemoteViews;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.lib.messaging.services.UploadServiceHelper;
import com.obrilio.android.util.NetworkUtils;
import com.obrilio.android.util.Utilities;

import java.io.File;

public class FileUploadService extends IntentService {

    /**
     * Static monitor guarding uploadInProgress. Every instance waits on this one object.
     */
    static final Object uploadLock = new Object();

    private RemoteViews progressView;

    /**
     * Per-intent counters, reset before each upload loop. currentIndex is 1-based for display, and
     * only failedCount is incremented in this file.
     */
    int totalCount;
    int currentIndex;
    int failedCount;
    int successCount;

    /**
     * Set before each upload starts. The wait loop ends only when some other thread clears it
     * under uploadLock.
     */
    boolean uploadInProgress = false;

    /**
     * Kept from the last intent that carried "extra_result_receiver". An intent without that extra
     * reuses the earlier receiver.
     */
    ResultReceiver resultReceiver;

    final static String TAG = "FileUploadService";

    public FileUploadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Only overwrites the field when the extra is present, so a stale receiver is never
        // cleared here.
        if (intent.hasExtra("extra_result_receiver")) {
            resultReceiver = intent.getParcelableExtra("extra_result_receiver");
        }

        Cursor cursor = null;

        //sd card mounted again, the mount receiver is no longer needed
        if (intent.hasExtra("extra_sd_card_mounted")) {
            // A mount broadcast means storage is back, so the receiver is switched off until
            // storage is missing again.
            setMediaReceiverEnabled(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }

        //no storage: turn on the media mounted receiver
        if (!isStorageReady()) {
            //no sd card mounted
            //if a file was given, turn on the receiver and update its entries in the
            //mass memory files table
            if (intent.hasExtra("extra_file_name") && intent.hasExtra("extra_file_type")) {
                try {
                    // The query also sends a file-not-found bug report if nothing matches. The
                    // receiver is enabled only when at least one row matches, and setting it
                    // repeatedly is harmless.
                    cursor = queryFiles(String.valueOf(intent.getIntExtra("extra_file_type", 0)), intent.getStringExtra("extra_file_name"));
                    while (cursor.moveToNext()) {
                        setMediaReceiverEnabled(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                        ContentValues values = new ContentValues();
                        int idIdx = cursor.getColumnIndex("_id");
                        int id = cursor.getInt(idIdx);
                        // Stamps the current time into maxHoldTime on each matching row, keyed by
                        // its _id.
                        values.put("maxHoldTime", System.currentTimeMillis());
                        getContentResolver().update(MessagingProviderInfo.MASSMEMORYFILES_URI, values, "_id=?", new String[]{String.valueOf(id)});
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Reset so the upload block below is skipped: with no storage, nothing is uploaded
                // for this intent.
                cursor = null;
            } else {
                //intent came from alarm just set the receiver for mount
                setMediaReceiverEnabled(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            }
        } else {
            // May be null, either after a SQLiteException or when an alarm intent finds no network
            // and reschedules.
            cursor = queryFilesForIntent(intent);
        }

        if (cursor != null) {

            try {

                // Counters are reset here because the fields outlive a single intent.
                totalCount = cursor.getCount();
                currentIndex = 0;
                failedCount = 0;
                successCount = 0;
                // 0-based count of rows already handled. With 3 rows, sendUploadCounts reports
                // (3,0), (3,1) and (3,2).
                int index = 0;

                while (cursor.moveToNext()) {

                    String targetPath = null;
                    int idIdx = cursor.getColumnIndex("_id");
                    int fileUriIdx = cursor.getColumnIndex("fileUri");
                    int id = cursor.getInt(idIdx);
                    String fileQueueItem = cursor.getString(fileUriIdx);
                    // The stored fileUri is a plain path. Its last segment, the file name, becomes
                    // part of the PUT URL.
                    Uri fileToMove = Uri.fromFile(new File(fileQueueItem));
                    int fileTypeIdx = cursor.getColumnIndex("fileType");
                    int fileType = cursor.getInt(fileTypeIdx);
                    int uploadDirIdx = cursor.getColumnIndex("uploadDir");
                    String uploadDir = cursor.getString(uploadDirIdx);

                    // fileType 0 maps to the SmartCard path and 1 to the MassMemory path. Any
                    // other type only logs, and targetPath stays null when passed to the listener.
                    if (fileType == 0) {
                        targetPath = "/obrilio_t3/SmartCard/uploaded/";
                    } else if (1 == fileType) {
                        targetPath = "/obrilio_t3/MassMemory/uploaded/";
                    } else {
                        Log.e(TAG, "Type of file not recognized");
                    }

                    // Pre-increment makes the text read "1 of N" for the first file. The progress
                    // value is always 0 here.
                    showUploadProgress(0, ++currentIndex, totalCount);

                    //we put the file with it's name in the url
                    String putUrl = uploadDir + fileToMove.getLastPathSegment();
                    sendUploadCounts(totalCount, index);

                    // The flag is set and checked while holding uploadLock, so a change made under
                    // the same lock by another thread cannot be missed between the check and the
                    // wait.
                    synchronized (uploadLock) {
                        uploadInProgress = true;

                        // starts a background upload which reports back through the listener
                        if (MessagingServiceHelper.genericPut(this, putUrl, null, null, fileToMove,
                                new MassMemoryUploadStatusListener(this, fileToMove, targetPath, id))) {
                            // wait for the background task to report http success
                            while (uploadInProgress) {
                                Log.i(TAG, "Still uploading...");
                                try {
                                    // wait releases uploadLock while sleeping. The 5 s timeout
                                    // re-checks the flag even if no notify arrives.
                                    uploadLock.wait(5 * 1000L);
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged, and the loop keeps waiting
                                    // while the flag is set.
                                    Log.e(TAG, "Interrupted while waiting for http success!", e);
                                }
                            }
                        } else {
                            Log.e(TAG, "MessagingService not started to upload file " + fileToMove);
                            // count the file as failed
                            uploadInProgress = false;
                            failedCount++;
                        }

                        index++;
                    }
                }
            } finally {
                // Closed in finally, so an exception mid-loop still releases the cursor.
                cursor.close();
            }
            cancelProgressNotification();
            // No summary is shown for an empty result set.
            if (totalCount != 0) {
                showUploadFinished(successCount, failedCount);
            }
        }
    }

    /**
     * Protected so a subclass can replace the mount check.
     */
    protected boolean isStorageReady() {
        return Utilities.isExternalStorageMounted();
    }

    private Cursor queryFiles(String type, String name) {
        // A null name becomes the string "null".
        name = String.valueOf(name);
        // The backslash is escaped first, or the backslashes added for % and _ would be doubled.
        // For example, "a_b.txt" becomes "a\_b.txt".
        String escaped = name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        String[] args = new String[]{type, name, "%/" + escaped};
        ContentResolver cr = getContentResolver();
        // Matches either the exact path, or any path ending in "/"+name under ESCAPE '\'. For
        // example, "%/a\_b.txt" matches "/sd/x/a_b.txt" but not "/sd/x/aXb.txt".
        Cursor files = cr.query(MessagingProviderInfo.MASSMEMORYFILES_URI, null, "fileType=? AND (fileUri = ? OR fileUri LIKE ? ESCAPE '\\')", args, null);

        if (files.getCount() == 0) {
            // will log the reason
            reportFileNotFound(name);
        }
        // The cursor is returned even when empty. The caller then loops zero times.
        return files;
    }

    /**
     * Extras are checked in a fixed order: file name with type, then connection change, then
     * alarm, then a default query. The first present one wins.
     */
    protected Cursor queryFilesForIntent(Intent intent) {
        Cursor cursor;
        try {
            //query with args
            if (intent.hasExtra("extra_file_name") && intent.hasExtra("extra_file_type")) {
                cursor = queryFiles(String.valueOf(intent.getIntExtra("extra_file_type", 0)), intent.getStringExtra("extra_file_name"));
            } else if (intent.hasExtra("extra_from_connection_change")) {
                String networkType = String.valueOf(NetworkUtils.getActiveNetworkType(this));
                ContentResolver cr = getContentResolver();
                // Selects every row whose preferredNetwork value is at or below the active network
                // type.
                cursor = cr.query(MessagingProviderInfo.MASSMEMORYFILES_URI, null, "preferredNetwork <= ?", new String[]{networkType}, null);
            } else if (intent.hasExtra("extra_from_alarm")) {
                // Without a network nothing is queried. The alarm is rescheduled 120000 ms (2
                // minutes) ahead and null is returned, so the caller uploads nothing.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    //reset alarm to go off in 2 minutes, if network not available
                    int queueId = intent.getIntExtra("extra_from_alarm", -1);
                    UploadServiceHelper.scheduleUpload(getApplicationContext(), queueId, System.currentTimeMillis() + 120000L, false);
                    return null;
                }

                // Here the alarm extra is read as the row _id, with a default of 0 instead of the
                // -1 used for rescheduling.
                String queueId = String.valueOf(intent.getIntExtra("extra_from_alarm", 0));
                ContentResolver cr = getContentResolver();
                cursor = cr.query(MessagingProviderInfo.MASSMEMORYFILES_URI, null, "_id=?", new String[]{queueId}, null);
            } else {
                // Without a recognised extra, every row with preferredNetwork <= 2 is selected.
                String networkType = String.valueOf(2);
                ContentResolver cr = getContentResolver();
                cursor = cr.query(MessagingProviderInfo.MASSMEMORYFILES_URI, null, "preferredNetwork <= ?", new String[]{networkType}, null);
            }

        } catch (SQLiteException e) {
            Log.e(TAG, "Error querying " + e);
            // A query error yields null, which onHandleIntent treats as nothing to upload.
            cursor = null;
        }
        return cursor;
    }

    //enables or disables the MediaMountedReceiver
    protected void setMediaReceiverEnabled(int enabled) {
        ComponentName receiver = new ComponentName(this, MediaMountedReceiver.class);
        PackageManager pm = getPackageManager();
        // DONT_KILL_APP keeps the app process running while the component state changes.
        pm.setComponentEnabledSetting(receiver, enabled, PackageManager.DONT_KILL_APP);
    }

    //use brservice to report errors only in case of failure to upload file
    void reportSdCardError(String targetPath, String what) {
        String errMsg = "Tried to upload: " + targetPath + "Error: " + what;
        BugReportSender.sendBugReport(getApplicationContext(), 5000, 10, 2, errMsg);
        Log.i(TAG, "reportSDCardError " + errMsg);
    }

    private void reportFileNotFound(String fileName) {
        String errMsg = "File not found: " + fileName;
        BugReportSender.sendBugReport(getApplicationContext(), 5000, 13, 2, errMsg);
        Log.i(TAG, errMsg);
    }

    final void showUploadProgress(int progressVal, int uploadFileNo, int uploadCount) {
        // A fresh RemoteViews is built on each call, with the progress bar maximum fixed at 100.
        progressView = new RemoteViews(getApplicationInfo().packageName, com.obrilio.android.messaging.MessagingLayouts.notification_upload);
        progressView.setTextViewText(com.obrilio.android.messaging.MessagingIds.tvUploadStatus, getString(com.obrilio.android.messaging.MessagingStrings.notification_uploading, uploadFileNo, uploadCount));
        progressView.setProgressBar(com.obrilio.android.messaging.MessagingIds.pbItemProgress, 100, progressVal, false);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(com.obrilio.android.messaging.Drawables.ic_notification_mass_memory_upload, getString(com.obrilio.android.messaging.MessagingStrings.title_file_upload), System.currentTimeMillis());
        notification.contentView = progressView;
        notification.contentIntent = PendingIntent.getActivity(this, 1234, new Intent(), 0);
        // The ongoing flag keeps the notification from being dismissed while uploads run.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Tag TAG with id 1234 is the pair that cancelProgressNotification later removes.
        nm.notify(TAG, 1234, notification);

        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_extra_percentage", progressVal);
            // Result code 1 carries the percentage.
            resultReceiver.send(1, bundle);
        }
    }

    private void cancelProgressNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Must use the same tag and id as showUploadProgress, or the ongoing notification would
        // stay.
        nm.cancel(TAG, 1234);
        progressView = null;
    }

    /**
     * Upload finish notification
     */
    private void showUploadFinished(int success, int fail) {
        NotificationManager notiM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String text = getString(com.obrilio.android.messaging.MessagingStrings.notification_upload_finished, success, fail);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1234, new Intent(), 0);
        Notification notification = new Notification(com.obrilio.android.messaging.Drawables.ic_notification_mass_memory_upload, text, System.currentTimeMillis());
        notification.setLatestEventInfo(this, getString(com.obrilio.android.messaging.MessagingStrings.messaging_notification_title), text, contentIntent);
        // Posted with id 1234 and no tag, so it is a different notification from the tagged
        // progress one.
        notiM.notify(1234, notification);

        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_extra_success", success);
            bundle.putInt("result_extra_fail", fail);
            // Result code 2 carries the final success and failure counts.
            resultReceiver.send(2, bundle);
        }
    }

    private void sendUploadCounts(int total, int done) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_extra_total", total);
            bundle.putInt("result_extra_done", done);
            // Result code 3 carries the total and the number already handled.
            resultReceiver.send(3, bundle);
        }
    }
}
