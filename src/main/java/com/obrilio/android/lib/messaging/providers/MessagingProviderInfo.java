package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.obrilio.android.util.ThreadChecks;

import java.io.File;
import java.util.List;

/**
 * Holds the provider authority, content URIs, shared WHERE clauses and lookup helpers for the
 * messaging provider. The private constructor throws, so only the static members are usable.
 */
public final class MessagingProviderInfo implements BaseColumns {
    
    /**
     * Used as the log tag and passed to ThreadChecks by every helper below.
     */
    private static final String TAG = "MessagingProviderInfo";

    /** Authority of this provider. */
    public static final String AUTHORITY = "com.obrilio.android.messaging.provider.MessagingContentProvider";

    /**
     * Shared preferences for communication interface<br>
     * see {@link android.content.SharedPreferences}
     */
    public static final String PREFS_NAME = "messaging_preferences";

    /**
     * Spelled out as a literal rather than built from AUTHORITY, so it has to be changed by hand
     * if the authority changes.
     */
    public static final String ORDERITEM_BLOB_URI = "content://com.obrilio.android.messaging.provider.MessagingContentProvider/orderItem/blob";
    /**
     * "#" stands in for a message detail id, the same token as REQ_ANY_NUMBER.
     */
    public static final String MESSAGEDETAIL_ORDERITEM_URI = "content://com.obrilio.android.messaging.provider.MessagingContentProvider/messageDetail/#/orderItem";

    /** Path segment for deleting sent messages. */
    public static final String DELETE_SENT_MESSAGES = "DeleteSentMessages";

    /** Path segment for deleting messages after sign off. */
    public static final String DELETE_MESSAGES_AFTER_SIGNOFF = "DeleteMessagesAfterSignOff";

    /** Path segment for deleting messages by expiration. */
    public static final String DELETE_MESSAGES_BY_EXPIRATION = "DeleteMessagesByExpiration";

    /** The content:// style URL for this table. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Built on CONTENT_URI, so these follow AUTHORITY, unlike the two literal strings above.
     */
    public static final Uri SUPPORTED_NETWORKS_URI = Uri.withAppendedPath(CONTENT_URI, "supported_networks");
    public static final Uri OBRILIO_IDENTIFIER_URI = Uri.withAppendedPath(CONTENT_URI, "obrilio_identifier");
    /**
     * The trailing slash is kept in the path, so a message id can be added directly after
     * "MessageID/".
     */
    public static final Uri DRIVER_BY_MESSAGE_URI = Uri.withAppendedPath(CONTENT_URI, "userInfo/MessageID/");
    public static final Uri USER_INFO_URI = Uri.withAppendedPath(CONTENT_URI, "userInfo");
    public static final Uri VEHICLE_INFO_URI = Uri.withAppendedPath(CONTENT_URI, "vehicleInfo");
    public static final Uri MESSAGE_URI = Uri.withAppendedPath(CONTENT_URI, "message");
    public static final Uri MESSAGE_WITH_USERS_URI = Uri.withAppendedPath(CONTENT_URI, "message_with_users");
    public static final Uri TEXT_MESSAGE_THREAD_URI = Uri.withAppendedPath(CONTENT_URI, "textMessageThread");

    /**
     * These three sit under MESSAGE_URI, giving message/externalId, message/pending and
     * message/pending_eligible.
     */
    public static final Uri EXTERNAL_ID_URI = Uri.withAppendedPath(MessagingProviderInfo.MESSAGE_URI, "externalId");
    public static final Uri PENDING_MESSAGE_URI = Uri.withAppendedPath(MessagingProviderInfo.MESSAGE_URI, "pending");
    public static final Uri PENDING_MESSAGE_ELIGIBLE_URI = Uri.withAppendedPath(MessagingProviderInfo.MESSAGE_URI, "pending_eligible");
    public static final Uri MESSAGE_DETAIL_URI = Uri.withAppendedPath(CONTENT_URI, "messageDetail");
    public static final Uri DELETED_ATTACHMENT = Uri.withAppendedPath(CONTENT_URI, "attachmentDeleted");
    public static final Uri TEXTMESSAGE_URI = Uri.withAppendedPath(CONTENT_URI, "textMessage");
    public static final Uri TEXTMESSAGE_BY_THREAD_URI = Uri.withAppendedPath(CONTENT_URI, "textMessage/thread");

