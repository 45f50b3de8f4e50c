/*
 * A query with a fixed selection and no id column. It accepts every value, reports saves as
 * successful without writing anything, treats every column as supported, and always reports id 0
 * for a row. Its own counter starts as null, becomes 0 on the first increment or on rewind, and
 * counts up from there.
 */
package com.obrilio.android.lib.messaging.settings.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class FixedQuery extends ContentQuery{
    private final String selection;
    private final String[] selectionArgs;
    private Integer counter=null;

    public FixedQuery(Uri uri, String selection, String[] selectionArgs) {
        super(uri, null);
        this.selection=selection;
        this.selectionArgs=selectionArgs;
    }

    @Override
    public String getSelection() {
        return selection;
    }

    @Override
    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    @Override
    public boolean putString(String key,String value) {
        return true;
    }

    @Override
    public boolean save(ContentResolver resolver, ContentValues values) {
        return true;
    }

    @Override
    public boolean isSupported(String column) {
        return true;
    }

    @Override
    public int readId(Cursor cursor) {
        return 0;
    }

    @Override
    public void rewind(){
        this.counter=0;
    }

    @Override
    public void increment() {
        // The first increment yields 0 and the second yields 1.
        if (counter!=null) {
            counter++;
        } else {
            counter=0;
        }
    }
}
