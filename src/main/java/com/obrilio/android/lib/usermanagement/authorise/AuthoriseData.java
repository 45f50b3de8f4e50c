package com.obrilio.android.lib.usermanagement.authorise;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obrilio.android.lib.usermanagement.ResourceIds;
import com.obrilio.android.util.TimeHelper;

import java.util.ArrayList;

/**
 * Class used for saving and reading data from database, and managing auth states.
 */
public class AuthoriseData {

    private int sourceType; // also used as the row id of the auth status entry
    private AuthStatus status = AuthStatus.IDLE;
    private long lastUpdated;

    /**
     * Constructor that creates a new instance of this class with the status {@link AuthStatus#IDLE}.
     * @param sourceType The source type that will be assigned to this instance.
     */
    public AuthoriseData(int sourceType) {
        this.sourceType = sourceType;
    }

    //private constructor for converting from cursor
    private AuthoriseData(int sourceType, AuthStatus status, long lastUpdated) {
        this.sourceType = sourceType;
        this.status = status;
        this.lastUpdated = lastUpdated;
    }

    public int getSourceLabelId() {
        int stringRes;
        switch (sourceType) {
            case 1:
                stringRes = ResourceIds.info_slot_tach_one;
                break;
            case 2:
                stringRes = ResourceIds.info_slot_tach_two;
                break;
            default:
                stringRes = ResourceIds.info_slot_atx;
        }
        return stringRes;
    }

    public int getStatusMessageId() {
        return status.getMessageId(sourceType);
    }

    /**
     * Helper method to create an this class from a Cursor
     * @param cursor A cursor to use to load the data from. The first three columns must be the auth type, auth status and auth time.
     * @return a new instance of this class, populated with values from the cursor. This method does not close the cursor.
     */
    public static AuthoriseData fromCursor(Cursor cursor) {
        return new AuthoriseData(cursor.getInt(0), AuthStatus.fromCode(cursor.getInt(1)), cursor.getLong(2));
    }

    /**
     * Gets the contents as a MatrixCursor, see {@link AuthoriseData#newCursor()} and {@link AuthoriseData#addToCursor}.
     * @return A new MatrixCursor. It is assumed the caller of this method will take responsibility of closing the Cursor;
     */
    public Cursor toCursor() {
        MatrixCursor cursor = newCursor();
        addToCursor(cursor);
        return cursor;
    }

    /**
     * @return a MatrixCursor with the correct columns can be passed to {@link AuthoriseData#addToCursor} to add this cursor with data from this object.
     */
    public static MatrixCursor newCursor() {
        return new MatrixCursor(new String[] {
                "authType",
                "authStatus",
                "authTime"
        });
    }

    /**
     * Add the data from this object to a MatrixCursor.
     * @param cursor A MatrixCursor that will be populated, must have the three columns created by {@link AuthoriseData#newCursor()}.
     */
    public void addToCursor(MatrixCursor cursor) {
        cursor.addRow(new String[] {
                String.valueOf(sourceType),
                status.getCodeString(),
                String.valueOf(lastUpdated)
        });
    }

    /**
     * Helper method to populate the fields from a ContentValues object.
     * @param values a contentValues with data for the authType, authStatus and authTime columns.
     */
    public void readValues(ContentValues values) {
        this.sourceType = values.getAsInteger("authType");
        this.status = AuthStatus.fromCode(values.getAsInteger("authStatus"));
        this.lastUpdated = values.getAsLong("authTime");
    }

    /**
     * Helper method to update the db for a single entry, using the sourceType and status values as parameters.
     */
    public void saveToDatabase(Context context) {
        Uri uri = ContentUris.withAppendedId(UserManagementContract.AUTH_STATUS_URI, sourceType);
        context.getContentResolver().update(uri, toContentValues(), null, null);
    }

    public void updateStatus(Context context, AuthStatus authStatus) {
        this.status = authStatus;
        lastUpdated = System.currentTimeMillis();
        saveToDatabase(context);
    }

    /**
     * Returns the data present in this object as a ContentValues object for use with db operations.
     * @return ContentValues object, will contain the authType, authStatus and authTime columns.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("authType", sourceType);
        values.put("authStatus", status.getCode());
        values.put("authTime", lastUpdated);
        return values;
    }

    /**
     * Helper method to populate an ArrayList of this class, and closes the cursor.
     * @param cursor A Cursor to load data from. The first three columns must be the auth type, auth status and auth time.
     * @return A new ArrayList populated with instances of this class, or empty if the passed cursor was null. This will also always be non-null.
     */
    public static ArrayList<AuthoriseData> listFromCursor(Cursor cursor) {
        ArrayList<AuthoriseData> result = new ArrayList<AuthoriseData>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public int getSourceType() {
        return sourceType;
    }

    public AuthStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        TimeHelper th = new TimeHelper(lastUpdated);
        return "AuthoriseData:[" +
                "SourceType:" + sourceType +
                ", AuthStatus:" + status +
                " last updated: " + th.toDateString() +
                "]";
    }
}
