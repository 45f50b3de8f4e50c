/*
 * Writes to the telephony carriers provider: insertApn adds one APN row and can make it preferred,
 * setPreferredApn points the preferred-APN URI at a row id, and deleteApn removes rows by id. When
 * asked, insertApn calls setPreferredApn with the id it reads back from the new row, so the
 * preference targets the row just inserted. insertApn and setPreferredApn log a caught
 * SQLException and report it through their return value rather than throwing.
 */
package com.obrilio.android.messaging.apn.services;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class ApnWriter {

    private final Context context;

    public ApnWriter(final Context context) {
        this.context = context;
    }


    /**
     * Reads indices 0 to 14 of values in the fixed column order below, so the list needs at least
     * 15 entries. Returns the new row's _id, or -1 when the insert yields no URI, the read-back
     * query yields no cursor, or an SQLException is caught.
     */
    public int insertApn(final List<String> values, final boolean setPreferred) {
        int result = -1;
        ContentResolver contentResolver;
        ContentValues map;
        Uri resultUri;

        try {
            contentResolver = context.getContentResolver();
            map = new ContentValues();
            map.put("name", values.get(0));
            map.put("numeric", values.get(1));
            map.put("mcc", values.get(2));
            map.put("mnc", values.get(3));
            map.put("apn", values.get(4));
            map.put("user", values.get(5));
            map.put("server", values.get(6));
            map.put("password", values.get(7));
            map.put("proxy", values.get(8));
            map.put("port", values.get(9));
            map.put("mmsproxy", values.get(10));
            map.put("mmsport", values.get(11));
            map.put("mmsc", values.get(12));
            map.put("authtype", values.get(13));
            map.put("type", values.get(14));

            resultUri = contentResolver.insert(ApnProviderUtils.CURRENT_CARRIER_URI, map);

            if (resultUri != null) {
                // The inserted row's URI is queried back because insert returns only a URI, while
                // the numeric id is needed both as the return value and for setPreferredApn.
                Cursor cursor = contentResolver.query(resultUri, null, null, null, null);

                if (cursor == null)
                    return result;

                try {
                    int apnId = cursor.getColumnIndex("_id");

                    cursor.moveToFirst();
                    // The variable that held the column index is reused; from here on it holds the
                    // _id value read as a short.
                    apnId = cursor.getShort(apnId);

                    result = apnId;

                    if (setPreferred)
                        setPreferredApn(apnId);
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            Log.e("ApnServices", "Exception", e);
        }

        return result;
    }


    public boolean setPreferredApn(final int apnId) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn_id", apnId);
        boolean result = false;

        try {
            contentResolver.update(ApnProviderUtils.PREFERRED_APN_URI, values, null, null);

            // The follow-up query serves as the success check: result becomes true whenever a
            // cursor comes back, even one with no rows.
            Cursor cursor =
                    contentResolver.query(
                        ApnProviderUtils.PREFERRED_APN_URI,
                        new String[] { "name", "apn" },
                        "_id=" + apnId,
                        null,
                        null);

            if (cursor != null) {
                result = true;
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e("ApnServices", "Exception", e);
        }

        return result;
    }


    public void deleteApn(int apnId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ApnProviderUtils.CURRENT_CARRIER_URI, null, null, null, null);

        if (cursor != null) {
            try {
                // A fresh cursor sits before the first row, so moveToNext alone visits every row.
                // Each row whose integer _id equals apnId is deleted, with the same id read as a
                // string for the selection argument.
                while (cursor.moveToNext()) {
                    int columnIdx = cursor.getColumnIndex("_id");

                    if (cursor.getInt(columnIdx) == apnId) {
                        String columnValue = cursor.getString(columnIdx);

                        contentResolver.delete(
                            ApnProviderUtils.CURRENT_CARRIER_URI,
                            "_id=?",
                            new String[] {columnValue});
                    }
                }
            }
            finally {
                cursor.close();
            }
        }
    }
}
