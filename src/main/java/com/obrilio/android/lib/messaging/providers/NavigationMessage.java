/*
 * Holds one immutable navigation target (latitude, longitude and an optional title), built from
 * values, from received JSON or from a cursor row. toDatabase inserts it as a navigation row tied
 * to a message detail id. Equality covers all three values: coordinates are compared by bit
 * pattern, and titles are compared with null allowed.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.HashCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A navigation target linked to a text message or transport order: a row of the navigation table
 * (ID, title, latitude, longitude, messageDetailID).
 */
public final class NavigationMessage {

    private static final String TAG = "NavigationMessage";

    /**
     * Keys read from the received JSON object.
     */
    public static final class JSON {
        public static final String TITLE = "title";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
    }

    private final double mLatitude;
    private final double mLongitude;
    private final String mTitle;

    public NavigationMessage(final double latitude, final double longitude, final String title) {
        mLatitude = latitude;
        mLongitude = longitude;
        mTitle = title;
    }

    /**
     * Latitude and longitude are required; the title is optional.
     */
    public NavigationMessage(final JSONObject json) throws JSONException {
        // getDouble throws JSONException when a key is missing or its value cannot be read as a
        // number, so a target without coordinates is rejected rather than kept at 0,0.
        mLatitude = json.getDouble(JSON.LATITUDE);
        mLongitude = json.getDouble(JSON.LONGITUDE);
        // A missing title stays null, and toDatabase stores it as SQL NULL.
        mTitle = json.has(JSON.TITLE) ? json.getString(JSON.TITLE) : null;
    }

    /**
     * Expects the cursor on a row that has the title, latitude and longitude columns; the row's
     * own ID and its detail id are not kept.
     */
    public NavigationMessage(final Cursor cursor) {
        mTitle = cursor.getString(cursor.getColumnIndex(MessagingProviderInfo.NavigationMessage.TITLE));
        mLatitude = cursor.getDouble(cursor.getColumnIndex(MessagingProviderInfo.NavigationMessage.LATITUDE));
        mLongitude = cursor.getDouble(cursor.getColumnIndex(MessagingProviderInfo.NavigationMessage.LONGITUDE));
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Always inserts, so two calls for the same detail create two rows.
     */
    public boolean toDatabase(final int messageDetailId, final ContentResolver cr) {
        final ContentValues values = new ContentValues();
        values.put(MessagingProviderInfo.NavigationMessage.MESSAGEDETAIL_ID, messageDetailId);
        values.put(MessagingProviderInfo.NavigationMessage.TITLE, mTitle);
        values.put(MessagingProviderInfo.NavigationMessage.LATITUDE, mLatitude);
        values.put(MessagingProviderInfo.NavigationMessage.LONGITUDE, mLongitude);
        final Uri uri = cr.insert(MessagingProviderInfo.NAVIGATION_URI, values);
        // A failed insert is logged and reported as false, with no retry.
        if (uri == null) {
            Log.e(TAG, "Error inserting navigation for detail " + messageDetailId);
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NavigationMessage)) {
            return false;
        }
        final NavigationMessage that = (NavigationMessage) object;
        // Double.compare keeps equals consistent with the bit-based hashCode: NaN equals NaN, and
        // 0.0 differs from -0.0.
        return Double.compare(mLatitude, that.mLatitude) == 0 && Double.compare(mLongitude, that.mLongitude) == 0
                && HashCodes.equalsNullSafe(mTitle, that.mTitle);
    }

    @Override
    public int hashCode() {
        // Folds in the same three fields that equals compares, so equal targets get the same hash.
        int result = 23;
        result = HashCodes.hashLong(result, Double.doubleToLongBits(mLatitude));
        result = HashCodes.hashLong(result, Double.doubleToLongBits(mLongitude));
        result = HashCodes.hashObject(result, mTitle);
        return result;
    }

    @Override
    public String toString() {
        return "NavigationMessage [mTitle=" + mTitle + ", mLatitude=" + mLatitude + ", mLongitude=" + mLongitude + "]";
    }
}
