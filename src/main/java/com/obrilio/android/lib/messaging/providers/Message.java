/*
 * Models one row of the message table together with its details, attachments, GPS attachment and
 * header users, and moves it between memory and the messaging content provider. A message is built
 * from a first detail, a bare type code, an incoming JSON type string plus a "fleet.box" source
 * ID, or a cursor row. toDatabase inserts a new row and then writes its children under the new id,
 * rolling the row back if any child fails. save updates an existing row. get, getAllDetails,
 * getAttachments and loadUserRowsFromDB read it back, all keyed on mId, so a message must be
 * stored or loaded before these queries return anything.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obrilio.android.lib.messaging.MessageStrings;
import com.obrilio.android.lib.messaging.exceptions.MessageFormatException;
import com.obrilio.android.util.HashCodes;
import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Fulfils ContentObject through toDatabase. Its instance fields mirror the message table columns
 * that the cursor constructor reads and toDatabase writes.
 */
public class Message implements ContentObject {

     private static final String EXCEPTION_NO_DEST = "No destination given!";
    private static final String TAG = "Message";

    public static final String OBD_MESSAGE = "obdmsg";
    public static final String HOME_BASE_MESSAGE = "hbmsg";
    /**
     * Sentinel for "no destination chosen". toDatabase swaps it for the provider's default
     * destination, checkForDuplicates skips its query, and replyTo and followUp reject it.
     */
    public static final int DEFAULT_EMPTY_DESTINATION_ID = 1000;
    private int mDestinationID = DEFAULT_EMPTY_DESTINATION_ID;

    /**
     * Key names and type strings for the JSON form of a message. Within this class only the
     * MessageTypeIn values are read, by the incoming-message constructor.
     */
    public static final class JSON {

        public static final String REPLY_TO = "replyTo";
        public static final String SOURCE_ID = "sourceID";
        public static final String TRANSACTION_ID = "transactionID";
        public static final String TYPE = "msgType";
        public static final String PRIORITY = "priority";
        public static final String CREATION = "creation";
        public static final String REFERENCES = "references";
        public static final String TEST_DIRECTION = "direction";

        public static final String GPS_ELEMENT = "gps";
		public static final String VEHICLE = "vehInfo";
        public static final String DRIVERS = "drivers";

        public static final String DETAILS = "details";
        public static final String ATTACHMENTS = "attachments";


        public static final String UPDATES = "updates";
        public static final String ID = "ID";

        /**
         * Incoming type strings, which the incoming constructor maps to numeric types: delete to
         * 13, setting to 17, text to 1 and "to" to 2.
         */
        public static final class MessageTypeIn {
            public static final String CONFIRMATION = "confirmation";
            public static final String TEXT_MESSAGE = "text";
            public static final String TRANSPORT_ORDER = "to";
            public static final String DELETE_MESSAGE = "delete";

			public static final String SETTING_MESSAGE = "setting";
        }

        public static final class MessageDetailType {

            public static final String TEXT_MESSAGE = "txt";
            public static final String DELETE_MESSAGE = "delete";
            public static final String TRANSPORT_ORDER = "to";
            public static final String SETTING_MESSAGE = "setting";


        }

        /**
         * Type strings for messages going out. Several of them repeat MessageTypeIn values, such
         * as "confirmation", "text", "setting" and "delete".
         */
        public static final class MessageTypeOut {

            public static final String CONFIRMATION = "confirmation";
            public static final String TEXT_MESSAGE = "text";
            public static final String FILE_DATA = "filedata";
            public static final String GPS_TYPE = "gps";
            public static final String EVENT = "event";
            public static final String JUSTIFICATION = "justification";

            public static final String DIAGNOSTIC = "diagnostic";
            public static final String WRITE_CONFIRMATION = "writeConfirmation";

            public static final String SETTING = "setting";

			public static final String DELETE_MESSAGE = "delete";
        }
    }

    private static final String EXCEPTION_INCORRECT_MSG_REF = "Incorrect message reference given!";
    /**
     * Status code stored in the "status" column. When it is 0 together with direction 0,
     * toDatabase runs the staged insert.
     */
    private int mStatus;
    private int mRetry;
    private int mProtocol;
    private int mPriority;
    /**
     * Direction 1 means incoming, as isIncoming and getSender test. Direction 0 is what toDatabase
     * and retry treat as outgoing.
     */
    private int mDirection;
    /**
     * Stays -1 until toDatabase inserts the row or a cursor supplies it. Every child query and
     * save use it as the message key.
     */
    private int mId;
    private int mPreferredNetwork;
    private long mLatestSendTime;
    /**
     * Cache filled only by queryDestination. It is not refreshed when mDestinationID changes
     * later.
     */
    private Destination mDestination;

    /**
     * Null means no reference; it is written as is to "refTo". followUp and setReference accept
     * only values of zero or more.
     */
    private Integer mReferences;
    private Integer mUpdates;

    private String mMessageTime;
    private String mCreationTime;
    private String mReplyTo;

