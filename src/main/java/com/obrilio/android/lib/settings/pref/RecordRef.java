/*
 * A content URI, the name of its id column and a row id, passed together to the save, delete and
 * grid calls.
 */
package com.obrilio.android.lib.settings.pref;

import android.net.Uri;

public class RecordRef {
    public Uri uri;
    public String idColumn;
    public int rowId;

    public RecordRef(Uri uri, String idColumn, int rowId) {
        this.uri = uri;
        this.idColumn = idColumn;
        this.rowId = rowId;
    }
}
