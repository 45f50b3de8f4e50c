/*
 * Holds the telephony carrier content URIs used by the APN code and flattens a query cursor into
 * one string per row, each column value followed by a semicolon; the settings service later splits
 * these strings back apart.
 */
package com.obrilio.android.messaging.apn.services;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Constantes com as URIs referentes ao provider com APN e método auxiliar para
 * traduzir dados de um cursor em lista de strings.
 *
 */
public final class ApnProviderUtils {
    public ApnProviderUtils() {
    }

    public static final Uri CURRENT_CARRIER_URI = Uri.parse("content://telephony/carriers/current");
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Closes the cursor when done, so callers must not reuse it afterwards.
     */
    public static List<String> readAllRows(Cursor cursor) {
        List<String> result = new ArrayList<>();
        String row;
        String value;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String[] columnNames = cursor.getColumnNames();
                    do {
                        row = "";
                        for (String columnName : columnNames) {
                            value = cursor.getString(cursor.getColumnIndex(columnName));
                            // String concatenation turns a null value into the text "null", so a
                            // row a, null, c becomes "a;null;c;".
                            row += value + ";";
                        }
                        result.add(row);
                    } while (cursor.moveToNext());
                }
            }
            finally {
                cursor.close();
            }
        }

        return result;
    }
}
