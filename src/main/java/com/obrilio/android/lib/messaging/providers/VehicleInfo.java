package com.obrilio.android.lib.messaging.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * <p>Container for static and dynamic vehicle data.</p>
 */
public final class VehicleInfo
{
    private static final String TAG = "VehicleInfo";
    
    /**
     * <p>Constants for JSON messages.</p>
     */
    public static final class JSON
    {
        /** Mileage */
        public static final String MILEAGE = "mileage";

        /** Average Fuel consumption*/
        public static final String FUEL_CONSUMPTION = "fuelLevel";
    }

    /** Current mileage */
    private final long mMileage;

    /** Average fuel consumption */
    private final double mFuelConsumption;

    /** <p>Construct a new VehicleInfo for database insertion.</p>
     * <p>The values must be explicitly be set.</p>
     * @param mileage Mileage/ODO
     * @param fuelConsumption Average fuel consumption
     */
    public VehicleInfo(final long mileage, final double fuelConsumption)
    {
        mMileage = mileage;
        mFuelConsumption = fuelConsumption;
    }

    /** <p>Create a VehicleInfo instance from the current row
     * of the supplied cursor.</p>
     * <p>The cursor must return data matching {@link MessagingProviderInfo#VEHICLE_INFO_URI}.</p>
     */
    public VehicleInfo( final Cursor cursor )
    {
        // The cursor must be non-null and non-empty, and already positioned on the row to read.
        if ( cursor == null || cursor.getCount() <= 0 )
            throw new IllegalArgumentException("invalid cursor");

        mMileage = cursor.getInt(cursor.getColumnIndex("mileage"));
        mFuelConsumption = cursor.getDouble(cursor.getColumnIndex("fuelConsumption"));
    }

    public static VehicleInfo getByID(final ContentResolver contentResolver, final int vehicleInfoID)
    {
        // Stays null when the cursor is null or no row matches the id.
        VehicleInfo vehicleInfo = null;
        final Cursor driverInfoCursor = contentResolver.query(
                ContentUris.withAppendedId(MessagingProviderInfo.VEHICLE_INFO_URI, vehicleInfoID), null,
                null, null, null );
        if( driverInfoCursor == null ) {
            Log.e(TAG, "Cursor returned null!");
        } else {
            try {
                if( driverInfoCursor.moveToFirst() ) {
                    vehicleInfo = new VehicleInfo(driverInfoCursor);
                }
            } finally {
                driverInfoCursor.close();
            }
        }
        return vehicleInfo;
    }

    /** @return Vehicle Mileage */
    public long getMileage()
    {
        return mMileage;
    }

    /** @return Average fuel consumption */
    public double getFuelConsumption()
    {
        return mFuelConsumption;
    }

    /** @return True, if empty, false otherwise */
    public boolean isEmpty()
    {
        // Empty only when both values are zero or below, for example mileage 0 with consumption
        // 5.2 is not empty.
        return (mMileage <= 0 && mFuelConsumption <= 0);
    }

    /**
     * Store the {@link VehicleInfo} in the database.
     * @param contentResolver Resolver for content-providers
     * @return database ID of the inserted Vehicle info, -1 if insert failed
     */
    public int toDatabase(final ContentResolver contentResolver)
    {
        final Uri requestUri = MessagingProviderInfo.VEHICLE_INFO_URI;
        final ContentValues values = new ContentValues();
        values.put("mileage", mMileage);
        values.put("fuelConsumption", mFuelConsumption);
        // Each call inserts a new row; the instance does not keep the returned id.
        final Uri addUri = contentResolver.insert(requestUri, values);
        final int databaseID;
        if (addUri == null) {
            databaseID = -1;
            Log.e(TAG, "Insert returned URI null!");
        } else {
            // Read the database ID from the returned Uri
            databaseID = (int)ContentUris.parseId(addUri);
        }

        return databaseID;
    }
}
