package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.Vector;

/**
 * <p>UserInfo holds a user code that is linked to a message.</p>
 */
public final class UserInfo
{
    private static final String TAG = "UserInfo";

    /**
     * <p>Constants for JSON messages.</p>
     */
    public static final class JSON
    {
        /** User code */
        public static final String CODE = "code";

        /** Flag if a user is currently signed on or not */
        public static final String SIGNEDON = "signedOn";

        /** Type of user-code Code */
        public static final String TYPE = "type";

        /**
         * <p>Private constructor. Instances of this type can not be created.</p>
         * @throws InstantiationException Thrown when called by anyone.
         */
        private JSON() throws InstantiationException {
            throw new InstantiationException("Instances of this type can not be created.");
        }
    }

    /** Unique ID, set in the database */
    private int mId;

    /** User code */
    private final String mCode;

    /** Flag if a user is currently signed on */
    private final boolean mSignedOn;

    /** Type of user-code Code */
    private final String mType;

    /**
     * mId stays 0 until toDatabase stores the row.
     */
    public UserInfo(final String code, final String type, final boolean signedOn)
    {
        mCode = code;
        mType = type;
        mSignedOn = signedOn;
    }

    /** <p>Create a UserInfo instance from the current row of the supplied cursor.</p>
     * <p>The cursor must return data matching {@link MessagingProviderInfo#USER_INFO_URI}.</p>
     */
    public UserInfo( final Cursor cursor )
    {
        // The cursor must be non-null and non-empty, and already positioned on the row to read.
        if ( cursor == null || cursor.getCount() <= 0 ) {
            throw new IllegalArgumentException("invalid cursor");
        }
        mId = cursor.getInt(cursor.getColumnIndex("ID"));

        mCode = cursor.getString(cursor.getColumnIndex("code"));

        // Only the stored value 1 means signed on.
        mSignedOn = (1 == cursor.getInt(cursor.getColumnIndex("signedOn")));
        
        mType = cursor.getString(cursor.getColumnIndex("type"));
    }
    
    /**
     * <p>Get all userinfos that are related to a message.</p>
     * @param contentResolver Resolver for content providers
     * @param messageID Database ID to search userinfos for
     * @return List of userinfos related to the message.
     */
    public static List<UserInfo> getByMessageID(final ContentResolver contentResolver, final int messageID) {

        // The list is never null; it is empty when the query returns null or no rows.
        final List<UserInfo> atts = new Vector<UserInfo>();
        Cursor driverByMessageCursor = contentResolver.query(
                ContentUris.withAppendedId(MessagingProviderInfo.DRIVER_BY_MESSAGE_URI, messageID),
                null, null, null, null);
        if( driverByMessageCursor != null) {
            try {
                while( driverByMessageCursor.moveToNext() ){
                    // Each row must carry the same columns as USER_INFO_URI, or the column lookups
                    // fail.
                    final UserInfo info = new UserInfo(driverByMessageCursor);
                    atts.add(info);
                }
            } finally {
                driverByMessageCursor.close();
            }
        } else {
            Log.e(TAG, "Cursor returned null!");
        }
        return atts;
    }

    public static String toJSONString(final boolean value) {
        if(value) {
            return "true";
        } else {
            return "false";
        }
    }

    /** @return User type*/
    public String getType() {
        return mType;
    }

    /** @return User code */
    public String getCode()
    {
        return mCode;
    }

    /** @return Flag if a user is currently signed on or not */
    public boolean getSignedOn()
    {
        return mSignedOn;
    }
    
    /**
     * <p>Store the UserInfo in the database and link it to a message</p>
     * @param contentResolver Resolver for database access
     * @param messageID Database id of the related message
     * @return True if the user info was stored in the database.
     */
    public boolean toDatabase(final ContentResolver contentResolver, final long messageID)
    {
        boolean result = true;

        final ContentValues values = new ContentValues();
        values.put("code", mCode);
        values.put("messageID", messageID );
        values.put("signedOn", mSignedOn);
        values.put("type", mType);
        
        // Each call inserts a new row, so calling it twice for one message stores a duplicate.
        final Uri addUri = contentResolver.insert(MessagingProviderInfo.USER_INFO_URI, values);
        if (addUri == null) {
            result = false;
            Log.e(TAG, "Insert returned URI null!");
        } else {
            
            // Set the database ID
            mId = (int)ContentUris.parseId(addUri);
        }
        return result;
    }

    public int getId() {
        return mId;
    }

}
