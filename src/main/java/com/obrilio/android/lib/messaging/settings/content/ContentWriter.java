/*
 * Collects the values for a content-provider row into ContentValues and hands them to the store's
 * query on commit. Each put is first offered to the query, and only when the query returns true is
 * the value also added to the ContentValues. Commit passes the whole set to save together with the
 * context's resolver.
 */
package com.obrilio.android.lib.messaging.settings.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.obrilio.android.lib.messaging.settings.PreferenceEditor;

final class ContentWriter implements PreferenceEditor {
    private final ContentValues values;
    private final ContentResolver resolver;
    final ContentPreferenceStore store;

    public ContentWriter(ContentPreferenceStore store, Context context) {
        this.store=store;
        this.values = new ContentValues();
        this.resolver = context.getContentResolver();
    }

    @Override
    public void putInt(String key, int val) {
        // The query is told of each value before the ContentValues get it, which lets it keep its
        // own copies, as SelectionQuery does for its column values.
        if (this.store.query.putInt(key, val)) {
            this.values.put(key, Integer.valueOf(val));
        }
    }

    @Override
    public void putString(String key, String val) {
        if (this.store.query.putString(key, val)) {
            this.values.put(key, val);
        }
    }

    @Override
    public void putStringById(int id,String val){

    }

    @Override
    public void putFloat(String key, float val) {
        if (this.store.query.putFloat(key, val)) {
            this.values.put(key, Float.valueOf(val));
        }
    }

    @Override
    public void putBoolean(String key, boolean val) {
        if (this.store.query.putBoolean(key, val)) {
            this.values.put(key, Boolean.valueOf(val));
        }
    }

    @Override
    public boolean commit() {
        // Returns what save reports.
        return this.store.query.save(this.resolver, this.values);
    }
}
