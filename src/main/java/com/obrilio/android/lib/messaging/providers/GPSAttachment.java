/*
 * Holds one immutable position fix, built either from a platform Location or from a cursor row of
 * the gps table. toDatabase writes the fix as a new gps row through a content resolver and hands
 * back the row's URI. equals and hashCode compare all seven values, and compare floating values by
 * their bit patterns.
 */
package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.util.HashCodes;

/**
 * A position fix attached to a message: a row of the gps table (ID, latitude, longitude,
 * altitude, heading, accuracy, speed, timeStamp in milliseconds).
 */
public final class GPSAttachment {

    private static final String TAG = "GPSAttachment";

    private final long mTimeStamp;
    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;
    private final float mSpeed;
    private final float mAccuracy;
    private final float mHeading;

    public GPSAttachment(final Location location) {
        // Location time is in milliseconds since the epoch (UTC); Location returns 0 for a missing
        // altitude, speed, accuracy or bearing, so those come in as 0 rather than as absent.
        mTimeStamp = location.getTime();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAltitude = location.getAltitude();
        mSpeed = location.getSpeed();
        mAccuracy = location.getAccuracy();
        // The Location bearing, in degrees, is kept as the heading.
        mHeading = location.getBearing();
    }

    public GPSAttachment(final Cursor cursor) {
        // The cursor must already be on a row and contain all seven columns; getColumnIndex
        // returns -1 for a missing column.
        mTimeStamp = cursor.getLong(cursor.getColumnIndex(MessagingProviderInfo.GPSMessage.TIMESTAMP));
        mLatitude = cursor.getDouble(cursor.getColumnIndex(MessagingProviderInfo.GPSMessage.LATITUDE));
        mLongitude = cursor.getDouble(cursor.getColumnIndex(MessagingProviderInfo.GPSMessage.LONGITUDE));
        mAltitude = cursor.getDouble(cursor.getColumnIndex(MessagingProviderInfo.GPSMessage.ALTITUDE));
        mSpeed = cursor.getFloat(cursor.getColumnIndex(MessagingProviderInfo.GPSMessage.SPEED));
        mAccuracy = cursor.getFloat(cursor.getColumnIndex(MessagingProviderInfo.GPSMessage.ACCURACY));
        mHeading = cursor.getFloat(cursor.getColumnIndex(MessagingProviderInfo.GPSMessage.HEADING));
    }

    /**
     * Inserts the gps row. Returns its URI, or null on failure.
     */
    public Uri toDatabase(final ContentResolver cr) {
        // The row carries only the seven fix values and no ID.
        final ContentValues values = new ContentValues();
        values.put(MessagingProviderInfo.GPSMessage.TIMESTAMP, mTimeStamp);
        values.put(MessagingProviderInfo.GPSMessage.LATITUDE, mLatitude);
        values.put(MessagingProviderInfo.GPSMessage.LONGITUDE, mLongitude);
        values.put(MessagingProviderInfo.GPSMessage.ALTITUDE, mAltitude);
        values.put(MessagingProviderInfo.GPSMessage.SPEED, mSpeed);
        values.put(MessagingProviderInfo.GPSMessage.ACCURACY, mAccuracy);
        values.put(MessagingProviderInfo.GPSMessage.HEADING, mHeading);
        final Uri uri = cr.insert(MessagingProviderInfo.GPSMESSAGE_URI, values);
        // A null URI means the insert did not succeed; it is logged and returned as is, so callers
        // must check for null.
        if (uri == null) {
            Log.e(TAG, "Error inserting gps row!");
        }
        return uri;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public float getHeading() {
        return mHeading;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GPSAttachment)) {
            return false;
        }
        final GPSAttachment that = (GPSAttachment) object;
        // Double.compare and Float.compare are used instead of ==, so NaN equals NaN and 0.0
        // differs from -0.0, which matches the bit-based hashCode.
        return mTimeStamp == that.mTimeStamp && Double.compare(mLatitude, that.mLatitude) == 0
                && Double.compare(mLongitude, that.mLongitude) == 0 && Double.compare(mAltitude, that.mAltitude) == 0
                && Float.compare(mSpeed, that.mSpeed) == 0 && Float.compare(mAccuracy, that.mAccuracy) == 0
                && Float.compare(mHeading, that.mHeading) == 0;
    }

    @Override
    public int hashCode() {
        // Doubles are folded in as their long bit pattern and floats as their int bits, so equal
        // objects always get the same hash.
        int result = 23;
        result = HashCodes.hashLong(result, mTimeStamp);
        result = HashCodes.hashLong(result, Double.doubleToLongBits(mLatitude));
        result = HashCodes.hashLong(result, Double.doubleToLongBits(mLongitude));
        result = HashCodes.hashLong(result, Double.doubleToLongBits(mAltitude));
        result = HashCodes.hashInt(result, Float.floatToIntBits(mSpeed));
        result = HashCodes.hashInt(result, Float.floatToIntBits(mAccuracy));
        result = HashCodes.hashInt(result, Float.floatToIntBits(mHeading));
        return result;
    }

    @Override
    public String toString() {
        return "GPSAttachment [mTimeStamp=" + mTimeStamp + ", mLatitude=" + mLatitude + ", mLongitude=" + mLongitude
                + ", mAltitude=" + mAltitude + ", mSpeed=" + mSpeed + ", mAccuracy=" + mAccuracy
                + ", mHeading=" + mHeading + "]";
    }
}