    public static final Uri DIAGNOSTIC_URI = Uri.withAppendedPath(CONTENT_URI, "diagnostic");
    public static final Uri ATTACHMENT_URI = Uri.withAppendedPath(CONTENT_URI, "attachment");
    public static final Uri GPSMESSAGE_URI = Uri.withAppendedPath(CONTENT_URI, "gps");

    public static final Uri DESTINATION_URI = Uri.withAppendedPath(CONTENT_URI, "destination");
    public static final Uri FULL_DESTINATION_URI = Uri.withAppendedPath(CONTENT_URI, "full_destination");
    /**
     * The segments "join" and "joinless" match REQ_JOIN and REQ_JOINLESS.
     */
    public static final Uri DESTINATION_JOIN_URI = Uri.withAppendedPath(CONTENT_URI, "destination/join");
    public static final Uri DESTINATION_JOINLESS_URI = Uri.withAppendedPath(CONTENT_URI, "destination/joinless");
    public static final Uri DESTINATION_DETAIL_URI = Uri.withAppendedPath(CONTENT_URI, "destinationDetail");
    public static final Uri TRANSPORTORDER_URI = Uri.withAppendedPath(CONTENT_URI, "transportOrder");
    public static final Uri TRANSPORTORDER_TOP_URI = Uri.withAppendedPath(CONTENT_URI, "transportOrder/top");
    public static final Uri TRANSPORTORDER_DISPLAY_URI = Uri.withAppendedPath(CONTENT_URI, "transportOrderDisplay");
    public static final Uri ACTIVE_TRANSPORTORDER_URI = ContentUris.withAppendedId(TRANSPORTORDER_TOP_URI, 1L);
    public static final Uri JUSTIFICATION_URI = Uri.withAppendedPath(CONTENT_URI, "justification");
    public static final Uri ORDERITEM_URI = Uri.withAppendedPath(CONTENT_URI, "orderItem");
    public static final Uri NAVIGATION_URI = Uri.withAppendedPath(CONTENT_URI, "navigation");
    public static final Uri DELETE_URI = Uri.withAppendedPath(CONTENT_URI, "deleteMessage");
    public static final Uri SETTINGMESSAGE_URI = Uri.withAppendedPath(CONTENT_URI, "settingsMessage");
    public static final Uri DEVICEBLOCK_URI = Uri.withAppendedPath(CONTENT_URI, "deviceBlock");
    public static final Uri PARAMETER_URI = Uri.withAppendedPath(CONTENT_URI, "parameter");
    public static final Uri DELETE_TYPE_URI = Uri.withAppendedPath(CONTENT_URI, " deleteType");
    public static final Uri MASSMEMORYFILES_URI = Uri.withAppendedPath(CONTENT_URI, "massMemoryFiles");
    public static final Uri ALARM_URI = Uri.withAppendedPath(CONTENT_URI, "alarm");
    /**
     * The paths reuse the DELETE_* segment constants, so callers and URI matching share one
     * spelling.
     */
    public static final Uri DELETE_SENT_MESSAGES_URI = Uri.withAppendedPath(CONTENT_URI, DELETE_SENT_MESSAGES);
    public static final Uri DELETE_MESSAGES_AFTER_SIGNOFF_URI = Uri.withAppendedPath(CONTENT_URI, DELETE_MESSAGES_AFTER_SIGNOFF);
    /**
     * The delete clauses that follow use status 2 (Message$State.SENT) and direction OUT. Each
     * expiration variant binds the day count to its single "?": binding "7" gives
     * datetime('now','-7 day'). Each also has LIMIT 2, so one delete removes at most two messages
     * or threads.
     */
    public static final Uri DELETE_MESSAGES_BY_EXPIRATION_URI = Uri.withAppendedPath(CONTENT_URI, DELETE_MESSAGES_BY_EXPIRATION);

    /** WHERE clause selecting sent outgoing messages of deletable types. */
    public static final String DELETE_SENT_MESSAGES_WHERE = "direction = "
            + String.valueOf(MessagingProviderInfo$Message$Direction.OUT)
            + " AND status = 2 AND messageType IN (4, 13, 14, 16, 6, 18, 17)";

