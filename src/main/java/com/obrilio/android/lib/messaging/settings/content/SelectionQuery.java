/*
 * A query that reads rows by id and saves through a fixed selection clause. reset turns the
 * requested ids into an OR of id placeholders. putString copies values for the named columns into
 * columnValues, which become the arguments of selectionClause. save uses them to check whether a
 * matching row exists, then updates that row or inserts a new one.
 */
package com.obrilio.android.lib.messaging.settings.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class SelectionQuery extends ContentQuery {

    private final String selectionClause;
    private final String[] columnNames;
    private final String[] columnValues;

    public SelectionQuery(Uri uri, String idColumn, String selection, String[] columns){
        super(uri, idColumn);
        this.selectionClause=selection;
        this.columnNames=columns;
        this.idColumn=idColumn;
        // One slot per column name, filled by putString; any slot that is never set stays null.
        this.columnValues=new String[this.columnNames.length];
    }

    private String selection;
    private String[] selectionArgs;

    @Override
    public String getSelection() {
        return selection;
    }

    @Override
    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    @Override
    public void reset(int[] ids) {
        if (ids==null) {
            this.selection="";
            // Without ids, no selection arguments are passed.
            this.selectionArgs=null;
        } else {
            this.selection="";
            this.selectionArgs = new String[ids.length];
            // Example: idColumn "id" with ids {3,7} gives "id =? OR id =?" and args {"3","7"}.
            for (int i = 0; i < ids.length; i++) {
                this.selection+=idColumn+" =?";
                if (i!=ids.length-1){
                    this.selection+=" OR ";
                }
                this.selectionArgs[i]=String.valueOf(ids[i]);
            }
        }
    }

    @Override
    public boolean putString(String key,String value) {
        for (int i=0;i<columnNames.length;i++) {
            // Every column whose name matches gets the value, and a key that matches no column is
            // still accepted, since true is returned.
            if (columnNames[i].equals(key)) {
                columnValues[i]=value;
            }
        }
        return true;
    }

    protected boolean exists(ContentResolver resolver) {
        Cursor cursor = resolver.query(getUri(),new String[]{idColumn},selectionClause,columnValues,null);
        if (cursor!=null) {
            try {
                // A row counts as existing when the query returns at least one row, and a null
                // cursor counts as absent.
                return cursor.getCount()>0;
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public boolean save(ContentResolver resolver, ContentValues values) {
        if (!exists(resolver)) {
            // An insert succeeds when the provider returns a URI, and an update succeeds when at
            // least one row changed.
            return resolver.insert(getUri(),values)!=null;
        } else {
            return resolver.update(getUri(),values,selectionClause,columnValues)>0;
        }
    }

    @Override
    public boolean isSupported(String column) {
        return true;
    }
}
