/*
 * Reads preference values from the current row of a cursor that is opened on the store's query at
 * construction. The query is reset with the ids before its selection is read, so the cursor covers
 * only those rows. Callers step through rows with isActive, read columns by plain key, and call
 * reset to close the cursor; position and id bookkeeping are delegated to the shared query.
 */
package com.obrilio.android.lib.messaging.settings.content;

import android.content.Context;
import android.database.Cursor;

import com.obrilio.android.lib.messaging.settings.BooleanPreference;
import com.obrilio.android.lib.messaging.settings.FloatPreference;
import com.obrilio.android.lib.messaging.settings.IntPreference;
import com.obrilio.android.lib.messaging.settings.ItemState;
import com.obrilio.android.lib.messaging.settings.Preference;
import com.obrilio.android.lib.messaging.settings.StringPreference2;

class CursorReader implements ItemState {
    private final Cursor cursor;
    final ContentPreferenceStore store;

    public CursorReader(ContentPreferenceStore store,Context context, int[] ids) {
        this.store=store;
        // Must run before the query call below, because reset builds the selection and arguments
        // that the call reads.
        this.store.query.reset(ids);
        this.cursor = context.getContentResolver().query(store.query.getUri(), this.store.query.getProjection(), this.store.query.getSelection(), this.store.query.getSelectionArgs(), null);
    }

    @Override
    public int getIntValue(IntPreference i) {
        return this.cursor.getInt(this.cursor.getColumnIndex(i.getKey()));
    }

    @Override
    public String getStringValue(StringPreference2 s) {
        return this.cursor.getString(this.cursor.getColumnIndex(s.getKey()));
    }

    @Override
    public float getFloatValue(FloatPreference l) {
        return this.cursor.getFloat(this.cursor.getColumnIndex(l.getKey()));
    }

    @Override
    public boolean isEnabledFor(BooleanPreference booleanPreference) {
        // Booleans are stored as integers, and only 1 counts as true.
        return this.cursor.getInt(this.cursor.getColumnIndex(booleanPreference.getKey())) == 1;
    }

    @Override
    public boolean isVisibleFor(Preference<?> tCSettingItem) {
        return this.store.query.isSupported(tCSettingItem.getKey());
    }

    @Override
    public boolean isActive() {
        // The query's position advances before the move, even when moveToNext returns false past
        // the last row.
        this.store.query.increment();
        return this.cursor.moveToNext();
    }

    @Override
    public int getCount() {
        return this.store.query.readId(this.cursor);
    }

    @Override
    public void reset() {
        this.cursor.close();
        this.store.query.rewind();
    }

}
