/*
 * Holds one entry of a named list: a stored value, a display text and whether the user typed it
 * in. An entry is built from given values, a cursor row or an XML node, and is saved as a
 * listEntry row through the content provider. Ordering, equality and hashing all use the string
 * from toString, ignoring case, so two entries with the same shown text are equal even when their
 * values differ.
 */
package com.obrilio.android.lib.questionpath.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.obrilio.android.lib.questionpath.QuestionUtils;
import com.obrilio.android.lib.questionpath.StringResolver;

import java.util.Locale;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

/**
 * Comparable is raw, so compareTo casts its argument and throws ClassCastException for anything
 * that is not a ListEntryItem.
 */
public final class ListEntryItem implements Comparable {
    private int userEntry;
    private String text;
    private String value;
    private boolean userEntryFlag;
    private StringResolver displayer;

    /**
     * Entries built from plain values are always marked as user entries.
     */
    public ListEntryItem(StringResolver displayer, String value, String label) {
        this.value = value;
        this.text = label;
        this.userEntryFlag = true;
        this.displayer = displayer;
    }

    /**
     * Reads the row the cursor is already on, so the caller must position it first; an empty
     * cursor leaves every field at its default (null strings, 0, false).
     */
    public ListEntryItem(StringResolver displayer, Cursor cursor) {
        boolean z = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                this.userEntry = cursor.getInt(cursor.getColumnIndex("ID"));
                this.userEntry = cursor.getInt(cursor.getColumnIndex("ID"));
                this.value = cursor.getString(cursor.getColumnIndex("leValue"));
                // A stored 1 means true; any other number reads as false.
                if (cursor.getInt(cursor.getColumnIndex("leUserEntry")) == 1) {
                    z = true;
                }
                this.userEntryFlag = z;
                this.text = cursor.getString(cursor.getColumnIndex("leText"));
            }
        } else {
            Log.e("ListEntryItem", "Cursor is null!");
        }
        this.displayer = displayer;
    }

    /**
     * The value attribute is required, since getNamedItem returns null when it is absent. The
     * displayer stays null, so toString returns the value and not the label.
     */
    public ListEntryItem(Node node) {
        try {
            if (node != null) {
                this.value = node.getAttributes().getNamedItem("value").getNodeValue();
                this.userEntryFlag = false;
                Node labelNode = node.getAttributes().getNamedItem("label");
                if (labelNode != null) {
                    // If the transform fails, the catch below logs it and text stays null.
                    this.text = QuestionUtils.nodeToString(labelNode);
                } else {
                    this.text = this.value;
                }
            } else {
                Log.e("ListEntryItem", "Node is null!");
            }
        } catch (TransformerException e) {
            Log.e("ListEntryItem", "error transforming node", e);
        }
    }

    /**
     * Every field keeps its default, so toString returns null until values are set.
     */
    public ListEntryItem() {
    }

    public boolean isUserEntry() {
        return this.userEntryFlag;
    }

    public String getValue() {
        return this.value;
    }

    public void setUserEntry(boolean userEntry) {
        this.userEntryFlag = userEntry;
    }

    /**
     * Returns true only when the provider hands back a row URI. A constraint violation is logged
     * and yields false; other exceptions propagate.
     */
    public boolean save(int listId, ContentResolver resolver) {
        boolean result = false;
        try {
            ContentValues vals = new ContentValues();
            vals.put("lnId", Integer.valueOf(listId));
            vals.put("leText", this.text);
            vals.put("leValue", this.value);
            // The cursor constructor reads this flag back as true only when the stored number is
            // 1.
            vals.put("leUserEntry", Boolean.valueOf(this.userEntryFlag));
            result = resolver.insert(QuestionPathContract.listEntryUri, vals) != null;
        } catch (SQLiteConstraintException e) {
            Log.e("ListEntryItem", e.getMessage(), e);
        }
        return result;
    }

    @Override // java.lang.Object
    public String toString() {
        // With a displayer the resolved text is shown; without one the raw value is shown, even
        // when a label was read.
        return this.displayer != null ? this.displayer.resolve(this.text) : this.value;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object another) {
        return compareLabels((ListEntryItem) another);
    }

    public int compareLabels(ListEntryItem another) {
        // Both strings are lowercased in the default locale first, so "apple" versus "Banana"
        // compares "apple" with "banana" and gives a negative result.
        return toString().toLowerCase(Locale.getDefault()).compareTo(another.toString().toLowerCase(Locale.getDefault()));
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o instanceof ListEntryItem) {
            return toString().equalsIgnoreCase(o.toString());
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Lowercasing here keeps hashCode consistent with equals: "Yes" and "YES" give the same
        // hash.
        return toString().toLowerCase(Locale.getDefault()).hashCode();
    }
}
