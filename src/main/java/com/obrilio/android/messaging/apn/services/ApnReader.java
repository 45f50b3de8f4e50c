/*
 * Reads and rewrites APN rows through the content resolver of the context given at construction.
 * queryApns returns rows flattened by ApnProviderUtils.readAllRows, while updateApns takes a flat
 * list laid out in 16-entry groups and issues one update per group, matched on the _id column.
 */
package com.obrilio.android.messaging.apn.services;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ApnReader {

    private final Context context;


    public ApnReader(final Context context) {
        this.context = context;
    }


    public List<String> queryApns(final Uri apnUri) {
        ContentResolver contentResolver = context.getContentResolver();
        // A null projection asks for every column, so each row string holds all of the provider's
        // columns in cursor order.
        Cursor cursor = contentResolver.query(apnUri, null, null, null, null);

        if (cursor != null)
            return ApnProviderUtils.readAllRows(cursor);
        else
            return new ArrayList<String>();
    }


    /**
     * Each group of 16 entries holds the APN id followed by its 15 column values.
     */
    public void updateApns(final Uri apnUri, final List<String> parameters) {
        // For the second group i is 16, so name comes from index 17 and type from index 31; the
        // list size is expected to be a multiple of 16.
        for (int i = 0 ; i < parameters.size() ; i += 16) {
            ContentValues map = new ContentValues();

            map.put("name", parameters.get(i+0+1));
            map.put("numeric", parameters.get(i+1+1));
            map.put("mcc", parameters.get(i+2+1));
            map.put("mnc", parameters.get(i+3+1));
            map.put("apn", parameters.get(i+4+1));
            map.put("user", parameters.get(i+5+1));
            map.put("server", parameters.get(i+6+1));
            map.put("password", parameters.get(i+7+1));
            map.put("proxy", parameters.get(i+8+1));
            map.put("port", parameters.get(i+9+1));
            map.put("mmsproxy", parameters.get(i+10+1));
            map.put("mmsport", parameters.get(i+11+1));
            map.put("mmsc", parameters.get(i+12+1));
            map.put("authtype", parameters.get(i+13+1));
            map.put("type", parameters.get(i+14+1));
            String apnId = parameters.get(i);
            // Groups with a null id are skipped; otherwise the id goes in as a selection argument
            // rather than being joined into the where clause.
            if (apnId != null)
                context.getContentResolver().update(apnUri, map, "_id=?", new String[] {apnId});
        }
    }
}