    /**
     * In-memory attachments. For a stored message they stay empty until
     * getAttachments(ContentResolver) has filled them.
     */
    private final List<Attachment> mAttachments = new Vector<>();
    private final List<MessageDetail> mDetails = new Vector<>();


    /**
     * -1 means no vehicle info, and toDatabase then leaves the "vehInfo" column out of the insert.
     */
    private int mVehicleInfoID = -1;
    /**
     * 0 means no GPS row. It is set from the GPS insert in toDatabase or from the "gpsInfo"
     * column.
     */
    private long mGPSMessageId;
    private GPSAttachment mGPSAttachment;
    /**
     * Set by the first getAttachments(ContentResolver) call. It guards both getAttachments
     * overloads.
     */
    private boolean mAttachmentsQueried =false;

    private int mMessageType;

	/**
	 * Null means no header users. A non-null list, even an empty one, makes hasHeaderUsers true
	 * and routes the insert to MESSAGE_WITH_USERS_URI.
	 */
	private List<UserInfo> mHeaderUsers = null;


    /**
     * Builds an unsaved message, not incoming, on the default-empty destination. Its type is taken
     * from the detail, and the detail is linked back through addMessageDetail. A null detail
     * throws IllegalArgumentException.
     */
    public Message(MessageDetail detail) {
        mId = -1;
        mLatestSendTime = 0;
        mPreferredNetwork = -1;
        mStatus = 0;
        mRetry = 0;
        mPriority = 0;
        mDirection = 0;

        mProtocol = 0;
        mDestinationID = DEFAULT_EMPTY_DESTINATION_ID;
        mReplyTo = null;

        mUpdates = null;
        mReferences = null;
        mMessageTime = null;
        mCreationTime = null;

        mGPSMessageId = 0;
        mVehicleInfoID = -1;

        if (detail==null) {
            throw new IllegalArgumentException("No MessageDetail given for message!");
        }

        mMessageType = detail.getType();
        addMessageDetail( detail );
    }

    /**
     * Package-private variant with no details; the caller supplies the numeric type directly.
     */
    Message(int type) {
        mId = -1;
        mLatestSendTime = 0;
        mPreferredNetwork = -1;
        mStatus = 0;
        mRetry = 0;
        mPriority = 0;
        mDirection = 0;

        mProtocol = 0;
        mDestinationID = DEFAULT_EMPTY_DESTINATION_ID;
        mReplyTo = null;

        mUpdates = null;
        mReferences = null;
        mMessageTime = null;
        mCreationTime = null;

        mGPSMessageId = 0;
        mVehicleInfoID = -1;

        mMessageType = type;
    }

