/*
 * Represents a list name taken from an XML node and maps it to a listName row id through the
 * content provider. An existing row is found by name, or a new one is inserted. findOrCreateId
 * also deletes an existing list's entries before returning its id, so the entries can then be
 * written fresh.
 */
package com.obrilio.android.lib.questionpath.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import org.w3c.dom.Node;

public final class ListNameItem {
    private String name;
    private int id;

    public ListNameItem(Node node) {
        if (node != null) {
            // The name attribute is required; if it is absent, getNamedItem returns null and this
            // line throws.
            this.name = node.getAttributes().getNamedItem("name").getNodeValue();
        } else {
            Log.e("ListNameItem", "Node is null!");
        }
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public static boolean deleteEntries(int id, ContentResolver resolver) {
        // The where clause is built from the int id itself, so no selection arguments are needed.
        String where = "lnId = " + id;
        resolver.delete(QuestionPathContract.listEntryUri, where, null);
        return false;
    }

    public int findOrCreateId(long qpID, ContentResolver resolver) {
        // Always passes true, so a list that is found loses its current entries.
        return resolveId(qpID, resolver, true);
    }

    // Looks up the list by name (and question path unless qpID is -1); inserts it when missing.
    private int resolveId(long qpID, ContentResolver resolver, boolean deleteFlag) {
        Cursor cursor;
        int result;
        // With -1 the query runs across question paths through the join, matching by name alone.
        if (qpID == -1) {
            cursor = resolver.query(QuestionPathContract.listNameJoinUri, new String[]{"listName.ID"}, "lnName =?", new String[]{this.name}, null);
        } else {
            cursor = resolver.query(QuestionPathContract.listNameUri, new String[]{"listName.ID"}, "lnName =? AND QP_ID =?", new String[]{this.name, String.valueOf(qpID)}, null);
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Only the first matching row is used when several lists share the name.
                    this.id = cursor.getInt(cursor.getColumnIndex("ID"));
                    if (deleteFlag) {
                        deleteEntries(this.id, resolver);
                    }
                    return this.id;
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("lnName", this.name);
        // QP_ID is only set when a real question path id is given.
        if (qpID != -1) {
            values.put("QP_ID", Long.valueOf(qpID));
        }
        Uri insertedUri = resolver.insert(QuestionPathContract.listNameUri, values);
        // A failed insert gives -1 and leaves the id field unchanged.
        if (insertedUri == null) {
            result = -1;
        } else {
            // parseId reads the id from the last path segment of the returned URI, cast to int.
            this.id = (int) ContentUris.parseId(insertedUri);
            result = this.id;
        }
        return result;
    }
}
