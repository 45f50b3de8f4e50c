/*
 * Exposes a SQLite messaging store as a ContentProvider: every request Uri is matched to one of
 * the integer routes below, and query, insert, update and delete map that route to a table, a join
 * or a fixed id filter before running it on the database from MessagingDatabaseHelper. Inserting
 * through either message route also stamps the values with a creation time, a vehicleInfo row and
 * a recent GPS attachment, and may set an alarm that asks the messaging service to send.
 * Destination and destination detail writes are tracked by two CursorWatcher instances built in
 * onCreate, which call back notifyRowChanged so MessagingSettingsService can report block changes
 * and keep or drop backups. Successful writes notify the request Uri and then drain
 * pendingNotifyUris, and the general delete path also sweeps attachment files from disk.
 */
package com.obrilio.android.messaging.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.GPSAttachment;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.providers.OrderItem;
import com.obrilio.android.lib.messaging.providers.UserInfo;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.lib.usermanagement.LogonSource;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.lib.vehicleservice.VehicleDataService;
import com.obrilio.android.lib.vehicleservice.VehicleServiceBinder;
import com.obrilio.android.messaging.services.MessagingPreferences;
import com.obrilio.android.messaging.services.MessagingSettingsService;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.CursorWatcher;
import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.util.RowChangeListener;
import com.obrilio.android.util.TimeHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the RowChangeListener for its own two watchers, so destination changes found while
 * handling insert, update or delete come back into notifyRowChanged on this same instance.
 */
public class MessagingContentProvider extends ContentProvider implements RowChangeListener {

    private static final String TAG = "MessagingContentProvider";

    /* Internal ID's corresponding to different URI patterns that are recognised internally
     * by the ContentProvider.
     * */
    private static final int MESSAGE_ID = 1;
    private static final int MESSAGE_DETAIL_ID = 2;
    private static final int TEXT_MESSAGE_ID = 3;
    private static final int TRANSPORT_ORDER_ID = 4;
    private static final int JUSTIFICATION_ID = 5;
    private static final int ORDER_ITEM_ID = 6;
    private static final int NAVIGATION_ID = 7;
    private static final int DELETE_MESSAGE_ID = 8;
    private static final int DELETED_ID = 9;
    private static final int DESTINATION_SETTING_ID = 11;
    private static final int DESTINATION_DETAIL_SETTING_ID = 12;
    private static final int GPS_TABLE_ID = 13;
    private static final int USER_INFO_ID = 14;
    private static final int ATTACHMENT_ID = 15;
    private static final int TEXT_MESSAGE_BY_ID = 16;
    private static final int ATTACHMENT_DATA_BY_ID = 17;
    private static final int DIAGNOSTIC_ID = 18;
    private static final int TRANSPORT_ORDER_BY_ID = 20;
    private static final int DIAGNOSTIC_BY_ID = 21;
    private static final int VEHICLE_INFO_ID = 27;
    private static final int ATTACHMENT_DELETED_ID = 28;
    private static final int OPEN_TRANSPORT_ORDERS = 29;
    private static final int DESTINATION_VIEW_ID = 32;
    private static final int JUSTIFICATION_BY_ID = 40;
    private static final int MESSAGE_BY_ID = 50;
    /**
     * Unlike the numeric by-id routes, this route is keyed by the raw last path segment, which is
     * treated as an external id string and never parsed as a number.
     */
    private static final int MESSAGE_BY_EXT_ID = 51;
    private static final int JUST_THE_MESSAGES = 52;
    private static final int MESSAGE_DETAIL_BY_ID = 53;
    // Deletion related ID's
    private static final int DELETE_ALL_SENT_MESSAGES = 54;
    /**
     * These two delete routes, like DELETE_EXPIRED_MESSAGES, are handled by helper methods that
     * return their own count and skip the general file sweep and change notifications at the end
     * of delete.
     */
    private static final int DELETE_SENT_MESSAGES_AFTER_LOGOFF = 55;
    /**
     * Query-only route whose destination, network and time values come from the last three path
     * segments rather than from an appended id.
     */
    private static final int MESSAGES_TO_SEND = 56;
    private static final int ORDER_ITEM_DATA_BY_ID = 60; // blob query
    private static final int ORDER_ITEM_BY_MESSAGE_DETAIL = 61;
    private static final int NAVIGATION_BY_ID = 70;
    private static final int DELETE_MESSAGE_BY_ID = 80;
    private static final int USER_INFO_BY_MESSAGE_ID = 91;
    private static final int VEHICLE_INFO_BY_ID = 92;
    private static final int DESTINATION_ID = 100;
    private static final int DESTINATION_DETAIL_ID = 101;
    private static final int GPS_ID = 110;
    private static final int SETTINGS_ID = 120;
    private static final int SETTINGS_MESSAGE_BY_ID = 121;
    private static final int DEVICE_BLOCK_ID = 122;
    private static final int PARAMETER_ID = 123;
    private static final int PARAMETER_BY_DEVICE_BLOCK_ID = 124;
    private static final int SETTINGS_MESSAGE_ONLY_BY_ID = 125;
    private static final int TEXT_MESSAGE_THREAD_BY_ID = 126;
    private static final int DESTINATION_WITH_DETAILS_ID = 127;
    private static final int DELETE_MESSAGE_BY_TYPE = 128;
    private static final int TEXT_MESSAGE_THREAD_ID = 129;
    private static final int TEXT_MESSAGE_BY_THREAD_ID = 130;
    private static final int DELETE_MESSAGE_WITH_DETAIL = 131;
    private static final int DESTINATIONS_HAVING_DETAILS = 132;
    private static final int TRANSPORT_ORDER_MESSAGES = 133;
    private static final int MESSAGE_INSERT_ID = 134;
    /**
     * DEVICE_IDS, PREFERENCES_ID and ROAMING_OPTIONS_ID are answered from in-memory cursors built
     * on each call; no database table backs them.
     */
    private static final int DEVICE_IDS = 135;
    private static final int MASS_MEMORY_FILES_ID = 136;
    private static final int ALARM_ID = 137;
    private static final int DELETE_EXPIRED_MESSAGES = 138;
    private static final int PREFERENCES_ID = 300;
    private static final int ROAMING_OPTIONS_ID = 400;

    // Upper bound for the message expiration time, in days
    private static final int MAX_EXPIRATION_DAYS = 30;