    /** WHERE clause selecting sent outgoing justification and file data messages. */
    public static final String DELETE_SENT_MESSAGES_AFTER_SIGNOFF_WHERE = "MID IN (SELECT message.MID FROM message WHERE direction = "
            + String.valueOf(MessagingProviderInfo$Message$Direction.OUT) + " AND status = 2 AND messageType IN (5, 20))";

    /** As {@link #DELETE_SENT_MESSAGES_AFTER_SIGNOFF_WHERE}, limited to messages older than the given number of days. */
    public static final String DELETE_SENT_MESSAGES_AFTER_SIGNOFF_EXPIRATION_TIME_WHERE = "MID IN (SELECT message.MID FROM message WHERE direction = "
            + String.valueOf(MessagingProviderInfo$Message$Direction.OUT)
            + " AND status = 2 AND creationTime < datetime('now','-'||?||' day') AND messageType IN (5, 20) ORDER BY message.MID ASC LIMIT 2)";

    /** WHERE clause selecting read text message threads without unsent outgoing text messages. */
    public static final String DELETE_READ_MESSAGES_AFTER_SIGNOFF_WHERE = "numberUnread =0 AND NOT TMTID IN (SELECT TMthreadId FROM textMessage JOIN messageDetail ON messageDetail.MDID = textMessage.messageDetailID JOIN message ON messageDetail.messageID = message.MID WHERE direction = "
            + String.valueOf(MessagingProviderInfo$Message$Direction.OUT) + " AND type = 1 AND NOT status = 2)";

    /** As {@link #DELETE_READ_MESSAGES_AFTER_SIGNOFF_WHERE}, limited to threads older than the given number of days. */
    public static final String DELETE_READ_MESSAGES_AFTER_SIGNOFF_EXPIRATION_TIME_WHERE = "TMTID IN (SELECT textMessageThread.TMTID FROM textMessageThread WHERE numberUnread =0 AND lastUpdateTime < datetime('now','-'||?||' day') AND NOT TMTID IN (SELECT TMthreadId FROM textMessage JOIN messageDetail ON messageDetail.MDID = textMessage.messageDetailID JOIN message ON messageDetail.messageID = message.MID WHERE direction = "
            + String.valueOf(MessagingProviderInfo$Message$Direction.OUT) + " AND type = 1 AND NOT status = 2) ORDER BY textMessageThread.TMTID ASC LIMIT 2)";

    /** Constant string that can be added as a parameter to every query on {@link #CONTENT_URI} and {@link #MESSAGE_URI} */
    public static final String OBRILIO_IDENTIFIER = "obrilio_identifier";

    /** Constant that can be used to match MessageID within a Uri */
    public static final String REQ_MESSAGE_ID = "MessageID";

    /** Constant that can be used to match any text within a Uri */
    public static final String REQ_ANY_TEXT = "*";

    /** Constant that can be used to match a top/first result within a Uri */
    public static final String REQ_TOP = "top";

    /** Constant that can be used to match any number within a Uri */
    public static final String REQ_ANY_NUMBER = "#";

    /** Constant that can be used to match a join within a Uri */
    public static final String REQ_JOIN = "join";

    /** Constant that can be used to descide a joinless query within a Uri */
    public static final String REQ_JOINLESS = "joinless";

    /** Constant that can be used to descide a thread query within a Uri */
    public static final String REQ_THREAD = "thread";

    /** Constant that can be used to match blob data within a Uri */
    public static final String REQ_BLOB = "blob";

    /** Constant that can be used to match Pending Messages within a Uri */
    public static final String REQ_PENDING = "pending";

    /** Constant that can be used to match Active Messages within a Uri */
    public static final String REQ_ACTIVE = "active";

    /** Constant to be used after updates to MessageDetails, which makes it eligible for returning on pending queries */
    public static final String REQ_PENDING_ELIGIBLE = "pending_eligible";

    /** Name of the supported networks table. */
    public static final String SUPPORTED_NETWORKS_NAME = "supported_networks";

