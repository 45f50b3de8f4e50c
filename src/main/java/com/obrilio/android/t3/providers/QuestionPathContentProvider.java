/*
 * Exposes the question path SQLite tables through a content provider. QuestionPathUriMatcher
 * reduces each URI to a match code, and query, insert, update and delete turn that code into a
 * table, join or id filter before using the database from QuestionPathDatabaseHelper. Rows of the
 * active question path (qpActive = 1) are the default scope: inserts into per-path tables get its
 * id when the caller gives none, variable updates are restricted to it, and the merged variable
 * query combines its variables with the system variables. The static helpers query back through a
 * ContentResolver, refuse to run on the main thread, and fall back to defaultIconUri, which
 * onCreate sets, when no icon file is found.
 */
package com.obrilio.android.t3.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.util.AppDatabaseHelper;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.util.ThreadChecks;
import com.obrilio.android.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * This provider is used to manage all information of the question path: forms, records, lists,
 * options, workflows, icons and variables.
 */
public class QuestionPathContentProvider extends ContentProvider {

    // ---------------------------------------------------------------------------------------------
    // STATIC FINAL FIELDS
    // ---------------------------------------------------------------------------------------------

    /** Default icon when nothing is found, in this app's package (set in onCreate) */
    public static Uri defaultIconUri;

    /**
     * The Uri Matcher used to determine which table an Uri refers to.
     */
    private static final QuestionPathUriMatcher uriMatcher = new QuestionPathUriMatcher();
    // ---------------------------------------------------------------------------------------------
    // FIELDS
    // ---------------------------------------------------------------------------------------------
    /** The database helper instance */
    private QuestionPathDatabaseHelper dbHelper;

    public QuestionPathContentProvider() {
    }

    /**
     * Resolves the icon Uri of the form with the given name.
     */
    public static Uri getIconUriByName(final ContentResolver contentResolver, final String name) {
        // Runs two lookups: the form's iconName column by form name, then the icon row with that
        // name through resolveIconUri.
        final String formIcon = getFieldByName(contentResolver, name, "iconName");
        return resolveIconUri(contentResolver, formIcon);
    }