    /**
     * Builds an incoming message (direction 1, status 4) from a JSON type string. The destination
     * lookup touches the database, so this must run off the main thread. An unknown type throws
     * only after that lookup. mMessageTime is left unset here, and toDatabase later fills it with
     * the creation time.
     */
    public Message(ContentResolver cr, String sourceID, String messageType) {
        mId = -1;
        mLatestSendTime = 0;
        mPreferredNetwork = -1;
        mRetry = 0;
        mProtocol = 0;
        mReplyTo = null;

        mUpdates = null;
        mReferences = null;

        mGPSMessageId = 0;
        mVehicleInfoID = -1;

        // Resolves "fleet.box" to a destination id; see getDestinationFromSource for the
        // fallbacks.
        mDestinationID = getDestinationFromSource( sourceID, cr );
        mStatus = 4;
        mCreationTime = null;
        mDirection = 1;

        if (JSON.MessageTypeIn.DELETE_MESSAGE.equals( messageType )) {
            mMessageType = 13;
        } else if (JSON.MessageTypeIn.SETTING_MESSAGE.equals( messageType )) {
            mMessageType = 17;
        } else if (JSON.MessageTypeIn.TEXT_MESSAGE.equals( messageType )) {
            mMessageType = 1;
        } else if (JSON.MessageTypeIn.TRANSPORT_ORDER.equals( messageType )) {
            mMessageType = 2;
        } else {
            throw new IllegalArgumentException( "Unknown incoming message type: " + messageType );
        }
        mPriority = 0;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto one. An empty
     * or null cursor throws. A null "refTo" becomes null and a null "vehInfo" becomes -1; other
     * columns are read without null checks.
     */
    public Message(Cursor cursor) {

        if (cursor==null|| cursor.getCount()<=0) {
            throw new IllegalArgumentException("No cursor given for message!");
        }


        mId = cursor.getInt(cursor.getColumnIndex( "MID" ));
        mStatus = cursor.getInt(cursor.getColumnIndex( "status" ));
        mRetry = cursor.getInt(cursor.getColumnIndex( "tried" ));
        mProtocol = cursor.getInt(cursor.getColumnIndex( "protocol" ));
        mPriority = cursor.getInt(cursor.getColumnIndex( "priority" ));
        mDestinationID = cursor.getInt(cursor.getColumnIndex( "destinationID" ));
        mDirection = cursor.getInt(cursor.getColumnIndex( "direction" ));
        mReplyTo = cursor.getString(cursor.getColumnIndex( "replyTo" ));
        mMessageTime = cursor.getString(cursor.getColumnIndex( "messageTime" ));
        mCreationTime = cursor.getString(cursor.getColumnIndex( "creationTime" ));
        mReferences = cursor.isNull(cursor.getColumnIndex( "refTo" )) ? null : cursor.getInt(cursor.getColumnIndex( "refTo" ));
        mVehicleInfoID = cursor.isNull(cursor.getColumnIndex( "vehInfo" )) ? -1 : cursor.getInt(cursor.getColumnIndex( "vehInfo" ));
        mMessageType = cursor.getInt(cursor.getColumnIndex( "messageType" ));
        // Read as int, then widened to the long field.
        mGPSMessageId = cursor.getInt(cursor.getColumnIndex( "gpsInfo" ));
        mPreferredNetwork = cursor.getInt(cursor.getColumnIndex("prefferedNetwork"));
        mLatestSendTime = cursor.getLong(cursor.getColumnIndex("latestSendingTime"));
    }

    public final int getId() {
        return mId;
    }

    /**
     * Returns null for an unsaved message, and also for id 0, because only ids above 0 build a row
     * URI.
     */
    public Uri getUri() {
        if (mId>0) {
            return ContentUris.withAppendedId( MessagingProviderInfo.MESSAGE_URI, mId );
        }
        return null;
    }

    public final int getPreferredNetwork() {
        return mPreferredNetwork;
    }

    public void setPreferredNetwork(int preferredNetwork) {
        mPreferredNetwork = preferredNetwork;
    }

    public final long getLatestSendTime() {
        return mLatestSendTime;
    }

    public void setLatestSendTime(long latestSendTime) {
        mLatestSendTime = latestSendTime;
    }

    public final void setStatus(int status) {
        mStatus = status;
    }

    public final int getStatus() {
        return mStatus;
    }

    public final void setRetry(int retry) {
        mRetry = retry;
    }

    public final int getRetry() {
        return mRetry;
    }

    public void increaseRetry() {
        mRetry++;
    }

    public final int getPriority() {
        return mPriority;
    }

    public final void setPriority(int priority) {
        mPriority = priority;
    }


    public final void setDirection(int direction) {
        mDirection = direction;
    }

    public final boolean isIncoming() {
        return (mDirection == 1);
    }


    /**
     * Returns the live list, so changes made by the caller show up in later toDatabase and save
     * calls.
     */
    public final List<MessageDetail> getDetails() {
        return mDetails;
    }

    /**
     * Maps a source ID of the form "digits.digits" to a destination row. For example, "12.345"
     * gives fleet 12 and box 345 and queries destinationFleetID=12 AND destinationBoxID=345. A
     * matching row yields its DestID, no match yields the provider's default destination, and a
     * malformed ID or a null cursor falls through to 1. sourceID must be non-null, and a digit run
     * too large for int throws NumberFormatException.
     */
    public static int getDestinationFromSource(String sourceID, ContentResolver cr) {
        ThreadChecks.assertNotMainThread( "Message::getDestinationFromSource()" );

        int destinationID;

        if (sourceID.matches( "^\\d+\\.\\d+$" )) {
            int fleetID = Integer.valueOf( sourceID.split( "\\." )[0] );
            int boxID = Integer.valueOf( sourceID.split( "\\." )[1] );

            String selection = "destinationFleetID" + "=" + fleetID
                    + " AND " + "destinationBoxID" + "=" + boxID;

            Cursor destinations = cr.query( MessagingProviderInfo.DESTINATION_URI, new String[]{
                    "DestID"
            }, selection, null, null );

            if (destinations!= null) {
                try {
                    // Only the first matching row is used if several destinations share the fleet
                    // and box.
                    if (destinations.getCount()>0) {
                        destinations.moveToFirst();
                        destinationID = destinations.getInt( destinations.getColumnIndex( "DestID" ) );
                    } else {
                        Log.e( TAG, "No destination found for sourceID " + sourceID + " using default destination!" );
                        destinationID = MessagingProviderInfo.getDefaultDestinationID( cr );
                    }
                } finally {
                    destinations.close();
                }

                return destinationID;
            }
        } else {
            Log.e( TAG, "Malformed sourceID " + sourceID );
        }


        // Fallback for a malformed sourceID or a null query cursor.
        return 1;
    }

    /**
     * Returns true as soon as any detail reports a duplicate for this destination. With the
     * sentinel destination no query runs and the result is false.
     */
    public boolean checkForDuplicates(ContentResolver cr) {
        ThreadChecks.assertNotMainThread( "Message::checkForDuplicates()" );
        if (mDestinationID!= DEFAULT_EMPTY_DESTINATION_ID) {
            for (MessageDetail detail : mDetails) {
                if(detail.checkForDetailDuplicated( cr, mDestinationID )){
                    return true;
                };
            }
            return false;
        }

        Log.w( TAG, "mDestinationID is empty, cannot check for duplicates" );
        return false;
    }


    /**
     * Inserts a new message row and then its header users, details and attachments under the new
     * id. Must run off the main thread. It returns true only if every step succeeded; otherwise
     * the message row is deleted again and false is returned. Calling it overwrites mCreationTime
     * and sets mId.
     */
    @Override
    public boolean toDatabase(ContentResolver cr) {
        ThreadChecks.assertNotMainThread( "Message::toDatabase()" );

        // Must happen before "destinationID" is put below. 1000 is replaced by the default
        // destination, while any other negative id throws.
        if (mDestinationID== DEFAULT_EMPTY_DESTINATION_ID) {
            mDestinationID = MessagingProviderInfo.getDefaultDestinationID( cr ) ;
            Log.w( TAG, "No Destination ID set, sending to default destination " +  mDestinationID);
        } else if (mDestinationID<0) {
            throw new IllegalArgumentException( "No destination ID set!" );
        }

        //Insert GPS information
        if (mGPSAttachment!= null) {
            Uri gpsUri = mGPSAttachment.toDatabase( cr );
            if (gpsUri!=null) {
                mGPSMessageId = ContentUris.parseId( gpsUri );
            }
        }

        //Set creation time to now
        TimeHelper creationTime = TimeHelper.now();
        mCreationTime = creationTime.toDateString();

        //If message time is empty then set it to creation time
        if(mMessageTime == null){
            mMessageTime = creationTime.toDateString();
        }


        ContentValues parameters = new ContentValues();

        boolean updateStatusAfterInsertion = false;
        // For example, a new outgoing message with status 0 is inserted with status -1. Only after
        // every detail and attachment is saved is the row updated to status 0, so a reader never
        // sees a half-written message with status 0.
        if(mStatus == 0 && mDirection == 0){
            //a new outgoing message is stored with status -1 until all its parts are saved
            parameters.put( "status",  -1 );
            //enable boolean for updating status in the end after save message into database
            updateStatusAfterInsertion = true;
        }else{
            parameters.put( "status", mStatus );
        }

        parameters.put( "tried", mRetry );
        parameters.put( "protocol", mProtocol );
        parameters.put( "destinationID", mDestinationID );
        parameters.put( "priority", mPriority );
        parameters.put( "direction", mDirection );

        parameters.put( "replyTo", mReplyTo );
        parameters.put( "refTo", mReferences );
        parameters.put( "messageTime", mMessageTime );
        parameters.put( "messageType", mMessageType );
        parameters.put( "creationTime", mCreationTime );
        parameters.put( "updates", mUpdates );

        parameters.put( "prefferedNetwork", mPreferredNetwork );
        parameters.put( "latestSendingTime", mLatestSendTime );

        Uri insertUri;

		// The users URI is chosen whenever the header-user list exists, even when that list is
		// empty.
		if (hasHeaderUsers()) {
            insertUri = MessagingProviderInfo.MESSAGE_WITH_USERS_URI;
        } else {
            insertUri = MessagingProviderInfo.MESSAGE_URI;
        }

        // Optional columns are omitted rather than written as 0 or -1 when they hold their "none"
        // values.
        if (mGPSMessageId >0) parameters.put( "gpsInfo", mGPSMessageId );
        if (mVehicleInfoID>=0) parameters.put( "vehInfo", mVehicleInfoID );

        Uri uri = cr.insert( insertUri, parameters );

        if (uri != null) {

            // Children below need this id as their foreign key.
            mId = (int) ContentUris.parseId( uri );

            if (hasHeaderUsers()) {
                // Results of the header-user inserts are not checked, so these alone never trigger
                // the rollback.
                for (UserInfo headerUser : getHeaderUsers()) {
                    headerUser.toDatabase( cr, mId );
                }
            }
            //Insert Message Details

            boolean someDetailsNotInserted = false;
            // Stops at the first failed detail. The remaining details and all attachments are then
            // skipped, and the rollback runs.
            for (MessageDetail detail : mDetails) {
                if (!detail.toDatabase( mId, -1, -1, this, cr )) {
                    Log.w( TAG, "Error inserting messageDetail" );
                    someDetailsNotInserted = true;
                    break;
                }
            }


            //Insert Attachments to this Message
            boolean someFilesNotInserted = false;
            if (!someDetailsNotInserted) {
                for (Attachment attachment : mAttachments) {
                    // The final true argument is passed to every attachment insert from this
                    // method.
                    if (!attachment.toDatabase( cr, mId, true )) {
                        Log.w( TAG, "Failed to save attachment!" + attachment.getContentType() + " " + attachment.getComment() );
                        someFilesNotInserted = true;
                        break;
                    }
                }
                if (!someFilesNotInserted) {

                    //update status
                    if(updateStatusAfterInsertion) {
                        ContentValues updatedValues = new ContentValues();
                        updatedValues.put( "status", mStatus );
                        // An update count other than 1 is treated as a failed save, reusing the
                        // attachment flag so that the rollback below runs.
                        if(cr.update( uri, updatedValues, null, null )!=1){
                            someFilesNotInserted = true;
                        }
                    }
                    if(!someFilesNotInserted) {
                        return true;
                    }
                }
            }

            //rollback insertion if problems with inserting
            cleanupMsgItem( cr, uri );
        } else {
            Log.e( TAG, "Error inserting message into database!" );
        }

        return false;
    }

    /**
     * Deletes the message row at the given URI, logging it first. Must run off the main thread.
     */
    private static void cleanupMsgItem(ContentResolver cr, Uri uri) {
        ThreadChecks.assertNotMainThread( "Message::cleanupMsgItem()" );
        Log.e( TAG, "Insertion failed: Cleaning up message with uri: '" + uri + "'" );
        cr.delete( uri, null, null );
    }

    /**
     * Acts only when status is 1 and direction is 0. It resets the retry count and status to 0,
     * then persists through save, whose result is not reported. Any other state just logs an
     * error.
     */
    public void retry(ContentResolver cr) {
        if (mStatus==1 && mDirection == 0) {
            this.mRetry = 0;
            this.mStatus = 0;
            save( cr );
        } else {
            Log.e( TAG, "Cannot retry a message that was not OUTGOING and FAILED" );
        }

    }

    /**
     * Updates only status, tried, protocol, destinationID, priority and the two network columns of
     * an existing row. Direction, times, type and references are not touched, and attachments are
     * not saved. Every detail is saved even after one fails. The result is true only if exactly
     * one row changed and no detail failed. An unsaved message (mId -1) logs and returns false.
     */
    public boolean save(ContentResolver cr) {
        ThreadChecks.assertNotMainThread( "Message::save()" );

        // Id 0 passes this check, unlike getUri, which needs an id above 0.
        if (mId>-1) {
            ContentValues params = new ContentValues();
            Uri u = ContentUris.withAppendedId( MessagingProviderInfo.MESSAGE_URI, mId );

            params.put( "status", mStatus );
            params.put( "tried", mRetry );
            params.put( "protocol", mProtocol );
            params.put( "destinationID", mDestinationID );
            params.put( "priority", mPriority );

            params.put( "prefferedNetwork", mPreferredNetwork );
            params.put( "latestSendingTime", mLatestSendTime );

            int rows = cr.update( u, params, null, null );
            if (rows==1) {
                int nrNotUpdated = 0;
                //Move on to detail objects
                for (MessageDetail detail : mDetails) {
                    if (!detail.save( cr )) {
                        nrNotUpdated++;
                    }
                }

                if (nrNotUpdated==0) {
                    return true;
                }

            } else {
                Log.w( TAG, rows + " rows updated!" );
            }

        } else {
            Log.e( TAG, "Message can't be updated if it hasn't been saved yet!" );
        }
        return false;
    }

    public String getMessageTime() {
        return this.mMessageTime;
    }

    public int getMessageID() {
        return this.mId;
    }

    public void setMessageID(int id){
        mId = id;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public Integer getReferences() {
        return mReferences;
    }

    public int getVehicleID() {
        return mVehicleInfoID;
    }


    public boolean isAttachmentsQueried() {
        return mAttachmentsQueried;
    }

    /**
     * Looks up the destination's name. The localized "unknown" string is kept when the cursor is
     * null or no row matches.
     */
    private String getSenderName(Context ctx) {

        Uri destinationUri = MessagingProviderInfo.DESTINATION_URI;

        String name = ctx.getResources().getString( MessageStrings.str_unknown );

        Cursor cursor = ctx.getContentResolver().query(
                destinationUri,
                new String[]{
                        "name",
                },
                "DestID" + "=" + mDestinationID,
                null, null
        );

        if (cursor!= null) {
            try {
                if (cursor.getCount()>0) {
                    cursor.moveToFirst();
                    name = cursor.getString( cursor.getColumnIndex( "name" ) );
                }
            } finally {
                cursor.close();
            }
        }
        return name;

    }




    /**
     * When a GPS id is set, reloads the GPS row on each call and replaces the cached attachment.
     * If the row is missing, the previous value is kept. With no GPS id it returns whatever
     * addGPSInfo stored, possibly null.
     */
    public GPSAttachment getGPSAttachment(ContentResolver cr) {
        if (mGPSMessageId>0) {

            Uri gpsUri = ContentUris.withAppendedId( MessagingProviderInfo.GPSMESSAGE_URI, mGPSMessageId );

            Cursor cursor = cr.query( gpsUri,null,null,null,null );

            if (cursor!=null) {
                try {
                    if (cursor.moveToFirst()) {
                        mGPSAttachment = new GPSAttachment( cursor );
                    } else {
                        Log.e( TAG, "GPS with id " + mGPSMessageId + " not found for this Message!");
                    }
                } finally {
                    cursor.close();
                }
            } else {
                Log.w( TAG, "No GPS attached to this Message!" );
            }
        }

        return mGPSAttachment;
    }


    /**
     * Expects mCreationTime to be set, either by toDatabase, a cursor or setCreationTime.
     */
    public String getCreationDateTime(String format) {
        TimeHelper tDate = TimeHelper.parseDate( this.mCreationTime );
        return tDate.formatTime( format );
    }

    /**
     * Returns null instead of formatting when no message time is set.
     */
    public String getMessageDateTime(String format) {
        if (this.mMessageTime!= null ) {
            TimeHelper tDate = TimeHelper.parseDate( this.mMessageTime );
            return tDate.formatTime( format );
        }
        return null;
    }

    /**
     * Stores the same date-string form that toDatabase writes for the creation time.
     */
    public void setMessageTime(long mills) {
        mMessageTime = new TimeHelper(mills).toDateString();
    }

    public void setMessageTime(String messageTime) {
        mMessageTime = messageTime;
    }

    /**
     * Queries the destination once and caches it. Must run off the main thread.
     */
    public Destination queryDestination(ContentResolver cr) {
        ThreadChecks.assertNotMainThread( TAG );
        if (mDestination==null) {
            mDestination = Destination.get( mDestinationID, cr );
        }

        return mDestination;
    }

    /**
     * Returns only the cached destination, which is null unless queryDestination ran first.
     */
    public Destination getDestination() {

        if(mDestination==null) {
            Log.w( TAG, "Destination requested was null!" );
        }
        return mDestination;
    }


    public final int getType() {
        return mMessageType;
    }

    /**
     * Builds a new list on each call from text-message rows whose detail belongs to this message
     * id. The result is not added to mDetails.
     */
    public List<TextMessage> getTextMessageDetails(ContentResolver cr) {

        List<TextMessage> textDetails = new Vector<>();

        Cursor c = cr.query( MessagingProviderInfo.TEXTMESSAGE_URI, null, "messageDetail" + "." + "messageID" + " = ?", new String[]{String.valueOf( mId )}, null );

        if (c != null) {
            try {
                while (c.moveToNext()) {
                    TextMessage dest = new TextMessage( c, cr );
                    textDetails.add( dest );
                }
            } finally {
                c.close();
            }
        } else {
            Log.e( TAG, "Empty cursor returned!" );
        }
        return textDetails;
    }

    /**
     * Priority value 2 is what counts as a priority message here.
     */
    public boolean isPriorityMessage() {
        return this.mPriority == 2;
    }

    /**
     * The first call replaces the in-memory list with the stored rows, discarding attachments
     * added with addAttachment. The flag is set even when the cursor is null, so later calls
     * return the cached list without querying again.
     */
    public List<Attachment> getAttachments(ContentResolver cr) {
        if (!mAttachmentsQueried) {
            String select = "messageID" + " = ?";
            String[] params = new String[]{String.valueOf( mId )};

            Cursor c = cr.query( MessagingProviderInfo.ATTACHMENT_URI, null, select, params, null );
            if (c != null) {
                try {
                    mAttachments.clear();
                    while (c.moveToNext()) {
                        Attachment a = new Attachment( c );
                        mAttachments.add( a );
                    }
                } finally {
                    c.close();
                }
            }
            mAttachmentsQueried = true;
        }

        return mAttachments;
    }

    /**
     * For a stored message this throws until getAttachments(ContentResolver) has run. For an
     * unsaved message (mId -1) it returns the attachments added in memory.
     */
    public List<Attachment> getAttachments() {
        if (mId != -1 && !mAttachmentsQueried) {
            throw new UnsupportedOperationException( "Attachments not yet queried!" );
        }
        return mAttachments;
    }

    /**
     * Counts only the in-memory list, so a stored message reports 0 until its attachments have
     * been queried.
     */
    public int nrOfAttachments() {
        return mAttachments.size();
    }

    public final void addAttachment(Attachment a) {
        if (a !=null) {
            mAttachments.add( a );
        } else {
            throw new IllegalArgumentException( "Attachment is null!" );
        }
    }

    /**
     * Replaces any earlier GPS attachment, logging a warning; null clears it.
     */
    public final void addGPSInfo(GPSAttachment gps) {
        if (mGPSAttachment !=null) {
            Log.w( TAG, "Overwriting GPS message!" );
        }
        mGPSAttachment = gps;
    }

    /**
     * Linking the detail back through setData lets the detail refer to this message; both the
     * constructor and getAllDetails rely on it.
     */
    public final void addMessageDetail(MessageDetail detail) {
        mDetails.add( detail );
        detail.setData( this );
    }

    public static final Message get(int msgId, ContentResolver cr) {
        Uri uri = ContentUris.withAppendedId( MessagingProviderInfo.MESSAGE_URI, msgId );
        return get(uri, cr);
    }

    /**
     * Builds a message from the first row at uri and loads its header users. It returns null on a
     * null or empty cursor. Details and attachments are not loaded; use getAllDetails and
     * getAttachments for those.
     */
    public static final Message get(Uri uri, ContentResolver cr) {

        Message message = null;

        Cursor cursor = cr.query( uri,null,null,null,null );

        if (cursor!= null) {
            try {
                if (cursor.moveToFirst()) {
                    message = new Message( cursor );
                    message.loadUserRowsFromDB(cr);
                } else {
                    Log.w( TAG, "Empty cursor returned!" );
                }
            } finally {
                cursor.close();
            }
        } else {
            Log.e( TAG, "Cursor was null!" );
        }


        return message;
    }

    /**
     * Loads each stored detail of this message by its type code and appends it to mDetails. Types
     * 12 and 20 both load as DataDetail. Unknown types, or details that fail to load, are logged
     * and skipped. Calling it twice adds the details again.
     */
    public void getAllDetails(ContentResolver cr) throws MessageFormatException {
        // Get all message detail records
        Cursor details = cr.query( MessagingProviderInfo.MESSAGE_DETAIL_URI,
                new String[]{"MDID", "type"},
                "messageID" + " = ?",
                new String[]{String.valueOf(mId)}, null );

        if (details != null) {
            try {
                while (details.moveToNext()) {
                    // Column indexes follow the projection above: 0 is MDID and 1 is type.
                    long mid = details.getLong( 0 );
                    int type = details.getInt( 1 );
                    MessageDetail d = null;

                    switch (type) {
                        case 1:

                            d = TextMessage.get( cr, mid );
                            break;
                        case 2:

                            d = TransportOrder.get( cr, mid );
                            break;
                        case 5:

                            d = JustificationMessage.get( cr, mid );
                            break;
                        case 6:

                            d = EventMessage.get( cr, mid );
                            break;
                        case 12:

                            d = DataDetail.get( cr, mid );
                            break;
                        case 20:

                            d = DataDetail.get( cr, mid );
                            break;
                        case 13:

                            d = DeleteMessages.get( cr, mid );
                            break;
                        case 17:
                            d = SettingMessage.get( cr, mid );
                            break;

                        case 16:
                            d = DiagnosticMessage.get( cr, mid );
                            break;
                        default:

                            Log.e( TAG, "MessageDetail type not recognized: " + type );
                            break;
                    }

                    if (d != null) {
                        addMessageDetail( d );
                    } else {
                        Log.e( TAG, "MessageDetail not retrieved: Type: " + type + " Id: " + mid );
                    }
                }
            } finally {
                details.close();
            }
        }
    }

    /**
     * Incoming messages show the destination's name, looked up through the database. Any other
     * direction shows the localized "me" string.
     */
    public String getSender(Context ctx) {
        if (mDirection==1) {
            return getSenderName( ctx );
        } else {
            return ctx.getResources().getString( MessageStrings.str_me );
        }
    }

    public String getCreationTime() {
        return mCreationTime;
    }

    public void setDestinationId(int destinationID) {
        mDestinationID = destinationID;
    }

    public int getDestinationId() {
        return mDestinationID;
    }


    /**
     * Checks run in this order: a negative destination, then the sentinel 1000, then an empty or
     * null messageID. Each throws before any field changes, so a failed call leaves the message
     * untouched.
     */
    public void replyTo(String messageID, int destinationID) {
        if (destinationID<0) {
            throw new IllegalArgumentException(EXCEPTION_NO_DEST);
        }
        if (destinationID== DEFAULT_EMPTY_DESTINATION_ID) {
            throw new IllegalArgumentException("The destination in a reply cannot be the default homebase!");
        }
        if (TextUtils.isEmpty(messageID)) {
            throw new IllegalArgumentException(EXCEPTION_INCORRECT_MSG_REF);
        }

        mReplyTo = messageID;
        mDestinationID = destinationID;
    }

    /**
     * Same checks as replyTo, but the reference must be zero or more. Both fields are set only
     * after all checks pass.
     */
    public void followUp(int reference, int destinationID) {
        if (destinationID<0) {
            throw new IllegalArgumentException(EXCEPTION_NO_DEST);
        }
        if (destinationID== DEFAULT_EMPTY_DESTINATION_ID) {
            throw new IllegalArgumentException("The destination in a follow up cannot be the default homebase!");
        }
        if (reference<0) {
            throw new IllegalArgumentException(EXCEPTION_INCORRECT_MSG_REF);
        }

        mReferences = reference;
        mDestinationID = destinationID;
    }

    public void setReference(int reference) {
        if (reference<0) {
            throw new IllegalArgumentException("Incorrect message reference " + reference + " given!");
        }

        mReferences = reference;
    }


    public String getReplyTo() {
        return mReplyTo;
    }

    public void setReplyTo(String mReplyTo) {
        this.mReplyTo = mReplyTo;
    }

    /**
     * Compares ids, status fields, times, references, the GPS attachment and the cached
     * destination. Details, attachments, header users, preferred network and latest send time are
     * ignored.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this != object) {
            if (!(object instanceof Message)) {
                result = false;
            } else {
                Message that = (Message) object;
                if (this.mId != that.mId || this.mStatus != that.mStatus || this.mRetry != that.mRetry
                       || this.mProtocol != that.mProtocol || this.mDestinationID != that.mDestinationID
                       || this.mPriority != that.mPriority || this.mDirection != that.mDirection
                       || this.mAttachmentsQueried != that.mAttachmentsQueried
                       || this.mVehicleInfoID != that.mVehicleInfoID || this.mGPSMessageId != that.mGPSMessageId
                       || this.mMessageType != that.mMessageType
                       || !HashCodes.equalsNullSafe(this.mGPSAttachment, that.mGPSAttachment)
                       || !HashCodes.equalsNullSafe(this.mReferences, that.mReferences)
                       || !HashCodes.equalsNullSafe(this.mUpdates, that.mUpdates)
                       || !HashCodes.equalsNullSafe(this.mReplyTo, that.mReplyTo)
                       || !HashCodes.equalsNullSafe(this.mMessageTime, that.mMessageTime)
                       || !HashCodes.equalsNullSafe(this.mCreationTime, that.mCreationTime)
                       || !HashCodes.equalsNullSafe(this.mDestination, that.mDestination)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Starts from 23 and folds in the same fields that equals compares, so equal messages get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = 23;
        result = HashCodes.hashBoolean(result, mAttachmentsQueried);
        result = HashCodes.hashObject(result, mCreationTime);
        result = HashCodes.hashObject(result, mDestination);
        result = HashCodes.hashInt(result, mDestinationID);
        result = HashCodes.hashInt(result, mDirection);
        result = HashCodes.hashObject(result, mGPSAttachment);
        result = HashCodes.hashLong(result, mGPSMessageId);
        result = HashCodes.hashInt(result, mId);
        result = HashCodes.hashObject(result, mMessageTime);
        result = HashCodes.hashInt(result, mMessageType);
        result = HashCodes.hashInt(result, mPriority);
        result = HashCodes.hashInt(result, mProtocol);
        result = HashCodes.hashObject(result, mReferences);
        result = HashCodes.hashObject(result, mReplyTo);
        result = HashCodes.hashInt(result, mRetry);
        result = HashCodes.hashInt(result, mStatus);
        result = HashCodes.hashObject(result, mUpdates);
        result = HashCodes.hashInt(result, mVehicleInfoID);
        return result;
    }


    @Override
    public String toString() {
        return "Message [mID=" + mId + ", mStatus=" + mStatus + ", mRetry="
                + mRetry + ", mProtocol=" + mProtocol + ", mDestinationID="
                + mDestinationID + ", mDestination="
                + mDestination + ", mPriority=" + mPriority + ", mDirection="
                + mDirection + ", mMessageTime=" + mMessageTime
                + ", mCreationTime=" + mCreationTime + ", mReplyTo=" + mReplyTo
                + ", mAttachments=" + mAttachments + ", mAttachmentsQueried="
                + mAttachmentsQueried + ", mUpdates=" + mUpdates
                + ", mReferences=" + mReferences + ", mDetails=" + mDetails
                + ", mVehicleInfoID=" + mVehicleInfoID + ", mGPSMessageId="
                + mGPSMessageId + ", mGPSAttachment=" + mGPSAttachment
                + ", mMessageType=" + mMessageType + "]";
    }

    public void setCreationTime(String creationTime) {
        mCreationTime = creationTime;
    }


	/**
	 * The list is created even when ui is null. A single null call therefore makes hasHeaderUsers
	 * true and changes which URI toDatabase inserts into.
	 */
	public void addHeaderUser( UserInfo ui ) {
        if (mHeaderUsers==null) {
            mHeaderUsers = new ArrayList<>();
        }
        if (ui!=null) {
            mHeaderUsers.add( ui );
        }
    }

    public boolean hasHeaderUsers() {
        return mHeaderUsers!=null;
    }

    public List<UserInfo> getHeaderUsers() {
        return mHeaderUsers;
    }

    /**
     * Queries users by mId. A non-empty result is appended to the existing list, so repeated calls
     * add duplicates, while an empty result resets the list to null.
     */
    public void loadUserRowsFromDB(ContentResolver cr) {
        List<UserInfo> headerUsers = UserInfo.getByMessageID( cr, getMessageID());
        if (headerUsers.size()>0) {
            if (mHeaderUsers==null) {
                mHeaderUsers = new ArrayList<>();
            }
            mHeaderUsers.addAll( headerUsers );
        } else {
            mHeaderUsers = null;
        }
    }

    public void setUpdates(int updatesId) {
        mUpdates = updatesId;
    }

    /**
     * Deletes the files attached to order items of justification details only. Other detail types
     * and mAttachments are left as they are, and per-item results are not used.
     */
    public void cleanAttachments(ContentResolver cr) {
        //Delete the files attached to order items of justification details
        for (MessageDetail messageDetail : mDetails) {
            if (messageDetail instanceof JustificationMessage) {
                for (OrderItem item : ((JustificationMessage) messageDetail).getOrderItemsList()) {
                    if(item.deleteAttachedFile( cr )){
                    }
                }
            }
        }
    }

}