    /**
     * Tries to open the specified URI using ContentResolver and checks if the data uri in
     * the database is valid. Used to validate Uris which should be in the database. Only call
     * this on a worker thread.
     * 
     * @param contentResolver
     *            content resolver to operate with
     * @param uri
     *            uri to check file locations for
     * 
     * @return true if the file could be opened
     */
    public static boolean attachmentImageUriExists(ContentResolver contentResolver, Uri uri) {
        // Runs a provider query and a file-system check, so this must not run on the main thread.
        ThreadChecks.assertNotMainThread(TAG);
        String imageID = uri.toString();
        // Only the last path segment is used. For ".../attachment/42" the id is 42. String.split
        // drops trailing empty strings, so ".../42/" also gives 42. A non-numeric segment throws
        // NumberFormatException.
        String[] url = imageID.split("/");
        int fID = Integer.parseInt(url[url.length - 1]);

        // The id is looked up again under ATTACHMENT_URI, whatever authority or path the given URI
        // had.
        Uri attachmentUri = ContentUris.withAppendedId(MessagingProviderInfo.ATTACHMENT_URI, fID);
        Cursor rows = contentResolver.query(attachmentUri, null, null, null, null);
        boolean result = false;

        // A null cursor is logged and reported as false.
        if (rows == null) {
            Log.e(TAG, "Failed to open URI");
        } else {
            try {
                // With no row the result stays false. With several rows, only the first one is
                // checked.
                if (rows.getCount() > 0) {
                    rows.moveToFirst();
                    // The DATA column holds a file path, and only whether that file exists is
                    // tested.
                    String DATA = rows.getString(rows.getColumnIndex(MessagingProviderInfo$Attachment.DATA));
                    File attachment = new File(DATA);
                    result = attachment.exists();
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading the row or building
                // the File throws.
                rows.close();
            }
        }
        return result;

    }

    /**
     * Tries to open the specified URI using ContentResolver and checks if the values (blob) in
     * the database is valid. Only call
     * this on a worker thread.
     * 
     * @param contentResolver
     *            content resolver to operate with
     * @param uri
     *            uri to check file locations for
     * 
     * @return true if the file could be opened
     */
    public static boolean orderItemUriImageExists(ContentResolver contentResolver, Uri uri) {
        // Same rules as attachmentImageUriExists: off the main thread, and the id is the last path
        // segment.
        ThreadChecks.assertNotMainThread(TAG);
        String uriString = uri.toString();
        String[] url = uriString.split("/");
        int fID = Integer.parseInt(url[url.length - 1]);

        // Looked up under ORDERITEM_URI, and BLOBVALUE is read as a file path.
        Uri attachmentUri = ContentUris.withAppendedId(MessagingProviderInfo.ORDERITEM_URI, fID);
        Cursor rows = contentResolver.query(attachmentUri, null, null, null, null);
        boolean result = false;
        // Unlike the attachment check, a null cursor returns false without logging.
        if (rows != null) {
            try {
                if (rows.getCount() > 0) {
                    rows.moveToFirst();
                    String orderItemPath = rows.getString(rows.getColumnIndex(MessagingProviderInfo$OrderItem.BLOBVALUE));
                    File orderitem = new File(orderItemPath);
                    result = orderitem.exists();
                }
            } finally {
                rows.close();
            }
        }
        return result;

    }

    /**
     * Opens the MessageDetail for a given id and returns the external reference of the message
     * 
     * @param messageDetailId
     *            id to look for
     * @param cr
     *            content resolver to work with
     * 
     * @return the external id or null, if none is found
     */
    public static String getExternalRefFromMessageDetailId(Integer messageDetailId, ContentResolver cr) {
        String externalId = null;
        ThreadChecks.assertNotMainThread(TAG);
        // Both null and -1 mean "no message". Either returns null without querying.
        if (messageDetailId != null && messageDetailId != -1) {
            // message replied to is an existing message
            Cursor cursor = cr.query(ContentUris.withAppendedId(MESSAGE_DETAIL_URI, messageDetailId),
                    new String[] { MessagingProviderInfo$MessageDetail.EXTERNAL_ID }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // An SQL NULL leaves the result null.
                        if (!cursor.isNull(0)) {
                            externalId = cursor.getString(0);
                        }
                        // With several rows the first value is kept and a warning is logged.
                        if (cursor.moveToNext()) {
                            Log.w(TAG, "Multiple details for this message found! "
                                    + externalId + " might not be the right one!");
                        }
                    } else {
                        Log.e(TAG, "Empty cursor returned for reply to message!");
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return externalId;
    }

    /**
     * Tries to get the destinationID of a message. Only to be called from a worker thread.
     * 
     * @param messageDetailId
     *            The id of the message to look up
     * @param cr
     *            ContentResolver to query
     * @return destinationID of that message, or default destinationID if it is not found
     */
    public static int getDestinationIdFromMessage(Integer messageDetailId, ContentResolver cr) {
        ThreadChecks.assertNotMainThread(TAG);
        // The default is fetched first, even for a valid id. It is returned when the id is null or
        // -1, the cursor is null or empty, or the column is NULL. The given id is appended to
        // MESSAGE_URI, so it selects a message row.
        Integer destinationID = getDefaultDestinationID(cr);
        if (messageDetailId != null && messageDetailId != -1) {
            // message replied to is an existing message
            Cursor cursor = cr.query(ContentUris.withAppendedId(MESSAGE_URI, messageDetailId),
                    new String[] { MessagingProviderInfo$Message.DESTINATION_ID }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            destinationID = cursor.getInt(0);
                        }
                        // With several rows the first destination is kept and a warning is logged.
                        if (cursor.moveToNext()) {
                            Log.w(TAG, "Multiple details for this message found! "
                                    + destinationID + " might not be the right one!");
                        }
                    } else {
                        Log.e(TAG, "Empty cursor returned for reply to message!");
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return destinationID;
    }

    /**
     * Tries to get the messageID of a message detail.
     * 
     * @param messageDetailId to use
     * @param cr ContentResolver to query
     * @return messageID for that message detail, if exists, otherwise -1
     */
    public static int getMessageIdFromMessageDetailId(Integer messageDetailId, ContentResolver cr) {
        ThreadChecks.assertNotMainThread(TAG);
        // -1 is returned for a null or -1 id and for a null or empty cursor.
        Integer messageID = -1;
        if (messageDetailId != null && messageDetailId != -1) {
            // message replied to is an existing message
            Cursor cursor = cr.query(ContentUris.withAppendedId(MESSAGE_DETAIL_URI, messageDetailId),
                    new String[] { MessagingProviderInfo$MessageDetail.MESSAGE_ID }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        messageID = cursor.getInt(cursor.getColumnIndex(MessagingProviderInfo$MessageDetail.MESSAGE_ID));
                        // With several rows the first message id is kept.
                        if (cursor.moveToNext()) {
                            Log.w(TAG, "Multiple details for this message found! "
                                    + messageID + " might not be the right one!");
                        }
                    } else {
                        Log.e(TAG, "Empty cursor returned for reply to message!");
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return messageID;
    }

    /**
     * Returns the ID of the default destination or 0 if none is found.
     * 
     * @param cr ContentResolver to query
     * @return defaultDestinationID (not to be mixed up with defaultDestinationBoxID!)
     */
    public static int getDefaultDestinationID(ContentResolver cr) {
        ThreadChecks.assertNotMainThread(TAG);
        // 0 is returned when no row has isDefault=1 and also, without a log, when the cursor is
        // null.
        int res = 0;
        Cursor cursor = cr.query(DESTINATION_URI, new String[] { MessagingProviderInfo$Destination.ID },
                MessagingProviderInfo$Destination.IS_DEFAULT + "=1", null, null);
        if (cursor != null) {
            try {
                // If several destinations are marked default, the first row returned wins.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    res = cursor.getInt(cursor.getColumnIndex(MessagingProviderInfo$Destination.ID));
                } else {
                    Log.e(TAG, "No default destinationID found in database!");
                }
            } finally {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Runs through the list of box ids and composes a WHERE clause to get messages belonging to one of them.
     * 
     * @param expiredBoxIds a list of ids belonging to deleted boxes
     * @param column column name to fill the ids in, e.g. destinationID
     * @return String containing a WHERE clause
     */
    public static String getExpiredWhere(List<String> expiredBoxIds, String column) {
        // Needs a non-empty list, since get(0) throws IndexOutOfBoundsException on an empty one.
        // Ids are inserted verbatim, without quoting. Example: ["3","7"] with "destinationID"
        // gives "destinationID=3 OR destinationID=7". A single id gives "destinationID=3".
        String res = column + "=" + expiredBoxIds.get(0);
        for (String id : expiredBoxIds.subList(1, expiredBoxIds.size())) {
            res += " OR " + column + "=" + id;
        }
        return res;
    }

    /**
     * Prevents instances of this class from being created, as this class only contains constants.
     */
    private MessagingProviderInfo() throws InstantiationException {
        // Always throws, including when called through reflection.
        throw new InstantiationException("Instances of this type can not be created.");
    }
}
