/*
 * Base for the query strategy used by a content-backed store; subclasses decide the selection,
 * which columns are supported and how collected values are saved. Typed puts are turned into
 * strings and routed through putString, whose boolean result tells the writer whether to keep the
 * value. It also keeps a running row position that readers advance with increment and that readId
 * returns when no id column is set.
 */
package com.obrilio.android.lib.messaging.settings.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class ContentQuery {
    private String[] projection;
    private final Uri uri;

    public ContentQuery(Uri uri, String idColumn) {
        this.uri = uri;
        this.idColumn=idColumn;
    }

    public Uri getUri() {
        return uri;
    }
    public String[] getProjection() {
        return projection;
    }
    protected String idColumn;
    private int position=0;

    public boolean putInt(String key,int value) {
        return putString(key,String.valueOf(value));
    }

    public boolean putBoolean(String key,boolean value) {
        return putString(key,String.valueOf(value));
    }

    public boolean putFloat(String key,float value) {
        return putString(key,String.valueOf(value));
    }

    public abstract boolean putString(String key,String value);
    public abstract boolean save(ContentResolver resolver,ContentValues values);
    public abstract String getSelection();
    public abstract String[] getSelectionArgs();
    public abstract boolean isSupported(String column);

    // Falls back to the running position when no id column is configured
    public int readId(Cursor cursor){
        if (idColumn!=null) {
            // With an id column, the row's id overwrites the position, so later increments
            // continue from it: an id of 5 followed by increment gives 6.
            position=cursor.getInt(cursor.getColumnIndex(idColumn));
        }
        return position;
    }

    public void reset(int[] ids){
        // The ids are ignored here; subclasses use them to build their selection.
        position=0;
    }

    public void rewind(){}
    public void increment(){position++;}

}
