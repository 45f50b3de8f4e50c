/*
 * A string preference whose stored value is a key into another content-provider table.
 * loadFromRequest gathers request values at argIndexes, matches them against selectionColumns and
 * stores the keyColumn of the first matching row under targetKey. addToBlock reads the stored key
 * back, looks the row up by keyColumn and adds the value of each selection column to the block.
 * Its order is the last arg index.
 */
package com.obrilio.android.lib.messaging.settings.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.settings.ItemState;
import com.obrilio.android.lib.messaging.settings.PreferenceEditor;
import com.obrilio.android.lib.messaging.settings.SettingIntentHelper;
import com.obrilio.android.lib.messaging.settings.StringPreference2;
import com.obrilio.android.util.StringUtils;

public class QueryStringPreference extends StringPreference2 {
    private final int[] argIndexes;
    private final String[] selectionColumns;
    private final Uri uri;
    private final String keyColumn;
    private final String targetKey;

    public QueryStringPreference(String key, String defaultValue, int[] argIndexes, Uri defaultUri, Uri uri, String targetKey, String keyColumn, String[] selectionColumns) {
        // argIndexes must not be empty; an empty array throws ArrayIndexOutOfBoundsException here.
        super(key, defaultValue, argIndexes[argIndexes.length-1]);
        this.argIndexes = argIndexes;
        this.uri=defaultUri;
        this.targetKey=targetKey;
        this.selectionColumns=selectionColumns;
        this.keyColumn=keyColumn;
    }

    @Override
    public String read(ItemState iState) {
        return null;
    }

    @Override
    public void loadFromRequest(PreferenceEditor prefs, SettingIntentHelper intent, int id, Context context) {
        String[] args = new String[argIndexes.length];
        // The args line up one-to-one with the placeholders built from selectionColumns, so both
        // arrays need the same length.
        for (int i=0;i<argIndexes.length;i++) {
            args[i]=intent.getValue(id,argIndexes[i]);
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{keyColumn},buildSelection(selectionColumns),args,null);
        if (cursor!=null) {
            try {
                // Only the first matching row is used, and nothing is written when there is no
                // match.
                if (cursor.moveToFirst()) {
                    prefs.putString(targetKey,cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public String readValue(ItemState iState) {
        return null;
    }

    @Override
    public void addToBlock(DeviceBlock block, ItemState iState, Context context) {
        String value=iState.getStringValue(this);
        // Example: a keyColumn of "code" gives the selection "code =?", with the stored value as
        // its only argument.
        Cursor cursor = context.getContentResolver().query(uri,selectionColumns,keyColumn +" =?",new String[]{value},null);
        if (cursor!=null) {
            try {
                if (cursor.moveToFirst()) {
                    // Parameters are added in selectionColumns order.
                    for (int i=0;i<selectionColumns.length;i++) {
                        int idx = cursor.getColumnIndex(selectionColumns[i]);
                        block.addParameter(cursor.getString(idx));
                    }
                }
            } finally {
                cursor.close();
            }
        }

    }

    public static final String buildSelection(String[] columns) {
        // Example: {"a","b"} gives "a =? AND b =?", and a single column gives "a =?".
        return StringUtils.join(columns, " =? AND ")+" =?";
    }

    @Override
    public void storeToValues(ItemState iState, ContentValues values) {
        // Uses the parent's read, which goes through the state and falls back to the default on
        // failure.
        values.put(getKey(),super.read(iState));
    }
}