    public static String getFormOrRecordField(final ContentResolver contentResolver, final int id, final String field) {
        ThreadChecks.assertNotMainThread("QuestionPathContentProvider");
        final String selection = "qpFormId =? OR qpRecordId =?";
        final String[] selectionArgs = {String.valueOf(id), String.valueOf(id)};
        // The CASE gives 0 for rows whose qpFormId is NULL and 1 otherwise, so ascending order
        // puts rows without a form id first, and such a row wins when both kinds match. Only the
        // first column of the first row is returned; null means no match or no cursor.
        final String sortOrder = "CASE WHEN qpFormId IS NOT NULL THEN 1 ELSE 0  END ASC";
        Cursor cursor = contentResolver.query(QuestionPathContract.formJoinRecordUri,
                new String[]{field}, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns first matching field that matches given name as String
     */
    public static String getFieldByName(final ContentResolver contentResolver, final String name, final String field) {

        // Both arguments must be non-null, otherwise null is returned without a query. If several
        // forms share the name, the first row returned wins, since no sort order is given.
        if (field != null && name != null) {
            ThreadChecks.assertNotMainThread("QuestionPathContentProvider");
            final String selection = "name =?";
            final String[] selectionArgs = {name};
            Cursor cursor = contentResolver.query(QuestionPathContract.formUri,
                    new String[]{field}, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Look up the correct icon Uri for the form with the given record id
     * The ids are stored in seperate tables in the database, but the method does not
     * care, <code>Form</code> and <code>Record</code> can be dealt with in the same way
     * using this method.
     */
    public static Uri getIconUriById(final ContentResolver contentResolver, final int id) {
        // The id may be a form id or a record id; getFormOrRecordField decides which row wins when
        // both match.
        final String formIcon = getFormOrRecordField(contentResolver,
                id, "iconName");
        return resolveIconUri(contentResolver, formIcon);
    }

    public static Uri resolveIconUri(final ContentResolver contentResolver, final String iconName) {
        ThreadChecks.assertNotMainThread("QuestionPathContentProvider");
        // Starts from the default icon and replaces it only when an icon row exists and its stored
        // path names an existing file. A missing row, a missing file or a null cursor all give
        // defaultIconUri, which is null until onCreate has run.
        Uri iconUri = defaultIconUri;
        String[] iconCols = {"url"};
        // The icon name becomes the last path segment of the icon URI.
        Cursor iconCur = contentResolver.query(Uri.parse(QuestionPathContract.iconUri
                .toString() + "/" + iconName), iconCols, null, null, null);
        if (iconCur != null) {
            try {
                if (iconCur.moveToFirst()) {
                    final String url = iconCur.getString(0);
                    final File iconFile = new File(url);
                    // verify the file exists before we use it
                    if (iconFile.exists()) {
                        // The stored path itself is parsed as the Uri. For example, a url of
                        // /files/qp/5/logo.png becomes a Uri with that path and no scheme.
                        iconUri = Uri.parse(url);

                    }
                }
            } finally {
                iconCur.close();
            }
        }
        return iconUri;
    }

    public static ArrayList<String> getUrlsByQpId(final ContentResolver contentResolver, long qpId) {
        ThreadChecks.assertNotMainThread("QuestionPathContentProvider");
        final String selection = "qpId =?";
        ArrayList<String> urls = new ArrayList<String>();
        String[] args = {String.valueOf(qpId)};
        Cursor iconCur = contentResolver.query(QuestionPathContract.iconUri,
                new String[]{"url"}, selection, args, null);

        if (iconCur != null) {
            try {
                while (iconCur.moveToNext()) {
                    String filePath = iconCur.getString(0);
                    // Although the list is called urls, each entry is what Utilities.getFileName
                    // makes of the stored path, in cursor order. An empty list means there are no
                    // icons for that id or there was no cursor.
                    String fileName = Utilities.getFileName(filePath);
                    urls.add(fileName);
                }
            } finally {
                iconCur.close();
            }
        }
        return urls;
    }

    // ---------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------------------------------------

    public static void loadIconUriAsync(final ContentResolver resolver, final String name, final UriCallback callback) {
        // Each call starts a new thread, and the callback runs on that thread rather than the
        // caller's, so it must not touch views directly. This background thread also satisfies the
        // main-thread check in resolveIconUri.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resolveIconUri(resolver, name));
            }
        }).start();
    }

    @Override
    public int delete(final Uri uri, String selection, String[] selectionArgs) {
        // Codes 22, 23 and 31 delete with the caller's selection, so a null selection deletes
        // every row of the table. Codes 25 and 26 replace the caller's selection and arguments
        // with the id taken from the end of the URI.
        final int uriMatch = uriMatcher.match(uri);
        String table;
        switch (uriMatch) {
            case 22:
                table = "listName";
                break;
            case 23:
                table = "listEntry";
                break;
            case 31:
                table = "questionPath";
                break;
            case 25:
                table = "listName";
                selection = "listName.ID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;
            case 26:
                table = "listEntry";
                selection = "listEntry.ID = ?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                break;

            default:
                throw new IllegalArgumentException("Unmatched Uri at delete! "
                        + uri.toString());
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The schema triggers also remove dependent rows: a question path's forms, records, lists
        // and so on, or a list's entries. Only the passed URI is notified.
        final int affectedRows = db.delete(table,
                selection, selectionArgs);
        // When nothing was deleted, no notification is sent, so observers do not requery.
        if (affectedRows > 0) {
            // Notify any listening loaders we delete an item
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return affectedRows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        boolean useActive = false;
        // qpIDKey names the column that receives the active question path id: qpId for most
        // tables, QP_ID for listName.
        String qpIDKey = "qpId";
        final int uriMatch = uriMatcher.match(uri);
        // Cases with useActive are scoped to a question path. listEntry, questionPath and
        // systemVariable rows are inserted exactly as given.
        switch (uriMatch) {
            case 20:
                table = "record";
                useActive = true;
                break;
            case 19:
                table = "form";
                useActive = true;
                break;
            case 18:
                table = "option";
                useActive = true;
                break;
            case 21:
                table = "workflow";
                useActive = true;
                break;
            case 22:
                table = "listName";
                qpIDKey = "QP_ID";
                useActive = true;
                break;
            case 23:
                table = "listEntry";
                break;

            case 31:
                table = "questionPath";
                break;
            case 41:
                table = "variable";
                useActive = true;
                break;
            case 42:
                table = "systemVariable";
                break;
            case 39:
                table = "icon";
                useActive = true;
                break;

            default:
                Log.w("QuestionPathContentProvider", "URI (" + uri.toString() + ") not matched! " + uriMatch);
                throw new IllegalArgumentException("Unmatched Uri : " + uri);
        }

        long id;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // containsKey matches case-insensitively, so a caller's qp_id also counts as given.
            // When no question path is active, the value written is -1.
            if (useActive && !containsKey(values, qpIDKey)) {
                values.put(qpIDKey, getActiveQuestionPathId(db));
            }
            id = db.insert(table, null, values);
        } catch (SQLiteConstraintException ex) {
            Log.e("QuestionPathContentProvider", "Constraint Exception during database insert: " + ex.getMessage());
            return null;
        }
        Uri resultUri = ContentUris.withAppendedId(uri, id);
        // Unlike delete and update, insert sends the notification without checking the result.
        getContext().getContentResolver().notifyChange(uri, null);
        return resultUri;
    }

    /**
     * A linear, case-insensitive scan of the keys that ignores the values, so a key present with a
     * null value still counts.
     */
    public boolean containsKey(ContentValues values, String key) {

        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (entry.getKey().toString().equalsIgnoreCase(key))
                return true;
        }
        return false;
    }

    public int getActiveQuestionPathId(final SQLiteDatabase db) {

        Cursor cursor = db.query("questionPath", new
                String[]{
                "ID"
        }, "qpActive=?", new String[]{
                "1"
        }, null, null, null);

        if (cursor != null) {
            try {
                // Returns the ID of the first row with qpActive = 1, or -1 when none is active.
                // With several active rows, SQLite decides which comes first, since no order is
                // given.
                if (cursor.moveToNext()) {
                    return cursor.getInt(cursor.getColumnIndex("ID"));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new QuestionPathDatabaseHelper(getContext());
        // defaultIconUri is static, so every static helper in the process sees the value from the
        // latest onCreate. It is an android.resource URI built from the resolved package name and
        // the drawable id.
        defaultIconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + CharterSupport.resolvePackageName(getContext(), "com.obrilio.android.t3") + "/" + DrawableIds.ic_other);
        return true;
    }

    /**
     * Merges the active question path's variables with all system variables into one cursor of
     * name and currentValue, with path variables first. The caller's selection and arguments are
     * applied to both tables, so the selection may only use the columns both have, name and
     * currentValue. A name present in both tables appears twice. With no active path the qpId
     * filter is -1, so only system variables come back.
     */
    private Cursor queryVariables(String selection, String[] args) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        int activeQuestionPathId = getActiveQuestionPathId(db);
        final String[] columns = {"name", "currentValue"};
        // The selection is applied to both the question path variables and the system variables
        final SQLiteQueryBuilder variableBuilder = new SQLiteQueryBuilder();
        variableBuilder.setTables("variable");
        variableBuilder.setStrict(true);
        variableBuilder.appendWhere(String.format(Locale.US, "variable.qpId =%d", activeQuestionPathId));
        final SQLiteQueryBuilder systemVariableBuilder = new SQLiteQueryBuilder();
        systemVariableBuilder.setTables("systemVariable");
        systemVariableBuilder.setStrict(true);
        final Cursor variables = variableBuilder.query(db, columns, selection, args,
                null, null, null);
        final Cursor systemVariables = systemVariableBuilder.query(db, columns, selection, args,
                null, null, null);
        return new MergeCursor(new Cursor[]{variables, systemVariables});
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {

        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setStrict(true);
        final int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case 20:
                qb.setTables("record");
                break;
            case 19:
                qb.setTables("form");
                break;
            case 18:
                qb.setTables("option");
                break;
            case 21:
                qb.setTables("workflow");
                break;
            case 22:
                qb.setTables("listName");
                break;
            case 25:
                qb.setTables("listName");
                // The id comes from the last URI segment and is ANDed with any caller selection.
                qb.appendWhere("listName.ID="
                        + String.valueOf(ContentUris.parseId(uri)));
                break;
            case 23:
                qb.setTables("listEntry");
                break;
            case 24:
                // This is an inner join, so entries whose lnId points at no list are left out.
                // Both tables have an ID column, so an unqualified ID in the projection or
                // selection is ambiguous to SQLite.
                qb.setTables("listEntry    JOIN listName ON listName.ID = listEntry.lnId");
                break;
            case 26:
                qb.setTables("listEntry");
                qb.appendWhere("listEntry.ID="
                        + String.valueOf(ContentUris.parseId(uri)));
                break;
            case 31:
                qb.setTables("questionPath");
                break;
            case 30:
                qb.setTables("questionPath");
                qb.appendWhere("questionPath.ID="
                        + ContentUris.parseId(uri));
                break;

            case 36:
                qb.setTables("form JOIN record ON record.ID = form.recordId");
                break;
            case 37:
                qb.setTables("form JOIN workflow ON workflow.ID = form.workflowId");
                break;
            case 38:
                qb.setTables("form JOIN option ON option.ID = form.optionId");
                break;
            case 41:
                qb.setTables("variable");
                break;
            case 42:
                qb.setTables("systemVariable");
                break;
            case 43:
                // Returns directly, so the caller's projection and sort order are not used.
                return queryVariables(selection, selectionArgs);
            case 44:
                qb.setTables("variable JOIN questionPath ON questionPath.ID = variable.qpId");
                break;
            case 45:
                qb.setTables("listName JOIN questionPath ON questionPath.ID = listName.QP_ID");
                break;
            case 39:
                qb.setTables("icon");
                break;
            case 40:
                qb.setTables("icon");
                // Matches icons by the file name part of the URI, passed through
                // AppDatabaseHelper.quoteString and written into the SQL instead of being bound as
                // an argument.
                qb.appendWhere("name = "
                        + AppDatabaseHelper.quoteString(Utilities.getFileName(uri)));
                break;

            default:
                Log.e("QuestionPathContentProvider", "Uri could not be matched: " + uri + ", " + uriMatch);
                throw new IllegalArgumentException("Unmatched uri: " + uri);

        }

        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The cursor is positioned before its first row, and the caller owns it and must close it.
        final Cursor cur = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Notify the cursor about changes of the queried uri
        cur.setNotificationUri(getContext().getContentResolver(), uri);
        return cur;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, String selection,
                      String[] selectionArgs) {
        final int uriMatch = uriMatcher.match(uri);
        final String table;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Codes 30 and 33 replace the caller's selection with the id from the URI, code 42 uses
        // the selection as given, and code 41 keeps it but adds the active path restriction.
        switch (uriMatch) {
            case 30:
                table = "questionPath";
                selection = "questionPath.ID = "
                        + String.valueOf(ContentUris.parseId(uri));

                break;
            case 33:
                table = "record";
                selection = "record.ID = "
                        + String.valueOf(ContentUris.parseId(uri));
                break;
            case 41:
                table = "variable";
                // The parentheses stop an OR in the caller's selection from escaping the
                // restriction. Example: "name=? OR name=?" with args {"a","b"} becomes "(name=? OR
                // name=?) AND qpId =?" with {"a","b","5"} when path 5 is active.
                selection = selection == null ? "qpId =?" : "(" + selection + ") AND qpId =?";
                selectionArgs = appendActiveQpId(selectionArgs, db);
                break;
            case 42:
                table = "systemVariable";
                break;

            default:
                Log.e("QuestionPathContentProvider", "Uri could not be matched: " + uri + ", " + uriMatch);
                throw new IllegalArgumentException("Uri could not be matched: " + uri);
        }
        // Nothing is notified when no row changed.
        final int mod = db.update(table, values, selection, selectionArgs);
        if (mod > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return mod;
    }

    /**
     * Returns a new array with the active question path id added last, matching the qpId =? that
     * update appends last; -1 is appended when no path is active. Example: {"speed"} with active
     * id 5 becomes {"speed", "5"}. A null array throws NullPointerException from Arrays.asList.
     */
    public String[] appendActiveQpId(String[] args, final SQLiteDatabase db) {
        ArrayList<String> sArgs = new ArrayList<String>();
        sArgs.addAll(Arrays.asList(args));
        sArgs.add(String.valueOf(getActiveQuestionPathId(db)));
        args = sArgs.toArray(new String[sArgs.size()]);
        return args;
    }
}