    /**
     * These join strings are passed to SQLiteQueryBuilder.setTables, so a single cursor carries
     * columns from the detail table, messageDetail and message; as inner joins, they drop any row
     * that has no matching messageDetail or message row.
     */
    private static final String MESSAGE_TABLE_JOIN_MESSAGE_DETAIL =
            "message    JOIN messageDetail        ON messageDetail.messageID = message.MID";
    private static final String TEXT_MESSAGE_TABLE_JOIN_MESSAGE_TABLE =
            "textMessage    JOIN messageDetail         ON messageDetail.MDID = textMessage.messageDetailID    JOIN message        ON message.MID = messageDetail.messageID";
    private static final String TRANSPORT_ORDER_TABLE_JOIN_MESSAGE_TABLE =
            "transportOrder    JOIN messageDetail       ON messageDetail.MDID = transportOrder.messageDetailID    JOIN message      ON message.MID = messageDetail.messageID";
    private static final String JUSTIFICATION_TABLE_JOIN_MESSAGE_TABLE =
            "justification    JOIN messageDetail         ON messageDetail.MDID = justification.messageDetailID    JOIN message        ON message.MID = messageDetail.messageID";
    private static final String DELETE_MESSAGE_TABLE_JOIN_MESSAGE_TABLE =
            "deleteMessage   JOIN messageDetail        ON messageDetail.MDID = deleteMessage.messageDetailID   JOIN message        ON message.MID = messageDetail.messageID";
    private static final String DIAGNOSTIC_TABLE_JOIN_MESSAGE_TABLE =
            "diagnostic    JOIN messageDetail         ON messageDetail.MDID = diagnostic.messageDetailID    JOIN message        ON message.MID = messageDetail.messageID";
    private static final String SETTINGS_MESSAGE_TABLE_JOIN_MESSAGE_DETAIL_TABLE =
            "settingsMessage    JOIN messageDetail      ON messageDetail.MDID = settingsMessage.messageDetailID    JOIN message     ON message.MID = messageDetail.messageID";
    /**
     * Unlike the join above, this pairs deleteMessage with messageDetail by matching
     * delete_externalId to externalId, and it does not join the message table.
     */
    private static final String DELETE_MESSAGE_TABLE_JOIN_MESSAGE_DETAIL_TABLE =
            "deleteMessage JOIN messageDetail ON (deleteMessage.delete_externalId = messageDetail.externalId)";
    /**
     * The LEFT JOIN keeps destinations that have no detail rows, with the detail columns then
     * null; a destination with several details comes back once per detail.
     */
    private static final String DESTINATION_TABLE_QUERY =
            "destination LEFT JOIN destinationDetail ON destination.DestID = destinationDetail.destinationID";

