/*
 * A string-valued preference that reads itself through an ItemState and writes through a
 * PreferenceEditor. It moves its value between request data, cursors, ContentValues and device
 * blocks. Every read goes through readOrDefault, which turns any failure of the state into the
 * supplied default.
 */
package com.obrilio.android.lib.messaging.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;

public class StringPreference2 extends Preference<String> {

    public StringPreference2(String key, String defaultValue, int order) {
        super(key, defaultValue, order);
    }

    public String read(ItemState iState) {
        return this.readOrDefault(iState, getDefaultValue());
    }

    public String readOrDefault(ItemState itemState, String defaultValue) {
        String value;
        try {
            value = itemState.getStringValue(this);
            return value;
        } catch (Throwable t) {
            Log.e("StringPreference", new StringBuilder().append("Could not retrieve preference value for key: ").append(getKey()).toString(), t);
            return defaultValue;
        }
    }

    @Override
     public void loadFromRequest(PreferenceEditor prefs, SettingIntentHelper intent, int id, Context context) {
        // Request values are stored under the plain key, taken from the request at this
        // preference's order for the given id.
        prefs.putString(getKey(), intent.getValue(id, getOrder()));
    }

    public String readValue(ItemState iState) {
        return this.read(iState);
    }

    @Override
     public void addToBlock(DeviceBlock block, ItemState iState, Context context) {
        block.addParameter(readValue(iState));
    }

    @Override
    public void readFromCursor(PreferenceEditor editor, Cursor cursor, int id) {
        // Reads the column named by the plain key but stores the value under the key indexed by
        // the row id, unlike loadFromRequest, which uses the plain key.
        editor.putString(getIndexedKey(Integer.valueOf(id)), cursor.getString(cursor.getColumnIndex(getKey())));
    }

    @Override
    public void storeToValues(ItemState iState, ContentValues val) {
        val.put(getKey(), this.read(iState));
    }
}
