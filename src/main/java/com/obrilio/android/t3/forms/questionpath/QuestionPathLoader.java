package com.obrilio.android.t3.forms.questionpath;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.util.Utilities;

import org.w3c.dom.Node;

/**
 * Static helpers that parse the body of the first matching row. Every cursor is closed, also on
 * return or exception.
 */
public final class QuestionPathLoader {
    private static final String TAG = "QPRecordHandler";

    /**
     * Loads a specific record from the database by name.
     *
     *
     * @param context context, needed to get the ContentResolver
     * @param formName name of the record, null returns null.
     * @return the parsed record node if possible or null on failure.
     */
    public static Node loadFormByName(Context context, String formName) {
        Node record = null;
        if (formName != null) {
            ContentResolver resolver = context.getContentResolver();
            // Reads the record table, unlike loadFormFromTable, which reads the form table.
            Cursor table = resolver.query(QuestionPathContract.recordUri, new String[]{
                        "body"
                    }, "name =?",
                    new String[]{String.valueOf(formName)}, null);
            if (table != null) {
                try {
                    if (table.moveToFirst()) {
                        record = Utilities.parseXml(table.getString(0));
                    }
                } finally {
                    table.close();
                }
            }
        }
        return record;
    }

    /**
     * Loads a specific form from the database by its form id, or else the form of a specific
     * record from the join table by the record id.
     *
     * @param context
     * @param refNo qpFormId or qpRecordId
     * @return the parsed form node if possible or null on failure.
     */
    public static Node loadFormById(Context context, int refNo) {
        Node record = null;
        // A non-negative refNo is first looked up as a form id, then as a record id in the join
        // table.
        if (refNo >= 0) {
            // load the form definition by its qpFormId
            ContentResolver resolver = context.getContentResolver();
            Cursor table = resolver.query(QuestionPathContract.formUri, new String[]{
                        "body"
                    }, "qpFormId =?",
                    new String[]{String.valueOf(refNo)}, null);
            if (table != null) {
                try {
                    if (table.moveToFirst()) {
                        // Returning inside try still runs finally, so the cursor is closed.
                        return Utilities.parseXml(table.getString(0));
                    }
                } finally {
                    table.close();
                }
            }


            // no form with that id, look up the form of the record with that id
            Cursor innerJoinTable = resolver.query(QuestionPathContract.formJoinRecordUri, new String[]{
                        "form.body"
                    }, "qpRecordId =?",
                    new String[]{String.valueOf(refNo)}, null);

            if (innerJoinTable != null) {
                try {
                    if (innerJoinTable.moveToFirst()) {
                        record = Utilities.parseXml(innerJoinTable.getString(0));
                    }
                } finally {
                    innerJoinTable.close();
                }
            }

        } else {
            // loadFormFromTable returns null for a null name, so a negative refNo always yields
            // null.
            Log.w(TAG, "FormId < 0, loading starting form!");
            record = loadFormFromTable(context, null);
        }
        return record;
    }


    /**
     * Looks the form up by name in the form table; a null name gives null.
     */
    public static Node loadFormFromTable(Context context, String formName) {
        Node form = null;
        if (formName == null) {
            Log.e(TAG, "Form not found, returning null!");
        } else {
            Cursor formTable = context.getContentResolver().query(QuestionPathContract.formUri, new String[]{
                        "body"}, "name =?",
                    new String[]{formName}, null);
            if (formTable != null) {
                try {
                    if (formTable.moveToFirst()) {
                        form = Utilities.parseXml(formTable.getString(0));
                    }
                } finally {
                    formTable.close();
                }
            }
        }
        return form;
    }

}
