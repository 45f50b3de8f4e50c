package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.obrilio.android.util.ThreadChecks;

import java.io.File;
import java.util.ArrayList;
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
            + String.valueOf(MessagingProviderInfo.Message.Direction.OUT)
            + " AND status = 2 AND messageType IN (4, 13, 14, 16, 6, 18, 17)";

    /** WHERE clause selecting sent outgoing justification and file data messages. */
    public static final String DELETE_SENT_MESSAGES_AFTER_SIGNOFF_WHERE = "MID IN (SELECT message.MID FROM message WHERE direction = "
            + String.valueOf(MessagingProviderInfo.Message.Direction.OUT) + " AND status = 2 AND messageType IN (5, 20))";

    /** As {@link #DELETE_SENT_MESSAGES_AFTER_SIGNOFF_WHERE}, limited to messages older than the given number of days. */
    public static final String DELETE_SENT_MESSAGES_AFTER_SIGNOFF_EXPIRATION_TIME_WHERE = "MID IN (SELECT message.MID FROM message WHERE direction = "
            + String.valueOf(MessagingProviderInfo.Message.Direction.OUT)
            + " AND status = 2 AND creationTime < datetime('now','-'||?||' day') AND messageType IN (5, 20) ORDER BY message.MID ASC LIMIT 2)";

    /** WHERE clause selecting read text message threads without unsent outgoing text messages. */
    public static final String DELETE_READ_MESSAGES_AFTER_SIGNOFF_WHERE = "numberUnread =0 AND NOT TMTID IN (SELECT TMthreadId FROM textMessage JOIN messageDetail ON messageDetail.MDID = textMessage.messageDetailID JOIN message ON messageDetail.messageID = message.MID WHERE direction = "
            + String.valueOf(MessagingProviderInfo.Message.Direction.OUT) + " AND type = 1 AND NOT status = 2)";

    /** As {@link #DELETE_READ_MESSAGES_AFTER_SIGNOFF_WHERE}, limited to threads older than the given number of days. */
    public static final String DELETE_READ_MESSAGES_AFTER_SIGNOFF_EXPIRATION_TIME_WHERE = "TMTID IN (SELECT textMessageThread.TMTID FROM textMessageThread WHERE numberUnread =0 AND lastUpdateTime < datetime('now','-'||?||' day') AND NOT TMTID IN (SELECT TMthreadId FROM textMessage JOIN messageDetail ON messageDetail.MDID = textMessage.messageDetailID JOIN message ON messageDetail.messageID = message.MID WHERE direction = "
            + String.valueOf(MessagingProviderInfo.Message.Direction.OUT) + " AND type = 1 AND NOT status = 2) ORDER BY textMessageThread.TMTID ASC LIMIT 2)";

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
                    String DATA = rows.getString(rows.getColumnIndex(MessagingProviderInfo.Attachment.DATA));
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
                    String orderItemPath = rows.getString(rows.getColumnIndex(MessagingProviderInfo.OrderItem.BLOBVALUE));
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
                    new String[] { MessagingProviderInfo.MessageDetail.EXTERNAL_ID }, null, null, null);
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
                    new String[] { MessagingProviderInfo.Message.DESTINATION_ID }, null, null, null);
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
                    new String[] { MessagingProviderInfo.MessageDetail.MESSAGE_ID }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        messageID = cursor.getInt(cursor.getColumnIndex(MessagingProviderInfo.MessageDetail.MESSAGE_ID));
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
        Cursor cursor = cr.query(DESTINATION_URI, new String[] { MessagingProviderInfo.Destination.ID },
                MessagingProviderInfo.Destination.IS_DEFAULT + "=1", null, null);
        if (cursor != null) {
            try {
                // If several destinations are marked default, the first row returned wins.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    res = cursor.getInt(cursor.getColumnIndex(MessagingProviderInfo.Destination.ID));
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

    /** Columns for the alarm table. */
    public static final class Alarm {
        /**
         * Column names for the alarm table (Table.ALARM).
         */
        public static final String ID                       = "ID";

        public static final String ALARM_NEXT_TIMEOUT_TIME = "alarmNextTimeoutTime";
        public static final String ALARM_CURRENT_STATUS     = "alarmCurrentStatus";
        public static final String ALARM_START_TIME         = "alarmStartTime";

        /** Columns watched for settings changes. */
        public static final ArrayList<String> WATCHED_SETTINGS;
        static {
            // Columns whose changes count as alarm settings changes, kept in insertion order.
            WATCHED_SETTINGS = new ArrayList<String>();
            WATCHED_SETTINGS.add(ALARM_NEXT_TIMEOUT_TIME);
            WATCHED_SETTINGS.add(ALARM_CURRENT_STATUS);
            WATCHED_SETTINGS.add(ALARM_START_TIME);
        }

        /**
         * Prevents instances of this class from being created, as this class only contains constants.
         */
        private Alarm() throws InstantiationException {
            // Always throws. This class only holds constants.
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * The columns of the ATTACHMENT content provider table.
     */
    public static final class Attachment {

        /** This is the data column name */
        public static final String DATA = "data";

        /** This is the ID column name */
        public static final String  ID            = "AID";

        /** This is the message ID column name */
        public static final String  MESSAGE_ID    = "messageID";

        /** This is the content type column name */
        public static final String  CONTENT_TYPE  = "contentType";

        /** This is the comment column name */
        public static final String  COMMENT       = "comment";

        /**
         * Prevents instances of this class from being created, as this class only contains constants.
         */
        private Attachment() throws InstantiationException {
            // Always throws. DATA holds the file path that attachmentImageUriExists tests on disk.
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * The columns of the ATTACHMENT_DELETED content provider table.
     */
    public static final class AttachmentDeleted {

        /** This is the data column name */
        public static final String DATA = "data";

        /**
         * Prevents instances of this class from being created, as this class only contains constants.
         */
        private AttachmentDeleted() throws InstantiationException {
            // Always throws. This class only holds the data column name.
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Valid columns for the DeleteMessage table.
     */
    public static final class Delete {

        /**
         * Matched against messageDetail.externalId in Table.JOIN_DELETE_TYPE, not against a row id.
         */
        public static final String DELETED_EXT_ID = "delete_externalId";

        /**
         * Joined to messageDetail.MDID in Table.JOIN_DELETE.
         */
        public static final String MESSAGEDETAIL_ID  = "messageDetailID";

        public static final String ID   = "DMID";
        /**
         * Prevents instances of this class from being created, as this class only contains constants.
         */
        private Delete() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Valid columns for the destination table.
     * 
     */
    public static final class Destination {

        /** Name */
        public static final String NAME = "name";

        /** Visible (boolean) */
        public static final String VISIBLE = "visible";

        /** isDefault (boolean) */
        public static final String IS_DEFAULT = "isDefault";

        /** destinationFleetID */
        public static final String DESTINATION_FLEET_ID = "destinationFleetID";

        /** destinationBoxID */
        public static final String DESTINATION_BOX_ID = "destinationBoxID";

        /** settings destination */
        public static final String SETTINGS_DESTINATION = "settingsDestination";

        /** DestID */
        public static final String ID = "DestID";

        /** Columns watched for settings changes. */
        public static final ArrayList<String> WATCHED_SETTINGS;
        static {
            // Holds every column, including ID, so a change of DestID also counts as a settings
            // change.
            WATCHED_SETTINGS = new ArrayList<String>();
            WATCHED_SETTINGS.add(ID);
            WATCHED_SETTINGS.add(NAME);
            WATCHED_SETTINGS.add(VISIBLE);
            // getDefaultDestinationID selects rows with isDefault=1 and takes the first.
            WATCHED_SETTINGS.add(IS_DEFAULT);
            WATCHED_SETTINGS.add(DESTINATION_FLEET_ID);
            WATCHED_SETTINGS.add(DESTINATION_BOX_ID);
            WATCHED_SETTINGS.add(SETTINGS_DESTINATION);
        }

        /**
         * No instances allowed.
         */
        private Destination() throws InstantiationException {
            // Always throws. This class only holds constants.
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Valid columns for the destinationDetail table.
     * 
     */
    public static final class DestinationDetail {

        /** Protocol */
        public static final String PROTOCOL = "protocol";

        /** Polling interval. */
        public static final String POLLING_INTERVAL = "pollingInterval";

        /** Destination id */
        public static final String DESTINATION_ID = "destinationID";

        /** Host name */
        public static final String HOST_NAME = "ip";

        /** tcp port */
        public static final String TCP = "tcp";

        /** udp port */
        public static final String UDP = "udp";

        /** udp type */
        public static final String UDP_TYPE = "udpType";

        /**
         * Details row id.
         */
        public static final String ID = "ID";

        /** Info if the GPS Log should be send via UDP or not. */
        public static final String LOG_GPS_UDP_TIMES = "logGpsUdpTimes";

        /** Columns watched for settings changes. */
        public static final ArrayList<String> WATCHED_SETTINGS;
        static {
            // Every column of the detail table is watched, including ID and DESTINATION_ID.
            WATCHED_SETTINGS = new ArrayList<String>();
            WATCHED_SETTINGS.add(ID);
            WATCHED_SETTINGS.add(DESTINATION_ID);
            WATCHED_SETTINGS.add(PROTOCOL);
            // HOST_NAME maps to the column "ip", not "hostName".
            WATCHED_SETTINGS.add(HOST_NAME);
            WATCHED_SETTINGS.add(TCP);
            WATCHED_SETTINGS.add(UDP);
            WATCHED_SETTINGS.add(POLLING_INTERVAL);
            WATCHED_SETTINGS.add(LOG_GPS_UDP_TIMES);
            WATCHED_SETTINGS.add(UDP_TYPE);
        }

        /**
         * Always throws. This class only holds constants.
         */
        private DestinationDetail() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        /**
         * Identifiers for Protocol types
         */
        public static final class Protocol {

            /**
             * Integer protocol codes. NONE is 0.
             */
            public static final int NONE = 0;

            public static final int HTTP = 1;

            private Protocol() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }
    }

    /**
     * Column names for the deviceBlock table (Table.DEVICEBLOCK).
     */
    public static final class DeviceBlock {

        /**
         * Column "idx", the same name as Parameter.INDEX.
         */
        public static final String INDEX = "idx";

        public static final String SETTINGS_MESSAGE_ID = "settingsMessageId";

        public static final String ID = "ID";

        private DeviceBlock() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Column names for the diagnostic table.
     */
    public static final class Diagnostic {
            public static final String ID = "DID";
            /**
             * Joined to messageDetail.MDID in Table.JOIN_DIAGNOSTIC.
             */
            public static final String MESSAGEDETAIL_ID = "messageDetailID";
            public static final String SOURCE_ID = "sourceID";
            public static final String ERROR_CODE = "errorCode";
            public static final String LEVEL = "level";
            /**
             * MESSAGE maps to the column "errorMessage".
             */
            public static final String MESSAGE = "errorMessage";

            private Diagnostic() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
    }

    /**
     * Column names for the eventMessage table (Table.EVENTMESSAGE).
     */
    public static final class EventMessage {
            public static final String ID = "ID";
            public static final String MESSAGE_DETAIL_ID = "messageDetailID";
            public static final String DEVICE_BLOCK = "deviceBlock";

            private EventMessage() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
    }

    /**
     * Column names for the gps table (Table.GPS).
     */
    public static final class GPSMessage {

        /** Id */
        public static final String ID = "ID";

        /** latitude */
        public static final String LATITUDE = "latitude";

        /** longitude */
        public static final String LONGITUDE = "longitude";

        /** altitude */
        public static final String ALTITUDE = "altitude";

        /** heading */
        public static final String HEADING = "heading";

        /** accuracy */
        public static final String ACCURACY = "accuracy";

        /** speed */
        public static final String SPEED = "speed";

        /** timestamp */
        public static final String TIMESTAMP = "timeStamp";

        /**
         * Always throws. This class only holds column names.
         */
        private GPSMessage() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Valid columns for the justification table.
     * 
     */
    public static final class Justification {

        /**
         * Column names for the justification table. ID is "JID".
         */
        public static final String ID = "JID";

        /**
         * Joined to messageDetail.MDID in Table.JOIN_JUSTIFICATION.
         */
        public static final String MESSAGEDETAIL_ID = "messageDetailID";

        public static final String QP_VERSION = "qpVersion";

        public static final String QP_NAME = "qpName";

        public static final String RECORD_ID = "recordId";

        public static final String TIME_STAMP = "timeStamp";

        public static final String REQUEST_READ_RECEIPT = "reqReadReceipt";

        public static final String TRIGGER = "trigger";

        private Justification() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        /**
         * Allowed values of the Justification.TRIGGER column. The values are strings, not integers.
         */
        public static final class Trigger {

            public static final String USER = "user";

            public static final String LF_SIGNED_OFF = "lfSignedOff";

            public static final String LF_LOCATION_LEFT = "lfLocationLeft";

            public static final String FORCED = "forced";

            private Trigger() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }
    }

    /**
     * Column names for list entries.
     */
    public static final class ListEntry {

        /** Primary key */
        public static final String ID = "ID";

        /** Foreign key to the list name. */
        public static final String LN_ID = "lnId";

        /**
         * Column "leValue". TEXT maps to "leText".
         */
        public static final String VALUE = "leValue";

        public static final String TEXT = "leText";

        /** Indicates either is listEntry of main list or is a listEntry of an user list */
        public static final String USERENTRY = "leUserEntry";

        private ListEntry() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Column names for list names.
     */
    public static final class ListName {

        /** Primary key */
        public static final String ID = "ID";

        /** Values from Foreign keys */
        public static final String QP_ID = "QP_ID";

        /**
         * Column "lnName". ListEntry.LN_ID refers to this table.
         */
        public static final String NAME = "lnName";

        private ListName() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Valid elements for the massmemoryfiles table.
     * 
     */
    public static final class MassMemoryFiles implements BaseColumns {

        /** Preferred Network Column Name */
        public static final String PREFERRED_NETWORK = "preferredNetwork";

        /** Upload path Column Name */
        public static final String UPLOAD_DIR = "uploadDir";

        /** Path of the file on the file system. Column Name */
        public static final String FILEURI = "fileUri";

        /** Max hold time Column Name */
        public static final String MAX_HOLD_TIME = "maxHoldTime";

        /** Filetype Column Name */
        public static final String FILETYPE = "fileType";

        /** Storagepath Column Name */
        public static final String STORAGEPATH = "storagePath";

        /**
         * Prevents instances of this class from being created.
         */
        private MassMemoryFiles() throws InstantiationException {
            // Always throws. Implementing BaseColumns adds _ID and _COUNT beside these columns.
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Columns shared by all of the message tables content providers:
     *
     */
    public static final class Message {

        public static final String MESSAGE_TIME="messageTime";

        public static final String ID = "MID";

        public static final String CREATION_TIME = "creationTime";

        public static final String DESTINATION_ID = "destinationID";

        public static final String STATUS = "status";

        public static final String PREFERRED_NETWORK = "prefferedNetwork";

        public static final String TRIED = "tried";

        public static final String DIRECTION = "direction";

        public static final String MESSAGE_TYPE="messageType";

        public static final String PROTOCOL="protocol";

        public static final String PRIORITY="priority";

        public static final String VEH_INFO_ID="vehInfo";

        public static final String GPS_MESSAGE_ID="gpsInfo";

        public static final String UPDATES="updates";

        public static final String LATEST_SEND_TIME="latestSendingTime";

        public static final String REPLY_TO="replyTo";

        public static final String REFERENCES="refTo";

        private Message() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        /** Direction of the message */
        public static final class Direction {
            /**
             * OUT is 0. The delete clauses in MessagingProviderInfo embed it as "direction = 0".
             */
            public static final int OUT = 0;
            public static final int IN = 1;

            private Direction() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }

        /** Priority of the message */
        public static final class Priority {
            /**
             * LIFT is -1, below NORMAL, so the values run from -1 to 2.
             */
            public static final int LIFT = -1;
            public static final int NORMAL = 0;
            public static final int URGENT = 1;
            public static final int ALARM = 2;

            private Priority() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }

        /** Protocol of the message */
        public static final class Protocol {
            /**
             * Integer protocol codes, starting at 0.
             */
            public static final int GPRS = 0;
            public static final int WIFI = 1;
            public static final int SMS = 2;

            private Protocol() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }

        /** State of the message */
        public static final class State {

            /**
             * SENT (2) is the literal "status = 2" used in the delete clauses.
             */
            public static final int NEW = 0;
            public static final int FAILED = 1;
            public static final int SENT = 2;
            public static final int INCOMING = 4;

            private State() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }

        /** Type of the message */
        public static final class Type {

            /**
             * The sent-message delete clause lists 4, 13, 14, 16, 6, 18 and 17. The after-sign-off clauses
             * list JUSTIFICATION (5) and FILE_DATA (20).
             */
            public static final int TEXT = 1;
            public static final int ORDER = 2;
            public static final int ATTACHMENT = 3;
            public static final int GPS_TYPE = 4;
            public static final int JUSTIFICATION = 5;
            public static final int EVENT = 6;
            public static final int DELETE = 13;
            public static final int CONFIRMATION = 14;
            public static final int SETTING = 17;
            public static final int WRITE_CONFIRMATION = 18;
            public static final int DIAGNOSTIC = 16;
            public static final int FILE_DATA_TYPE = 20;
            /**
             * An alias of FILE_DATA_TYPE. Both are 20.
             */
            public static final int FILE_DATA = FILE_DATA_TYPE;

            /** the DATA as type doesn't exist in DB, only as MD type, check if it is needed here */
            public static final int DATA = 12;

            private Type() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }
    }

    /**
     * Column names for the messageDetail table. ID is "MDID".
     */
    public static final class MessageDetail {

        public static final String ID = "MDID";

        public static final String MESSAGE_ID = "messageID";

        public static final String TYPE = "type";

        public static final String PARENT_ID = "parentID";

        public static final String VERSION = "version";

        public static final String EXTERNAL_ID = "externalId";

        /**
         * Column "md_state", which holds MessageDetail$State values.
         */
        public static final String STATE = "md_state";

        private MessageDetail() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        public static final class State {
            /**
             * Values of MessageDetail.STATE, column "md_state".
             */
            public static final int IDLE = 1;
            public static final int LOCKED = 2;

            private State() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }

        /**
         * Mostly shares its numbers with Message$Type. For example, TEXT is 1 in both.
         */
        public static final class Type {
            public static final int TEXT = 1;
            public static final int ORDER = 2;
            public static final int ATTACHMENT = 3;
            public static final int JUSTIFICATION = 5;
            public static final int EVENT = 6;

            public static final int DELETE = 13;
            public static final int DATA = 12;
            public static final int SETTING = 17;
            public static final int DIAGNOSTIC = 16;
            /**
             * Taken from Message$Type, so both classes stay at 20.
             */
            public static final int FILE_DATA = MessagingProviderInfo.Message.Type.FILE_DATA_TYPE;

            private Type() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }

            /**
             * ATTACHMENT (3) and DATA (12) have no case here and come back as "unknown type: 3" and
             * "unknown type: 12".
             */
            public static String toText(int type) {
                String result;
                switch (type) {
                    case TEXT: result = "text"; break;
                    // ORDER is rendered as "to".
                    case ORDER: result = "to"; break;
                    case JUSTIFICATION: result = "justification"; break;
                    case EVENT: result = "event"; break;
                    case DIAGNOSTIC: result = "diagnostic"; break;
                    case SETTING: result = "setting"; break;
                    case FILE_DATA: result = "filedata"; break;
                    case DELETE: result = "delete"; break;
                    default: result = "unknown type: " + type; break;
                }
                return result;
            }
        }
    }

    /**
     * Column names for the navigation table (Table.NAVIGATION).
     */
    public static final class NavigationMessage {

        /** Id */
        public static final String ID = "ID";

        /** Title */
        public static final String TITLE = "title";

        /** Latitude */
        public static final String LATITUDE = "latitude";

        /** Longitude */
        public static final String LONGITUDE = "longitude";

        /** Message detail id */
        public static final String MESSAGEDETAIL_ID = "messageDetailID";

        private NavigationMessage() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Column names for rows from OBRILIO_IDENTIFIER_URI.
     */
    public static final class ObriLioIdentifierColumn {

        /** This is the box id column name */
        public static final String BOX_ID = "box_id";

        /** This is the fleet id column name */
        public static final String FLEET_ID = "fleet_id";

        /**
         * Always throws. This class only holds constants.
         */
        private ObriLioIdentifierColumn() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Column names for the orderItem table.
     */
    public static final class OrderItem {

        public static final String ID = "ID";

        public static final String MESSAGEDETAIL_ID = "messageDetailID";

        public static final String FIELDTYPE = "fieldType";

        public static final String FIELDVALUE = "fieldValue";

        /**
         * orderItemUriImageExists reads this column as a file path.
         */
        public static final String BLOBVALUE = "blobValue";

        public static final String ITEM_ID = "itemID";

        private OrderItem() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        /**
         * Possible values for the {@link MessagingProviderInfo.OrderItem#FIELDTYPE} column.
         */
        public static final class FieldType {

            /** Value is of type string. {@value} */
            public static final int TEXT = 0;

            /** Value is of type integer. {@value} */
            public static final int INT = 1;

            /** Value is of type float. {@value} */
            public static final int FLOAT = 2;

            /** Value is of type string, indicating a phone number. {@value} */
            public static final int PHONE = 3;

            /** Value is of type boolean. {@value} */
            public static final int BOOLEAN = 4;

            /** Value is of type time. {@value} */
            public static final int TIME = 5;

            /** Value is of type date and time together. {@value} */
            public static final int DATETIME = 6;

            /** Value is of type image, encoded as a PNG {@value} */
            public static final int IMAGE_PNG = 7;

            /** Value is of type image, encoded as a BMP {@value} */
            public static final int IMAGE_BMP = 8;

            /** Value is of type image, encoded as a JPG {@value} */
            public static final int IMAGE_JPG = 9;

            /** Value is of type image, encoded as a GIF {@value} */
            public static final int IMAGE_GIF = 10;

            /** Value is of type application, with PDF encoding {@value} */
            public static final int PDF = 11;

            /**
             * Always throws. Codes 0 to 11 run without gaps, and 7 to 10 are the image types.
             */
            private FieldType() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }
    }

    /**
     * Column names for the parameter table.
     */
    public static final class Parameter {

        /** Primary key. */
        public static final String INDEX = "idx";

        /**
         * DEVICE_BLOCK_ID links a parameter to its device block.
         */
        public static final String VALUE = "value";

        /** Device block reference. */
        public static final String DEVICE_BLOCK_ID = "deviceBlockId";

        private Parameter() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Column names for the settingsMessage table.
     */
    public static final class SettingMessage {

        public static final String ID = "ID";

        public static final String ACTION = "action";

        /**
         * The column is "status", the same name as Message.STATUS.
         */
        public static final String STATUS = "status";

        public static final String MESSAGE_DETAIL_ID = "messageDetailID";

        public static final String DEVICE_BLOCK = "deviceBlock";

        private SettingMessage() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        /**
         * Allowed values of SettingMessage.ACTION. The values are strings.
         */
        public static final class Action {

            public static final String READ = "read";

            public static final String WRITE = "write";

            public static final String READ_ALL = "readAll";

            private Action() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }
    }

    /**
     * Keys of the values stored in the messaging shared preferences.
     */
    public static final class SharedPreferences {

        /**
         * Keys for the preferences named MessagingProviderInfo.PREFS_NAME. Several key strings differ
         * from the field names, for example FLEET_ID is "FLEETID", so use the constants rather than
         * literals.
         */
        public static final String FLEET_ID = "FLEETID";
        public static final String BOX_ID = "BOXID";
        public static final String SERVER_IP = "SERVER_IP";
        public static final String SERVER_TCPPORT = "SERVER_TCP_PORT";
        public static final String SERVER_UDPPORT = "SERVER_UDP_PORT";
        public static final String CLIENT_UDPPORT = "CLIENT_UDP_PORT";
        public static final String MAX_RETRIES = "MAX_RETRIES";
        public static final String EXPIRATION_TIME = "EXPIRATION_TIME";
        public static final String OWNER_COMPANY = "OWNER_COMPANY";
        public static final String LICENCE_PLATE = "LICENCE_PLATE";
        public static final String LANGUAGE = "LANGUAGE";
        public static final String TRUCK_TYPE = "TRUCK_TYPE";
        public static final String INTERVAL = "INTERVAL";
        public static final String SOUND_ON = "SOUND_ON";
        public static final String SOUND_IGNITION = "SOUND_IGNITION";
        public static final String LOG_GPS = "LOG_GPS";
        public static final String CONTINUOUS_POSITIONING = "CONTINUOUS_POSITIONING";
        public static final String IDENTIFIED_MODE = "IDENTIFIED_MODE";
        public static final String DELETE_AFTER_LOGOFF = "DELETE_AFTER_LOGOFF";

        /**
         * Prevents instances of this class from being created, as this class only contains constants.
         */
        private SharedPreferences() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Default values for the messaging shared preferences.
     */
    public static final class SharedPreferencesDefaults {
        /**
         * Stored as the string "1", not an int.
         */
        public static final String CONTINUOUS_POSITIONING = "1";

        /**
         * Prevents instances of this class from being created, as this class only contains constants.
         */
        private SharedPreferencesDefaults() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Columns from the supported networks table.
     */
    public static final class SupportedNetworks {
        /**
         * Always throws. The table name is MessagingProviderInfo.SUPPORTED_NETWORKS_NAME.
         */
        private SupportedNetworks() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        /**
         * The name of the supported network.
         * Type: TEXT
         */
        public static final String NAME = "name";

        /**
         * The priority of the network.
         * Type : INTEGER
         */
        public static final String INDEX = "index";
    }

    /** Utility class to define table names. */
    public static final class Table {
        /**
         * Table names used in the joins below.
         */
        public static final String MESSAGE              = "message";
        public static final String MESSAGE_WITH_USERS   = "message_with_users";
        public static final String MESSAGEDETAIL        = "messageDetail";

        public static final String EVENTMESSAGE         = "eventMessage";
        public static final String DIAGNOSTIC           = "diagnostic";

        public static final String TEXTMESSAGE          = "textMessage";
        public static final String TEXT_MESSAGE_THREAD  = "textMessageThread";

        public static final String JUSTIFICATION        = "justification";
        public static final String ORDERITEM            = "orderItem";

        public static final String ATTACHMENT           = "attachment";
        public static final String GPS                  = "gps";

        public static final String DESTINATION          = "destination";
        public static final String DESTINATION_DETAIL   = "destinationDetail";

        public static final String USER_INFO            = "userInfo";
        public static final String VEHICLE_INFO         = "vehicleInfo";
        public static final String SETTINGMESSAGE       = "settingsMessage";
        public static final String DEVICEBLOCK          = "deviceBlock";
        public static final String PARAMETER            = "parameter";
        public static final String ALARM          = "alarm";

        public static final String TRANSPORTORDER         = "transportOrder";
        public static final String TRANSPORTORDER_DISPLAY = "transportOrderDisplay";
        public static final String NAVIGATION             = "navigation";
        public static final String MASSMEMORYFILES        = "massMemoryFiles";
        public static final String DELETE                 = "deleteMessage";
        public static final String DELETED                = "deleted";
        public static final String DELETE_ATTACHMENT      = "attachmentDeleted";
        public static final String DELETE_TYPE            = " deleteType";

        /**
         * An inner join, so messages without a messageDetail row are dropped. The extra spaces do not
         * change the SQL.
         */
        public static final String JOIN_MESSAGEDETAIL       = MESSAGE + "    JOIN "
                + MESSAGEDETAIL + "        ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID
                + " = " + MESSAGE + "." + MessagingProviderInfo.Message.ID;

        /**
         * Chains diagnostic to messageDetail to message. Each of these joins is inner, so a row
         * missing any link is dropped.
         */
        public static final String JOIN_DIAGNOSTIC          = DIAGNOSTIC + "    JOIN "
                + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID + " = "
                + DIAGNOSTIC + "." + MessagingProviderInfo.Diagnostic.MESSAGEDETAIL_ID + "    JOIN " + MESSAGE + "        ON "
                + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = "
                + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID;

        /**
         * settingsMessage and message both have a "status" column, so selections on this join need a
         * table prefix.
         */
        public static final String JOIN_SETTINGMESSAGE      = SETTINGMESSAGE + "    JOIN "
                + MESSAGEDETAIL + "      ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID + " = "
                + SETTINGMESSAGE + "." + MessagingProviderInfo.SettingMessage.MESSAGE_DETAIL_ID + "    JOIN "
                + MESSAGE + "     ON " + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = "
                + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID;

        public static final String JOIN_JUSTIFICATION       = JUSTIFICATION + "    JOIN "
                + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID + " = "
                + JUSTIFICATION + "." + MessagingProviderInfo.Justification.MESSAGEDETAIL_ID + "    JOIN " + MESSAGE + "        ON "
                + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = "
                + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID;

        public static final String JOIN_NAVIGATION          = NAVIGATION + "    JOIN "
                + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID + " = "
                + NAVIGATION + "." + MessagingProviderInfo.NavigationMessage.MESSAGEDETAIL_ID + "    JOIN "
                + MESSAGE + "          ON " + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = "
                + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID;

        /**
         * textMessage.TMthreadId links to textMessageThread.TMTID, which the read-message delete
         * clauses rely on.
         */
        public static final String JOIN_TEXTMESSAGE         = TEXTMESSAGE + "    JOIN "
                + MESSAGEDETAIL + "         ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID + " = "
                + TEXTMESSAGE + "." + MessagingProviderInfo.TextMessage.MESSAGEDETAIL_ID + "    JOIN "
                + MESSAGE + "        ON " + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = "
                + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID;

        /**
         * The inner join drops destinations that have no destinationDetail row.
         */
        public static final String JOIN_DESTINATIONDETAIL_FULL = DESTINATION +
                " JOIN " + DESTINATION_DETAIL +
                " ON " + DESTINATION + "." + MessagingProviderInfo.Destination.ID + " = " +
                DESTINATION_DETAIL + "." + MessagingProviderInfo.DestinationDetail.DESTINATION_ID;
        /**
         * Keeps destinations without details. Their detail columns come back NULL.
         */
        public static final String JOIN_DESTINATIONDETAIL_LEFT = DESTINATION +
                " LEFT JOIN " + DESTINATION_DETAIL +
                " ON " + DESTINATION + "." + MessagingProviderInfo.Destination.ID + " = " +
                DESTINATION_DETAIL + "." + MessagingProviderInfo.DestinationDetail.DESTINATION_ID;

        /**
         * transportOrder and messageDetail both have "parentID", so selections need a table prefix.
         */
        public static final String JOIN_TRANSPORTORDER      = TRANSPORTORDER + "    JOIN "
                + MESSAGEDETAIL + "       ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID + " = "
                + TRANSPORTORDER + "." + MessagingProviderInfo.TransportOrder.MESSAGEDETAIL_ID + "    JOIN " + MESSAGE
                + "      ON " + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = "
                + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID;

        /**
         * Starts from message rather than transportOrder. All joins are inner, so the rows match
         * JOIN_TRANSPORTORDER.
         */
        public static final String JOIN_TRANSPORTORDER_DISPLAY = MESSAGE + " INNER JOIN " + MESSAGEDETAIL +
                " ON " + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID +
                " INNER JOIN " + TRANSPORTORDER + " ON " +
                TRANSPORTORDER + "." + MessagingProviderInfo.TransportOrder.MESSAGEDETAIL_ID + " = " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID;

        /**
         * Links deleteMessage by messageDetailID, its own detail row.
         */
        public static final String JOIN_DELETE             = DELETE + "   JOIN "
                + MESSAGEDETAIL + "        ON " + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.ID + " = "
                + DELETE + "." + MessagingProviderInfo.Delete.MESSAGEDETAIL_ID + "   JOIN " + MESSAGE
                + "        ON " + MESSAGE + "." + MessagingProviderInfo.Message.ID + " = "
                + MESSAGEDETAIL + "." + MessagingProviderInfo.MessageDetail.MESSAGE_ID;

        /**
         * Matches by external id, so one delete row joins every messageDetail sharing that externalId.
         */
        public static final String JOIN_DELETE_TYPE = DELETE + " JOIN " + MESSAGEDETAIL
                + " ON ("+DELETE+"."+MessagingProviderInfo.Delete.DELETED_EXT_ID + " = " + MESSAGEDETAIL + "."
                + MessagingProviderInfo.MessageDetail.EXTERNAL_ID+")";

        /**
         * Prevents instances of this class from being created, as this class only contains constants.
         */
        private Table() throws InstantiationException {
            // Always throws. This class only holds constants.
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Column names for the textMessage table. ID is "TMID".
     */
    public static final class TextMessage {

        public static final String ID = "TMID";

        public static final String MESSAGEDETAIL_ID = "messageDetailID";

        /**
         * Matched against textMessageThread.TMTID in the read-message delete clauses.
         */
        public static final String THREAD_ID = "TMthreadId";

        public static final String TEXT = "TMtext";

        public static final String SUBJECT = "TMsubject";

        public static final String READ_TIME = "TMreadTime";

        public static final String REQUEST_READ_RECEIPT = "TMreqReadReceipt";

        private TextMessage() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Column names for the textMessageThread table.
     */
    public static final class TextMessageThread {

        public static final String ID = "TMTID";

        public static final String LAST_DIRECTION = "lastDirection";

        public static final String PRIORITY = "priority";

        /**
         * Threads are deleted only when this is 0.
         */
        public static final String NUMBER_UNREAD = "numberUnread";

        /**
         * Compared with datetime('now','-N day') in the expiration delete clause.
         */
        public static final String LAST_UPDATE_TIME = "lastUpdateTime";

        public static final String SUBJECT = "subject";

        private TextMessageThread() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /**
     * Class representing the columns of transport order table.
     **/
    public static final class TransportOrder {

        /**
         * Joined to messageDetail.MDID in JOIN_TRANSPORTORDER and JOIN_TRANSPORTORDER_DISPLAY.
         */
        public static final String MESSAGEDETAIL_ID = "messageDetailID";

        public static final String PARENT_ID = "parentID";

        public static final String SUBJECT = "subject";

        public static final String MEMO = "memo";

        public static final String OPTIONS = "options";

        public static final String FORM_ID = "formID";

        public static final String PLANNED_START_TIME = "plannedStartTime";

        public static final String REQUEST_READ_RECEIPT = "reqReadReceipt";

        public static final String READ_TIME = "readTime";

        public static final String STATE = "state";

        public static final String WORK_FLOW_STATE = "workFlowState";

        public static final String LOCATION_FENCE_STATUS = "locationFenceStatus";

        public static final String SORT_ORDER = "sortOrder";

        /**
         * The primary key is "TOID".
         */
        public static final String ID = "TOID";

        private TransportOrder() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }

        /** Allowed values for location fence status */
        public static final class LocationFenceStatus {
            /**
             * Location fence codes, from 0 to 4.
             */
            public static final int NO_STATUS = 0;

            public static final int IN_RANGE = 1;

            public static final int AT_DESTINATION = 2;

            public static final int LEFT_DESTINATION =3;

            public static final int LEFT_RANGE = 4;

            private LocationFenceStatus() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }

        public static final class Options {
            /**
             * TransportOrder.OPTIONS values, 1 and 2.
             */
            public static final int ON_LEAVE_LOCATION = 1;

            public static final int ON_SIGN_OFF = 2;

            private Options() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }

        /** Allowed values for the transport order state */
        public static final class State {
            /**
             * Transport order state codes, from 0 to 3.
             */
            public static final int IDLE = 0;

            public static final int ACTIVE = 1;

            public static final int WORKFLOW_COMPLETED = 2;

            public static final int FINISHED = 3;

            private State() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
        }
    }

    /**
     * Column names for the userInfo table.
     */
    public static final class UserInfo {

            public static final String ID = "ID";

            /**
             * The column is "messageID", the same name as MessageDetail.MESSAGE_ID.
             */
            public static final String MESSAGE_ID = "messageID";

            public static final String TYPE = "type";

            public static final String CODE = "code";

            public static final String SIGNED_ON = "signedOn";

            private UserInfo() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
    }

    /**
     * Column names for the vehicleInfo table (Table.VEHICLE_INFO).
     */
    public static final class VehicleInfo {

            public static final String ID = "ID";

            public static final String FUEL_CONSUMPTION = "fuelConsumption";

            public static final String MILEAGE = "mileage";

            private VehicleInfo() throws InstantiationException {
                throw new InstantiationException("Instances of this type can not be created.");
            }
    }
}