    /**
     * Shared by all instances; each write and query method compares its match result with the
     * route constants above, and a value that matches no case throws IllegalArgumentException,
     * while openFile returns null instead.
     */
    private static final MessagingUriMatcher uriMatcher = new MessagingUriMatcher();
    /**
     * Created in onCreate and read only through getOpenHelper, so it is null until the platform
     * has called onCreate.
     */
    private MessagingDatabaseHelper openHelper;
    /**
     * One watcher for destination rows keyed by DestID and one for destination detail rows keyed
     * by ID; they hold the snapshots that update compares and report changes through
     * notifyRowChanged.
     */
    private CursorWatcher destinationSettings;
    private CursorWatcher destinationDetailSettings;
    /**
     * Extra Uris to notify after the next successful write; update fills it, while insert and
     * delete only drain it, and these methods are not all synchronized, so every access locks on
     * the list itself.
     */
    private final List<Uri> pendingNotifyUris = new ArrayList<>();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        switch (uriMatcher.match(uri)) {
            case MESSAGE_ID:
                table = "message";
                break;
            case MESSAGE_DETAIL_ID:
                table = "messageDetail";
                break;
            case TRANSPORT_ORDER_ID:
                table = "transportOrder";
                break;
            case ORDER_ITEM_ID:
                table = "orderItem";
                break;
            case NAVIGATION_ID:
                table = "navigation";
                break;
            case DELETE_MESSAGE_ID:
                table = "deleteMessage";
                break;
            case DESTINATION_SETTING_ID:
                table = "destination";
                // Runs before the delete below while the matching rows are still in the table, and
                // it runs even when that delete later matches nothing or fails.
                destinationSettings.onRowDeleted("destination", selection, selectionArgs);
                break;
            case DESTINATION_DETAIL_SETTING_ID:
                table = "destinationDetail";
                // The block change is announced before the delete runs, so it is sent whether or
                // not any detail row matches the selection.
                MessagingSettingsService.sendBlockChanged(getContext(), "52100002", MessagingSettingsService.class);
                destinationDetailSettings.onRowDeleted("destinationDetail", selection, selectionArgs);
                break;
            case GPS_TABLE_ID:
                table = "gps";
                break;
            case ATTACHMENT_ID:
                table = "attachment";
                break;
            case TEXT_MESSAGE_BY_ID: {
                // ContentUris.parseId reads the last path segment as a long; a segment that is not
                // a number throws NumberFormatException out of this method.
                String id = String.valueOf(ContentUris.parseId(uri));
                table = "textMessage";
                selection = "TMID = ?";
                selectionArgs = new String[]{id};
                break;
            }
            case ATTACHMENT_DATA_BY_ID:
                table = "attachment";
                selection = "attachment.AID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case TRANSPORT_ORDER_BY_ID:
                table = "transportOrder";
                // For this route the appended id is a messageDetailID, not a key of the
                // transportOrder row itself, so every order row under that detail is removed.
                selection = "transportOrder.messageDetailID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case ATTACHMENT_DELETED_ID:
                table = "attachmentDeleted";
                break;
            case JUSTIFICATION_BY_ID:
                table = "justification";
                selection = "justification.JID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case MESSAGE_BY_ID: {
                String id = String.valueOf(ContentUris.parseId(uri));
                table = "message";
                selection = "MID = ?";
                selectionArgs = new String[]{id};
                break;
            }
            case MESSAGE_BY_EXT_ID:
                table = "messageDetail";
                selection = "messageDetail.externalId = ?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            case JUST_THE_MESSAGES: {
                // Deletes rows with direction 0 whose status is anything but 2, while the query
                // route with the same constant lists only status 0; a direction 0 row with status
                // 1 is removed here but never appears in that query.
                String direction = String.valueOf(0);
                table = "message";
                selection = "direction = ? AND NOT status = ?";
                selectionArgs = new String[]{direction, String.valueOf(2)};
                break;
            }
            case MESSAGE_DETAIL_BY_ID: {
                String id = String.valueOf(ContentUris.parseId(uri));
                table = "messageDetail";
                selection = "messageDetail.MDID = ?";
                selectionArgs = new String[]{id};
                break;
            }
            case DELETE_ALL_SENT_MESSAGES:
                // Returns straight away, so neither deleteMarkedAttachments nor
                // deleteUnreferencedFiles runs and no change notification is sent for this route.
                return deleteSentMessages();
            case DELETE_SENT_MESSAGES_AFTER_LOGOFF:
                return deleteSentMessagesAfterSignOff();
            case ORDER_ITEM_DATA_BY_ID:
                table = "orderItem";
                selection = "orderItem.ID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case NAVIGATION_BY_ID:
                table = "navigation";
                selection = "navigation.ID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case DELETE_MESSAGE_BY_ID:
                table = "deleteMessage";
                selection = "deleteMessage.DMID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case DESTINATION_ID:
                table = "destination";
                selection = "destination.DestID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                // Announces the destination block change and hands the watcher the fixed id filter
                // before anything is deleted.
                MessagingSettingsService.sendBlockChanged(getContext(), "52100001", MessagingSettingsService.class);
                destinationSettings.onRowDeleted("destination", "destination.DestID = ?", selectionArgs);
                // Detail rows of this destination are removed with the same id argument as their
                // own delete, run before and separately from the destination delete below, so they
                // go even if that delete later matches no row.
                getOpenHelper().getWritableDatabase().delete("destinationDetail", "destinationID = ?", selectionArgs);
                break;
            case GPS_ID:
                table = "gps";
                selection = "gps.ID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case SETTINGS_ID:
                table = "settingsMessage";
                // No selection is forced here, so a null selection from the caller removes every
                // settingsMessage row.
                break;
            case SETTINGS_MESSAGE_BY_ID:
                table = "settingsMessage";
                selection = "settingsMessage.messageDetailID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case TEXT_MESSAGE_THREAD_BY_ID: {
                String id = String.valueOf(ContentUris.parseId(uri));
                table = "textMessageThread";
                selection = "TMTID = ?";
                selectionArgs = new String[]{id};
                break;
            }
            case MASS_MEMORY_FILES_ID:
                table = "massMemoryFiles";
                break;
            case ALARM_ID:
                table = "alarm";
                break;
            case DELETE_EXPIRED_MESSAGES:
                // Returns the number of expired message rows; expired text message threads are
                // removed too but not counted.
                return deleteExpiredMessages();
            default:
                throw new IllegalArgumentException("Unmatched Uri at delete! " + uri.toString());
        }

        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        int result;
        try {
            // Both SQLite errors and a zero count end the method here, so file cleanup and
            // notifications only follow a delete that actually removed rows.
            result = db.delete(table, selection, selectionArgs);
            if (result <= 0) return result;
        } catch (SQLiteException e) {
            Log.e(TAG, "Sqlite exception while deleting");
            return 0;
        }

        try {
            // Marked attachments go first, then any file whose numeric name has no messageDetail
            // row; failures in either are logged and neither changes the returned count.
            deleteMarkedAttachments();
            deleteUnreferencedFiles();
        } catch (Exception e) {
            Log.e(TAG, "Problem removing files from SD Card", e);
        }
        // Observers of the request Uri are told first, then every Uri queued by earlier updates.
        getContext().getContentResolver().notifyChange(uri, null);
        notifyPendingUris();
        return result;
    }

    /**
     * Walks the attachment directory and parses the part of each file name before the first dot as
     * an integer. The file "42.jpg" yields 42 and is removed when no messageDetail row has MDID
     * 42. "readme.txt", ".hidden" (empty first part) or a number beyond int range throw
     * NumberFormatException and are skipped with a warning.
     */
    private void deleteUnreferencedFiles() {
        File attachmentDir = OrderItem.getAttachmentDir();
        List<String> attachmentFiles = FileUtilities.listFileNames(attachmentDir);
        for (String fileName : attachmentFiles) {
            int messageId;
            try {
                messageId = Integer.valueOf(fileName.split("\\.")[0]);
            } catch (NumberFormatException e) {
                Log.w(TAG, "File " + fileName + " not expected in " + attachmentDir.getAbsolutePath(), e);
                continue;
            }
            // The number parsed from the file name is looked up as messageDetail.MDID, so a file
            // is kept exactly while a detail row with that MDID exists.
            if (!hasMessageDetail(messageId)) {
                String filePath = attachmentDir.getAbsolutePath() + "/" + fileName;
                if (FileUtilities.deleteFilePath(filePath)) {
                    Log.i(TAG, "file " + filePath + " deleted");
                } else {
                    Log.e(TAG, "failed to delete " + filePath);
                }
            }
        }
    }

    /**
     * True when the query returns at least one row for the given MDID; a null cursor yields false,
     * which makes deleteUnreferencedFiles remove the file.
     */
    private boolean hasMessageDetail(int messageId) {
        boolean result = false;
        Cursor cursor =
                getOpenHelper().getReadableDatabase()
                        .query("messageDetail",
                                new String[]{"MDID"},
                                "MDID =?",
                                new String[]{String.valueOf(messageId)},
                                null, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }
        return result;
    }

    /**
     * Each attachmentDeleted row holds a file path in its data column. A file that does not exist
     * counts as deleted, so its row is dropped; a file that exists but fails to delete keeps its
     * row, so the next sweep tries it again.
     */
    private void deleteMarkedAttachments() {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        Cursor markedAttachments = db.query("attachmentDeleted", null, null, null, null, null, null, null);
        if (markedAttachments == null) return;

        // The request row is only removed once its file is gone from disk.
        try {
            if (markedAttachments.getCount() != 0) {
                while(markedAttachments.moveToNext()) {
                    String filePath = markedAttachments.getString(markedAttachments.getColumnIndex("data"));
                    boolean deletedFile;
                    File file = new File(filePath);
                    if(file.exists()) {
                        if(file.delete()) {
                            deletedFile = true;
                        } else {
                            Log.w(TAG, "Attachment '" + filePath + "' couldnt be deleted from disk!");
                            deletedFile = false;
                        }
                    } else {
                        Log.w(TAG, "Attachment '" + filePath + "' wasnt found on disk!");
                        deletedFile = true;
                    }
                    if (deletedFile) {
	                    // Use the path to remove row from the database table
	                    int deletionCount = db.delete("attachmentDeleted", "data =?", new String[]{filePath});
	                    if (deletionCount <= 0) {
	                        Log.w(TAG, "Couldnt delete the delete attachment request (with file path '" + filePath + "') from table");
	                    }
                    }
                }
            }
        } finally {
            markedAttachments.close();
        }
    }

    /**
     * Runs the shared WHERE clause from MessagingProviderInfo with no arguments and returns the
     * message row count; no file sweep or notification follows.
     */
    private int deleteSentMessages() {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        return db.delete("message",
                MessagingProviderInfo.DELETE_SENT_MESSAGES_WHERE,
                null);
    }

    /**
     * Rows are only removed when the delete-after-logoff preference is set; thread rows go first
     * and message rows second, but only the message count is returned. The marked attachment sweep
     * runs whether the preference is set or not.
     */
    private int deleteSentMessagesAfterSignOff() {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        int deletionCount = 0;
        if (isSignedOff()) {
            int textMessageDeletionCount =
                    db.delete("textMessageThread", MessagingProviderInfo.DELETE_READ_MESSAGES_AFTER_SIGNOFF_WHERE, null);
            Log.i(TAG, "Deleted " + textMessageDeletionCount + " text message threads after sign off");
            deletionCount = db.delete("message", MessagingProviderInfo.DELETE_SENT_MESSAGES_AFTER_SIGNOFF_WHERE, null);
            Log.i(TAG, "Deleted " + deletionCount + " justifications and files after sign off");
        }
        deleteMarkedAttachments();
        return deletionCount;

    }

    /**
     * Uses the smaller of the stored expiration time and MAX_EXPIRATION_DAYS. A preference of 7
     * gives 7 and a preference of 45 gives 30; a value of 0 or below is less than 30, so it is
     * used as it stands. The chosen number is bound as the one string argument of both WHERE
     * clauses.
     */
    private int deleteExpiredMessages() {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        int expirationTime = MAX_EXPIRATION_DAYS;
        if(MessagingPreferences.requireInstance().getExpirationTime() < MAX_EXPIRATION_DAYS) {
            expirationTime = MessagingPreferences.requireInstance().getExpirationTime();
        }
        Log.i(TAG, "Removing messages if necessary with expiration time of " + expirationTime + " days");
        // Message rows are deleted before text message threads, and only this first count is
        // returned to the caller.
        int deletionCount = db.delete("message", MessagingProviderInfo.DELETE_SENT_MESSAGES_AFTER_SIGNOFF_EXPIRATION_TIME_WHERE,
                new String[] { String.valueOf(expirationTime) });
        Log.i(TAG, "Deleted " + deletionCount + " justifications and files according to expiration time");
        int textMessageDeletionCount =
                db.delete("textMessageThread", MessagingProviderInfo.DELETE_READ_MESSAGES_AFTER_SIGNOFF_EXPIRATION_TIME_WHERE,
                        new String[] {String.valueOf(expirationTime) });
        Log.i(TAG, "Deleted " + textMessageDeletionCount + " text messages according to expiration time");
        deleteMarkedAttachments();
        return deletionCount;

    }

    /**
     * Reflects the stored preference flag, not whether a user session has actually ended.
     */
    private static boolean isSignedOff() {
        return MessagingPreferences.requireInstance().isDeleteAfterLogoff();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int matchResult = uriMatcher.match(uri);
        String tableName;
        switch (matchResult) {
            case MESSAGE_ID:
                tableName = "message";
                // Vehicle and GPS rows are written here, before the message insert, so their ids
                // can go into the message values; they remain even if the message insert then
                // fails.
                addVehicleAndGpsInfo(values);
                // Runs before the new row exists, so the earliest latestSendingTime it reads comes
                // only from messages already stored.
                scheduleSending(values);
                break;
            case MESSAGE_DETAIL_ID:
                tableName = "messageDetail";
                break;
            case TEXT_MESSAGE_ID:
                tableName = "textMessage";
                break;
            case TRANSPORT_ORDER_ID:
                tableName = "transportOrder";
                break;
            case JUSTIFICATION_ID:
                tableName = "justification";
                break;
            case ORDER_ITEM_ID:
                tableName = "orderItem";
                break;
            case NAVIGATION_ID:
                tableName = "navigation";
                break;
            case DELETE_MESSAGE_ID:
                tableName = "deleteMessage";
                break;
            case DESTINATION_SETTING_ID:
                tableName = "destination";
                break;
            case DESTINATION_DETAIL_SETTING_ID:
                tableName = "destinationDetail";
                break;
            case GPS_TABLE_ID:
                tableName = "gps";
                break;
            case USER_INFO_ID:
                tableName = "userInfo";
                break;
            case ATTACHMENT_ID:
                tableName = "attachment";
                break;
            case DIAGNOSTIC_ID:
                tableName = "diagnostic";
                break;
            case VEHICLE_INFO_ID:
                tableName = "vehicleInfo";
                break;
            case DESTINATION_VIEW_ID:
                // Writes to the same destination table as DESTINATION_SETTING_ID and is reported
                // to the destination watcher after a successful insert in the same way.
                tableName = "destination";
                break;
            case SETTINGS_ID:
                tableName = "settingsMessage";
                break;
            case DEVICE_BLOCK_ID:
                tableName = "deviceBlock";
                break;
            case PARAMETER_ID:
                tableName = "parameter";
                break;
            case TEXT_MESSAGE_THREAD_ID:
                tableName = "textMessageThread";
                break;
            case MESSAGE_INSERT_ID:
                // The Uri is replaced so that the returned Uri and the change notification both
                // use MESSAGE_URI; matchResult stays MESSAGE_INSERT_ID, so the driver code step
                // below is skipped for this route.
                uri = MessagingProviderInfo.MESSAGE_URI;
                tableName = "message";
                addVehicleAndGpsInfo(values);
                scheduleSending(values);
                break;
            case MASS_MEMORY_FILES_ID:
                tableName = "massMemoryFiles";
                break;
            case ALARM_ID:
                tableName = "alarm";
                break;
            default:
                Log.w(TAG, "URI (" + uri.toString() + ") not matched! "  + matchResult);
                throw new IllegalArgumentException("Unmatched Uri : " + uri);
        }

        // SQLiteDatabase.insert returns -1 on failure, and any Throwable thrown here is logged and
        // leaves the same -1, so both cases take the failure branch below.
        long insertedId = -1;
        try {
            insertedId = getOpenHelper().getWritableDatabase().insert(tableName, null, values);
        } catch (Throwable e) {
            Log.e(TAG, "FAILED: Exception during database insert", e);
        }

        // The null checks only decide which message is logged; every path through this block
        // returns null.
        if(insertedId == -1) {
            if(values == null){
                Log.e(TAG, "FAILED, aValues is null");
                return null;
            }

            if(tableName == null){
                Log.e(TAG, "FAILED, lTableName is null");
                return null;
            }
            Log.e(TAG, "FAILED: Exception during database insert of " + values.toString() + " into " + tableName);
            return null;
        }
        // for an incoming message, record the known driver codes with it
        Uri returnContentUri = ContentUris.withAppendedId(uri, insertedId);
        // Only the MESSAGE_ID route records users, and only for rows whose direction value is 0;
        // the new message row id links each user record to the message.
        if(MESSAGE_ID == matchResult) {
            final Integer direction = values.getAsInteger("direction");
            if(direction == 0) {
                addUsersToDatabase(insertedId);
            }
        }
        // The watcher gets the inserted values after the row exists, so the settings service
        // learns of the new destination row.
        if (matchResult == DESTINATION_SETTING_ID || matchResult == DESTINATION_VIEW_ID) {
            destinationSettings.onRowChanged(tableName, values);
        }
        if (matchResult == DESTINATION_DETAIL_SETTING_ID) {
            destinationDetailSettings.onRowChanged(tableName, values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        notifyPendingUris();
        return returnContentUri;
    }

    /**
     * Only a positive latestSendingTime sets an alarm, and only when no stored message has an
     * earlier one. With a stored earliest of 1000 and a new value of 1500 it returns without an
     * alarm; a new value of 800, an equal value or an empty table sets the alarm at the new value.
     * Each call builds an equal intent with the same request code, so a new alarm replaces the
     * previous one rather than adding another.
     */
    private void scheduleSending(ContentValues aValues) {
        if(!aValues.containsKey("latestSendingTime")){
            return;
        }
        long latestSendingTimeInContentValue = aValues.getAsLong("latestSendingTime");
        if (latestSendingTimeInContentValue <= 0) {
            return;
        }
        Cursor cursor = getOpenHelper().getReadableDatabase().query("message",
                new String[]{"latestSendingTime"},
                null,
                null, null, null, "latestSendingTime ASC", "1");

        if (cursor == null) return;
        try
        {
            long messageWithEarliestLatestSendingTime =
                    cursor.moveToFirst() ? cursor.getLong(0) : latestSendingTimeInContentValue;
            // An earlier stored deadline is left to the alarm already set for it, so the pending
            // alarm always aims at the soonest known deadline.
            if(messageWithEarliestLatestSendingTime < latestSendingTimeInContentValue) return;

            AlarmManager alarmManager = getAlarmManager();
            Intent intent = new Intent();
            long triggerTimeEarliest = latestSendingTimeInContentValue;
            intent.setAction("com.obrilio.android.intents.MessagingService.SEND_MESSAGES");
            intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
            intent.setPackage(CharterSupport.resolvePackageName(getContext(), "com.obrilio.android.messaging"));
            // AlarmManager.RTC takes a wall-clock time in epoch milliseconds and does not wake the
            // device, so latestSendingTime must be stored in that unit.
            alarmManager.set(AlarmManager.RTC, triggerTimeEarliest,
                    PendingIntent.getService(getContext(), MessagingServiceHelper.INVALID_ID, intent,PendingIntent.FLAG_ONE_SHOT));
        }finally{cursor.close();}
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * creationTime is always overwritten; vehInfo is added only when a vehicleInfo row was
     * inserted, and gpsInfo is filled from the last fix only when the caller did not supply one.
     */
    private void addVehicleAndGpsInfo(ContentValues aValues) {
    	// Timestamp
    	aValues.put("creationTime", TimeHelper.now().toDateString());
    	
        long vehicleInfoId = insertVehicleInfo();
        if (vehicleInfoId >= 0) aValues.put("vehInfo", vehicleInfoId);
        
        if (!aValues.containsKey("gpsInfo")) {
            long lastKnownGpsAttachmentId = getLastKnownGpsAttachmentId();
            if (lastKnownGpsAttachmentId > -1) aValues.put("gpsInfo", lastKnownGpsAttachmentId);
        }
    }

    /**
     * Returns the row id of a new GPS attachment built from the last GPS fix, or -1 when there is
     * no location service, no fix or a failed write. A fix older than 60,000 ms is rejected: one
     * taken 90 seconds ago returns -1 and stores nothing.
     */
    protected long getLastKnownGpsAttachmentId() {
        LocationManager locationManager =
            (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Log.w(TAG, "LocationManager is null, are we testing??");
            return -1;
        }
        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation == null) {
            Log.w(TAG, "NULL location returned!");
            return -1;
        }
        if (System.currentTimeMillis() - lastKnownLocation.getTime() > 1 * 60 * 1000) {
            Log.w(TAG, "Location out of date: " + lastKnownLocation.getLatitude() + ";" + lastKnownLocation.getLongitude());
            return -1;
        }
        GPSAttachment gpsAttachment = new GPSAttachment(lastKnownLocation);
        // The attachment is written through the ContentResolver and its id is parsed from the
        // returned Uri; a null Uri means the write failed.
        Uri gpsUri = gpsAttachment.toDatabase(getContext().getContentResolver());
        if (gpsUri != null) return ContentUris.parseId(gpsUri);
        Log.w(TAG, "Error inserting GPS Attachment!");
        return -1;
    }

    /**
     * Copies each authorized user into a UserInfo record tied to the given message id, with the
     * code from the first column and signed on set only when the second column equals 1. A null
     * cursor is logged and nothing is stored.
     */
    protected void addUsersToDatabase(long aMessageId) {
        final ContentResolver lContentResolver = getContext().getContentResolver();
        final String lColumns[] = new String[]{"code", "signedOn"};
        final Cursor lCursor = lContentResolver.query(UserManagementContract.AUTHORIZED_USERS_URI,
                lColumns, null, null, null);
        if (lCursor != null) {
            try {
                while (lCursor.moveToNext()) {
                    UserInfo lUserRecord = new UserInfo(lCursor.getString(0),
                            LogonSource.OBRILIO_DRIVER_CODE.toString(),
                            lCursor.getInt(1) == 1);
                    lUserRecord.toDatabase(lContentResolver, aMessageId);
                }
            } finally {
                lCursor.close();
            }
        }
        else {
            Log.w(TAG, "Cursor is null for Uri " + UserManagementContract.AUTHORIZED_USERS_URI);
        }
    }

    /**
     * Reads two values from the vehicle data service and stores them as fuelConsumption and
     * mileage in a new vehicleInfo row, returning its id or -1. An unavailable or unbound service,
     * a null helper, a null binder or a null service return -1 first. A RemoteException leaves
     * both values at 0; each value is stored only when positive, and the row is written only if at
     * least one is, so fuel 0 and mileage 12345 gives a row with mileage alone.
     */
    protected long insertVehicleInfo() {
        if (!VehicleServiceBinder.isServiceAvailable(getContext())) {
        	if (VehicleServiceBinder.isServiceAvailable(getContext())) {
        		if (!VehicleServiceBinder.getInstance(getContext(), "MessagingContentProvider").isBound()) Log.e(TAG,  "vehicle service is not bound");
        		else Log.e(TAG, "mOpenHelper is null");
            }
            return -1;
        }
        if (getOpenHelper() == null) {
            Log.e(TAG, "OpenHelper is null");
            return -1;
        }
        if (!VehicleServiceBinder.getInstance(getContext(), "MessagingContentProvider").ensureBound()) {
            Log.e(TAG, "vehicle service is not bound");
            return -1;
        }
        double fuelLevel = 0;
        long mileage = 0;
        try {
            VehicleServiceBinder binder = VehicleServiceBinder.getInstance();
            if (binder == null) {
                Log.e(TAG, "Instance null");
                return -1;
            }
            VehicleDataService service = binder.getVehicleService();
            if (service == null) {
                Log.e(TAG, "VehicleService null");
                return -1;
            }
            fuelLevel = service.getAverage();
            mileage = service.getTimestamp();
        } catch (RemoteException caught) {
            Log.e(TAG, "error getting mileage and fuel level for data collector", caught);
        } catch (NullPointerException e) {
            Log.e(TAG, "FIXME THIS IS NOT GOOD!", e);
        }
        final ContentValues values = new ContentValues();
        if (fuelLevel > 0) values.put("fuelConsumption", fuelLevel);
        if (mileage > 0) values.put("mileage", mileage);
        else Log.e(TAG, "Mileage " + mileage);
        if (fuelLevel > 0 || mileage > 0) {
            SQLiteDatabase db = getOpenHelper().getWritableDatabase();
            if (db != null) return db.insert("vehicleInfo", null, values);
        }
        return -1;
    }

    /**
     * All database access in this provider goes through this accessor, which returns null until
     * onCreate has run.
     */
    protected MessagingDatabaseHelper getOpenHelper() {
        return openHelper;
    }

    @Override
    public boolean onCreate() {
        openHelper = new MessagingDatabaseHelper(getContext());
        destinationSettings =
                new CursorWatcher(getOpenHelper(),
                        MessagingProviderInfo.Destination.WATCHED_SETTINGS,
                        "DestID",
                        this,
                        "52100001");
        destinationDetailSettings =
                new CursorWatcher(getOpenHelper(),
                        MessagingProviderInfo.DestinationDetail.WATCHED_SETTINGS,
                        "ID",
                        this,
                        "52100002");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, 
            String[] selectionArgs, String sortOrder) {   
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String[] columns = projection;
        int matchResult = uriMatcher.match(uri);
        switch ( matchResult ) {
            case MESSAGE_ID:
                queryBuilder.setTables("message");
                break;
            case MESSAGE_DETAIL_ID:
                queryBuilder.setTables(MESSAGE_TABLE_JOIN_MESSAGE_DETAIL);
                break;
            case TEXT_MESSAGE_ID:
                queryBuilder.setTables(TEXT_MESSAGE_TABLE_JOIN_MESSAGE_TABLE);
                break;
            case TRANSPORT_ORDER_ID:
                queryBuilder.setTables(TRANSPORT_ORDER_TABLE_JOIN_MESSAGE_TABLE);
                break;
            case JUSTIFICATION_ID:
                queryBuilder.setTables(JUSTIFICATION_TABLE_JOIN_MESSAGE_TABLE);
                break;
            case ORDER_ITEM_ID:
                queryBuilder.setTables("orderItem");
                break;
            case NAVIGATION_ID:
                queryBuilder.setTables("navigation");
                break;
            case DELETE_MESSAGE_ID:
                queryBuilder.setTables(DELETE_MESSAGE_TABLE_JOIN_MESSAGE_TABLE);
                break;
            case DELETED_ID:
                queryBuilder.setTables("deleted");
                break;
            case DESTINATION_SETTING_ID:
                queryBuilder.setTables(DESTINATION_TABLE_QUERY);
                break;
            case DESTINATION_DETAIL_SETTING_ID:
                queryBuilder.setTables("destinationDetail");
                break;
            case GPS_TABLE_ID:
                queryBuilder.setTables("gps");
                break;
            case ATTACHMENT_ID:
                queryBuilder.setTables("attachment");
                break;
            case TEXT_MESSAGE_BY_ID:
                queryBuilder.setTables(TEXT_MESSAGE_TABLE_JOIN_MESSAGE_TABLE);
                // The id is formatted with Locale.US so the digits stay ASCII whatever the device
                // locale, keeping the SQL valid.
                queryBuilder.appendWhere(String.format(Locale.US, "%s.%s = %d", "textMessage",
                        "TMID", ContentUris.parseId(uri)));
                break;
            case ATTACHMENT_DATA_BY_ID:
                queryBuilder.setTables("attachment");
                String attachmentWhere = "AID = " + String.valueOf(ContentUris.parseId(uri));
                // The caller's projection is replaced by the file path column alone; openFile
                // relies on reading this column from the cursor.
                columns = new String[] { "data" };
                queryBuilder.appendWhere(attachmentWhere);
                break;
            case DIAGNOSTIC_ID:
                queryBuilder.setTables(DIAGNOSTIC_TABLE_JOIN_MESSAGE_TABLE);
                break;
            case TRANSPORT_ORDER_BY_ID:
                queryBuilder.setTables(TRANSPORT_ORDER_TABLE_JOIN_MESSAGE_TABLE);
                queryBuilder.appendWhere(String.format(Locale.US, "%s.%s = %d", "transportOrder",
                        "messageDetailID", ContentUris.parseId(uri)));
                break;
            case DIAGNOSTIC_BY_ID:
                queryBuilder.setTables(DIAGNOSTIC_TABLE_JOIN_MESSAGE_TABLE);
                queryBuilder.appendWhere("diagnostic.DID=" + String.valueOf(ContentUris.parseId(uri)));
                break;	
            case ATTACHMENT_DELETED_ID:
                queryBuilder.setTables("attachmentDeleted");
                break;
            case OPEN_TRANSPORT_ORDERS:
                // the id part of the uri is the maximum number of orders returned
                int limit = (int) ContentUris.parseId(uri);
                queryBuilder.setTables(TRANSPORT_ORDER_TABLE_JOIN_MESSAGE_TABLE);
                // Orders with state 3, child orders that have a parentID, and orders whose message
                // has status 4 are left out.
                queryBuilder.appendWhere(String.format("NOT %s.%s = %d", "transportOrder", "state", 3));
                queryBuilder.appendWhere(String.format(" AND %s.%s IS NULL", "transportOrder", "parentID"));
                queryBuilder.appendWhere(String.format(" AND NOT %s.%s = %d", "message", "status", 4));
                // The positional arguments repeat the table name, giving for a limit of 5
                // "transportOrder.plannedStartTime ASC, transportOrder.sortOrder ASC,
                // transportOrder.subject ASC LIMIT 5".
                sortOrder = String.format("%1$s.%2$s ASC, %1$s.%3$s ASC, %1$s.%4$s ASC LIMIT %5$s",
                        "transportOrder", "plannedStartTime", "sortOrder", "subject",
                        String.valueOf(limit));
                break;
            case DESTINATION_VIEW_ID:
                queryBuilder.setTables("destination");
                break;
            case JUSTIFICATION_BY_ID:
                queryBuilder.setTables(JUSTIFICATION_TABLE_JOIN_MESSAGE_TABLE);
                queryBuilder.appendWhere("justification.JID=" + ContentUris.parseId(uri));
                break;
            case MESSAGE_BY_ID:
                queryBuilder.setTables("message");
                queryBuilder.appendWhere("message.MID = " + String.valueOf(ContentUris.parseId(uri)));
                break;
            case JUST_THE_MESSAGES:
                queryBuilder.setTables("message");
                // Lists only status 0 rows, unlike the delete route with the same constant; a
                // caller's sort order is kept and MID ASC is only the default.
                queryBuilder.appendWhere("direction = " + String.valueOf(0) + " AND status = 0");
                if (sortOrder == null) sortOrder = "MID ASC";
                break;
            case MESSAGE_DETAIL_BY_ID:
                queryBuilder.setTables(MESSAGE_TABLE_JOIN_MESSAGE_DETAIL);
                queryBuilder.appendWhere("messageDetail.MDID = " + String.valueOf(ContentUris.parseId(uri)));
                break;
            case MESSAGES_TO_SEND:
                try {
                    queryBuilder.setTables("message");
                    // The last three path segments are read as destination id, network and time;
                    // segments ending in 7, 2 and 1700 select destination 7 with network 2 at time
                    // 1700. Fewer than three segments throw IndexOutOfBoundsException, and the
                    // route then returns null.
                    String id = uri.getPathSegments().get(uri.getPathSegments().size() - 3);
                    String network = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
                    String time = uri.getLastPathSegment();
                    // Replaces the caller's selection and arguments: a row qualifies when the
                    // given network is at least its prefferedNetwork, when it has no
                    // prefferedNetwork, or when the given time has reached its latestSendingTime.
                    selection = "direction = " + String.valueOf(0)
                            + " AND status = 0 AND (? >= prefferedNetwork OR prefferedNetwork is null OR ? >= latestSendingTime) AND destinationID = ?";
                    selectionArgs = new String[]{network, time, id};
                    if (sortOrder == null) sortOrder = "MID ASC";
                    break;
                } catch (IndexOutOfBoundsException caught) {
                    return null;
                }
            case ORDER_ITEM_DATA_BY_ID:
                queryBuilder.setTables("orderItem");
                String orderItemWhere = "ID = " + String.valueOf(ContentUris.parseId(uri));
                columns = new String[] { "blobValue" };
                queryBuilder.appendWhere(orderItemWhere);
                break;
            case ORDER_ITEM_BY_MESSAGE_DETAIL:
                queryBuilder.setTables("orderItem");
                queryBuilder.appendWhere("messageDetailID = ");
                // The second-to-last segment is quoted as an SQL string literal by
                // appendWhereEscapeString, so the last segment of this Uri plays no part in the
                // filter.
                queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(uri.getPathSegments().size() - 2));
                break;
            case NAVIGATION_BY_ID:
                // Filters by navigation.messageDetailID, while the delete and open routes with the
                // same constant use navigation.ID, so the same Uri id means different keys for
                // query and delete.
                queryBuilder.setTables("navigation    JOIN messageDetail         ON messageDetail.MDID = navigation.messageDetailID    JOIN message          ON message.MID = messageDetail.messageID");
                queryBuilder.appendWhere("navigation.messageDetailID = " + ContentUris.parseId(uri));
                break;
            case DELETE_MESSAGE_BY_ID:
                queryBuilder.setTables(DELETE_MESSAGE_TABLE_JOIN_MESSAGE_TABLE);
                queryBuilder.appendWhere("deleteMessage.DMID = " + String.valueOf(ContentUris.parseId(uri)));
                break;
            case USER_INFO_BY_MESSAGE_ID:
                queryBuilder.setTables("userInfo");
                // The caller's selection and arguments are replaced by a bound message id filter.
                selection = "userInfo.messageID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case VEHICLE_INFO_BY_ID:
                queryBuilder.setTables("vehicleInfo");
                selection = "vehicleInfo.ID = ?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                break;
            case DESTINATION_ID:
                queryBuilder.setTables(DESTINATION_TABLE_QUERY);
                queryBuilder.appendWhere("destination.DestID = " + String.valueOf(ContentUris.parseId(uri)));
                break;
            case DESTINATION_DETAIL_ID:
                queryBuilder.setTables("destinationDetail");
                queryBuilder.appendWhere("destinationDetail.ID = " + String.valueOf(ContentUris.parseId(uri)));
                break;
            case GPS_ID:
                queryBuilder.setTables("gps");
                selection = "gps.ID = ?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                break;
            case SETTINGS_ID:
                queryBuilder.setTables(SETTINGS_MESSAGE_TABLE_JOIN_MESSAGE_DETAIL_TABLE);
                break;
            case SETTINGS_MESSAGE_BY_ID:
            	queryBuilder.setTables(SETTINGS_MESSAGE_TABLE_JOIN_MESSAGE_DETAIL_TABLE);
                // Query filters by settingsMessage.ID, while delete and update with this constant
                // use messageDetailID.
                queryBuilder.appendWhere("settingsMessage.ID=" + String.valueOf(ContentUris.parseId(uri)));
                break;
            case DEVICE_BLOCK_ID:
                queryBuilder.setTables("deviceBlock");
                break;
            case PARAMETER_ID:
                queryBuilder.setTables("parameter");
                break;
            case PARAMETER_BY_DEVICE_BLOCK_ID:
            	queryBuilder.setTables("parameter");
            	queryBuilder.appendWhere("parameter.deviceBlockId=" + String.valueOf(ContentUris.parseId(uri)));
            	break;
            case SETTINGS_MESSAGE_ONLY_BY_ID:
                queryBuilder.setTables("settingsMessage");
                queryBuilder.appendWhere("settingsMessage.ID=" + String.valueOf(ContentUris.parseId(uri)));
                break;
            case TEXT_MESSAGE_THREAD_BY_ID:
                queryBuilder.setTables("textMessageThread");
                queryBuilder.appendWhere(String.format(Locale.US, "%s.%s = %d", "textMessageThread",
                        "TMTID", ContentUris.parseId(uri)));
                break;
            case DESTINATION_WITH_DETAILS_ID:
                queryBuilder.setTables("destination JOIN destinationDetail ON destination.DestID = destinationDetail.destinationID");
                break;
            case DELETE_MESSAGE_BY_TYPE:
                queryBuilder.setTables(DELETE_MESSAGE_TABLE_JOIN_MESSAGE_DETAIL_TABLE);
                // The appended id is compared with messageDetail.type rather than any row key.
                queryBuilder.appendWhere("messageDetail.type=" + String.valueOf(ContentUris.parseId(uri)));
                break;
            case TEXT_MESSAGE_THREAD_ID:
                queryBuilder.setTables("textMessageThread");
                break;
            case TEXT_MESSAGE_BY_THREAD_ID:
                queryBuilder.setTables(TEXT_MESSAGE_TABLE_JOIN_MESSAGE_TABLE);
                queryBuilder.appendWhere(String.format(Locale.US, "%s.%s = %d", "textMessage",
                        "TMthreadId", ContentUris.parseId(uri)));
                break;
            case DELETE_MESSAGE_WITH_DETAIL:
                queryBuilder.setTables(DELETE_MESSAGE_TABLE_JOIN_MESSAGE_DETAIL_TABLE);
                break;
            case DESTINATIONS_HAVING_DETAILS:
                queryBuilder.setTables("destination");
                // Returns each destination that has at least one detail row exactly once, whereas
                // DESTINATION_WITH_DETAILS_ID returns one row per detail.
                queryBuilder.appendWhere("DestID IN (SELECT destinationID FROM destinationDetail)");
                break;
            case TRANSPORT_ORDER_MESSAGES:
                queryBuilder.setTables("message INNER JOIN messageDetail ON message.MID = messageDetail.messageID INNER JOIN transportOrder ON transportOrder.messageDetailID = messageDetail.MDID");
                break;
            case DEVICE_IDS:
                // One row with fleet and box ids from the preferences singleton; the cursor is
                // returned before setNotificationUri, so it never receives change notifications.
                MatrixCursor deviceIds = new MatrixCursor(new String[] {"fleet_id", "box_id"});
                MessagingPreferences preferences = MessagingPreferences.getInstance(getContext());
                deviceIds.newRow().add(preferences.getFleetId()).add(preferences.getBoxId());
                return deviceIds;
            case MASS_MEMORY_FILES_ID:
            	queryBuilder.setTables("massMemoryFiles");
                break;
            case ALARM_ID:
                queryBuilder.setTables("alarm");
                break;
            case PREFERENCES_ID:
                // Both in-memory routes return early as well, so no notification Uri is set on
                // their cursors.
                return queryPreferences(projection);
            case ROAMING_OPTIONS_ID:
                return queryRoamingOptions();
            default:
                Log.e(TAG, "Uri could not be matched: " + uri + ", " + matchResult);
                throw new IllegalArgumentException("Unmatched uri: " + uri);
        }
        SQLiteDatabase database = getOpenHelper().getReadableDatabase();
        // No grouping or having clause is used; the columns, selection and sort order are whatever
        // the route left in place.
        Cursor retval = queryBuilder.query(database, columns, selection, selectionArgs, null, null, sortOrder);
        // Any notifyChange on this Uri from the write methods tells observers of this cursor that
        // its data has changed.
        retval.setNotificationUri(getContext().getContentResolver(), uri);
        return retval;
    }

    /**
     * Fixed table of three network choices, with index values 0, 1 and 2 in that order.
     */
    private static Cursor queryRoamingOptions() {
        MatrixCursor retval =
            new MatrixCursor(new String[] {"index", "name"});
        retval.newRow().add(0).add("Cellular roaming");
        retval.newRow().add(1).add("Cellular home network");
        retval.newRow().add(2).add("WiFi");
        return retval;
    }

    /**
     * Returns one row from the messaging_preferences SharedPreferences file. A null projection
     * uses every stored key, in the key set's iteration order; a requested key that is not stored
     * yields a null cell, so a projection of "a" and "missing" gives the value of a followed by
     * null.
     */
    private Cursor queryPreferences(String[] projection) {
        SharedPreferences preferences =
            getContext().getSharedPreferences("messaging_preferences", Context.MODE_PRIVATE);
        String[] fieldNames;
        if (projection == null) {
            Set<String> keys = preferences.getAll().keySet();
            fieldNames = keys.toArray(new String[keys.size()]);
        } else {
            fieldNames = projection;
        }
        Object[] strings = new Object[fieldNames.length];
        Map<String, ?> all = preferences.getAll();
        for(int i = 0; i < fieldNames.length; ++i) {
            strings[i] = all.get(fieldNames[i]);
        }
        MatrixCursor retval = new MatrixCursor(fieldNames);
        retval.addRow(strings);
        return retval;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor retval = null;
        String column = null;
        switch (uriMatcher.match(uri)) {
            case ATTACHMENT_DATA_BY_ID:
                column = "data";
                break;
            case ORDER_ITEM_DATA_BY_ID:
                column = "blobValue";
                break;
        }
        if (column == null) return retval;

        Cursor filePathCursor = query(uri, null, null, null, null);
        if (filePathCursor != null) {
            try {
                if(filePathCursor.moveToFirst()) {
                    String filePath = filePathCursor.getString(filePathCursor.getColumnIndex(column));
                    if(filePath == null) throw new FileNotFoundException("File name was null");
                    retval = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } finally {
                filePathCursor.close();
            }
        }
        return retval;
    }

    /**
     * Every update first clears both watchers' snapshots, so hasSnapshot() further down is true
     * only for a destination or destination detail route that just called refreshSnapshot. Updates
     * to any other table never trigger a watcher callback.
     * Updates run one at a time, so one thread's update never meets another's snapshot.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int matchResult = uriMatcher.match(uri);
        destinationSettings.clearSnapshots();
        destinationDetailSettings.clearSnapshots();
        String table;
        String id;
        switch (matchResult) {
            case MESSAGE_ID:
                table = "message";
                break;
            case MESSAGE_DETAIL_ID:
                table = "messageDetail";
                break;
            case TEXT_MESSAGE_ID:
                table = "textMessage";
                break;
            case TRANSPORT_ORDER_ID:
                table = "transportOrder";
                break;
            case DESTINATION_SETTING_ID:
                table = "destination";
                // The snapshot is taken before the update with the caller's selection, so it holds
                // the rows as they were before the change.
                destinationSettings.refreshSnapshot("destination", selection, selectionArgs);
                break;
            case DESTINATION_DETAIL_SETTING_ID:
                table = "destinationDetail";
                destinationDetailSettings.refreshSnapshot("destinationDetail", selection, selectionArgs);
                break;
            case TEXT_MESSAGE_BY_ID:
                id = String.valueOf(ContentUris.parseId(uri));
                table = "textMessage";
                selection = "TMID =?";
                selectionArgs = new String[] { id };
                // The thread Uri is queued before the update runs; if the update then changes no
                // row, it stays queued until a later successful write drains the list.
                addTextMessageThreadUri(values);
                break;
            case ATTACHMENT_DATA_BY_ID:
                table = "attachment";
                selection = "attachment.AID= ?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                break;
            case TRANSPORT_ORDER_BY_ID:
                id = String.valueOf(ContentUris.parseId(uri));
                table = "transportOrder";
                selection = "messageDetailID = ?";
                selectionArgs = new String[] { id };
                break;
            case DESTINATION_VIEW_ID:
                table = "destination";
                destinationSettings.refreshSnapshot("destination", selection, selectionArgs);
                break;
            case JUSTIFICATION_BY_ID:
                id = String.valueOf(ContentUris.parseId(uri));
                table = "justification";
                selection = "JID = ?";
                selectionArgs = new String[] { id };
                break;
            case MESSAGE_BY_ID:
                table = "message";
                selection = "message.MID= ?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                break;
            case MESSAGE_DETAIL_BY_ID:
                table = "messageDetail";
                selection = "messageDetail.MDID = ?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                break;
            case DESTINATION_ID:
                table = "destination";
                selection = "destination.DestID= ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                // The snapshot uses the same fixed id filter that the update will use, so both
                // views cover the same destination row.
                destinationSettings.refreshSnapshot("destination", "destination.DestID= ?", selectionArgs);
                break;
            case DESTINATION_DETAIL_ID:
                table = "destinationDetail";
                selection = "destinationDetail.ID= ?";
                selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
                destinationDetailSettings.refreshSnapshot("destinationDetail", "destinationDetail.ID= ?", selectionArgs);
                break;
            case TEXT_MESSAGE_THREAD_BY_ID:
                id = String.valueOf(ContentUris.parseId(uri));
                table = "textMessageThread";
                selection = "TMTID = ?";
                selectionArgs = new String[]{id};
                break;
            case TEXT_MESSAGE_THREAD_ID:
                table = "textMessageThread";
                break;
            case MASS_MEMORY_FILES_ID:
            	table = "massMemoryFiles";
            	break;
            case ALARM_ID:
                table = "alarm";
                break;
            default:
                Log.e(TAG, "Uri could not be matched: " + uri + ", " + matchResult);
                throw new IllegalArgumentException("Uri could not be matched: " + uri);
        }
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // SQLiteDatabase.update returns the count of changed rows; with zero, no notification is
        // sent and any snapshot taken above is left for the next update to clear.
        int rows = db.update(table, values, selection, selectionArgs);
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            notifyPendingUris();
            if (destinationSettings.hasSnapshot()) {
                // A second snapshot is taken with the same table and selection as the update,
                // after it has run, and the watcher is then asked to report changes through
                // notifyRowChanged.
                destinationSettings.captureSnapshot(table, selection, selectionArgs);
                destinationSettings.notifyChanges();
            }
            if (destinationDetailSettings.hasSnapshot()) {
                destinationDetailSettings.captureSnapshot(table, selection, selectionArgs);
                destinationDetailSettings.notifyChanges();
            }
        }
        return rows;
    }

    /**
     * Notifies each queued Uri once and empties the list under the same lock used for adding, so a
     * Uri added while the list is being drained waits for the next drain.
     */
    private void notifyPendingUris() {
        synchronized(pendingNotifyUris) {
            for (Uri pendingNotifyUri : pendingNotifyUris) {
                getContext().getContentResolver().notifyChange(pendingNotifyUri, null);
            }
            pendingNotifyUris.clear();
        }
    }

    private void addPendingNotifyUri(Uri uri) {
        synchronized(pendingNotifyUris) {
            pendingNotifyUris.add(uri);
        }
    }

    /**
     * Queues the thread Uri only for a positive TMthreadId in the update values; a thread id of 12
     * queues TEXT_MESSAGE_THREAD_URI with 12 appended, while a missing, null or zero id queues
     * nothing.
     */
    private void addTextMessageThreadUri(ContentValues values) {
        if (values == null) return;
        Integer threadId = values.getAsInteger("TMthreadId");
        if (threadId == null || threadId <= 0) return;
        addPendingNotifyUri(ContentUris.withAppendedId(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, threadId));
    }

    @Override
    public void notifyRowChanged(String blockId, int rowId, boolean deleted) {
        MessagingSettingsService.sendBlockIndexChanged(getContext(), blockId, rowId, MessagingSettingsService.class);
        if (!deleted) {
            if (blockId.equals("52100001")) {
                MessagingSettingsService.backupDestinationByDestId(getContext(), Integer.valueOf(rowId));
            } else if (blockId.equals("52100002")) {
                MessagingSettingsService.backupDestinationDetailById(getContext(), Integer.valueOf(rowId));
            }
        } else {
            if (blockId.equals("52100001")) MessagingSettingsService.removeDestinationBackup(getContext(), rowId);
        }
    }
}
