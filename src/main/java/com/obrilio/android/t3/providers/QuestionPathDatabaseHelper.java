/*
 * Owns the schema of the questionpath database at version 7 and the per-version migration steps
 * run through AppDatabaseHelper's hooks. Before an upgrade from version 6, it converts the action
 * forms of the active question path on the database being upgraded. After version 3 is reached it
 * registers the active path's image files as icons, and after version 4 it moves the active path's
 * variables from shared preferences into the variable table. Both post-upgrade steps find the
 * active path through QuestionPathLoader and write through the ContentResolver, so they finish
 * asynchronously. Creation, upgrades and failures are each reported through BugReportSender.
 */
package com.obrilio.android.t3.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.t3.services.QPUpdateService;
import com.obrilio.android.util.AppDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Database helper for the question path database.
 */
public class QuestionPathDatabaseHelper extends AppDatabaseHelper {

    public QuestionPathDatabaseHelper(Context context) {
        super(context, "questionpath", 7);
    }

    @Override
    protected void onBeforeUpgrade(final int oldVersion, final SQLiteDatabase db, final int newVersion) {
        super.onBeforeUpgrade(oldVersion, db, newVersion);

        // Only an upgrade that starts at version 6 has a step here. The active id is read from the
        // db passed in, and -1 is passed on when no row is active.
        switch (oldVersion) {
            case 6:
                Cursor cursor = null;
                int currentQuestionPathId = -1;
                try {
                    cursor = db.query("questionPath",
                            new String[]{"ID"},
                            "qpActive =?",
                            new String[]{String.valueOf(1)},
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        currentQuestionPathId = cursor.getInt(cursor.getColumnIndex("ID"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Log.i("QuestionPathDatabaseHelper", "onBeforeUpgrade  Start-------------------------------------------------------");
                updateQuestionPathService(currentQuestionPathId, db);
                Log.i("QuestionPathDatabaseHelper", "onBeforeUpgrade  Finish------------------------------------------------------");
                break;
        }
    }

    @Override
    public void onVersionUpgraded(int targetVersion) {
        // The report below is sent for every target version, including those without a step. It is
        // sent as soon as the asynchronous step has started, before its listener runs, so a
        // failure report from migrateVariables can follow a success report.
        switch (targetVersion) {
            case 3:
                createScriptPath();
                break;
            case 4:
                migrateVariables(targetVersion);
                break;
        }
        BugReportSender.sendBugReport(getContext(),
                5002,
                1,
                5,
                String.format("upgrade to version: %d sucessful", targetVersion));
    }

    @Override
    public void onMigrationFailed(int targetVersion, String message) {
        // migrateVariables calls this when not every variable was stored, with a message giving
        // the expected and actual counts.
        BugReportSender.sendBugReport(getContext(),
                5002,
                2,
                2,
                String.format("upgrade to version: %d failed with message: %s", targetVersion, message));
    }

    /**
     * Creates the tables of the question path database. Rows that belong to a question path
     * (forms, records, workflows, options, variables, icons and its lists) go when their question
     * path row is deleted, and list entries go with their list.
     */
    @Override
    protected boolean onCreateSchema(SQLiteDatabase db) {
        // qpActive marks the active question path; the provider treats the first row with value 1
        // as active.
        db.execSQL("CREATE TABLE questionPath (ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " qpVersion TEXT, maxDuration INTEGER DEFAULT 0, qpActive INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE form (ID INTEGER PRIMARY KEY AUTOINCREMENT, qpId INTEGER, qpFormId INTEGER,"
                + " name TEXT, title TEXT, iconName TEXT, recordId INTEGER, workflowId INTEGER,"
                + " optionId INTEGER, body TEXT)");
        db.execSQL("CREATE TABLE record (ID INTEGER PRIMARY KEY AUTOINCREMENT, qpId INTEGER,"
                + " qpRecordId INTEGER, name TEXT, body TEXT)");
        db.execSQL("CREATE TABLE workflow (ID INTEGER PRIMARY KEY AUTOINCREMENT, qpId INTEGER, name TEXT, body TEXT)");
        db.execSQL("CREATE TABLE option (ID INTEGER PRIMARY KEY AUTOINCREMENT, qpId INTEGER, name TEXT, body TEXT)");
        // listName links to its question path through QP_ID rather than qpId, which is why the
        // provider's insert and the trigger below use that name.
        db.execSQL("CREATE TABLE listName (ID INTEGER PRIMARY KEY AUTOINCREMENT, lnName TEXT, QP_ID INTEGER)");
        db.execSQL("CREATE TABLE listEntry (ID INTEGER PRIMARY KEY AUTOINCREMENT, lnId INTEGER, leText TEXT,"
                + " leValue TEXT, leUserEntry INTEGER DEFAULT 0)");
        // UNIQUE (name, qpId) allows each variable name once per question path.
        db.execSQL("CREATE TABLE variable (ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, qpId INTEGER,"
                + " currentValue TEXT, defaultValue TEXT, UNIQUE (name, qpId))");
        // System variables are global, keyed by name alone and not tied to a question path.
        db.execSQL("CREATE TABLE systemVariable (name TEXT PRIMARY KEY, currentValue TEXT)");
        db.execSQL("CREATE TABLE icon (ID INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, qpId INTEGER, url TEXT)");
        // Deleting a question path removes its lists here, which in turn fires listName_deleted
        // and removes their entries.
        db.execSQL("CREATE TRIGGER questionPath_deleted AFTER DELETE ON questionPath BEGIN"
                + " DELETE FROM form WHERE qpId = OLD.ID;"
                + " DELETE FROM record WHERE qpId = OLD.ID;"
                + " DELETE FROM workflow WHERE qpId = OLD.ID;"
                + " DELETE FROM option WHERE qpId = OLD.ID;"
                + " DELETE FROM variable WHERE qpId = OLD.ID;"
                + " DELETE FROM icon WHERE qpId = OLD.ID;"
                + " DELETE FROM listName WHERE QP_ID = OLD.ID; END");
        db.execSQL("CREATE TRIGGER listName_deleted AFTER DELETE ON listName BEGIN"
                + " DELETE FROM listEntry WHERE lnId = OLD.ID; END");
        return true;
    }

    @Override
    public void onVersionSet(int version) {
        BugReportSender.sendBugReport(getContext(),
                5002,
                9,
                5,
                String.format("Database created with version: %d", version));
    }

    private void migrateVariables(final int targetVersion) {
        final ContentResolver resolver = getContext().getContentResolver();
        // Moves the variables of the active question path from the shared preferences into the database
        QuestionPathLoader.getInstance(getContext()).loadActiveWithListener(
                new LoadListener() {
                    @Override
                    public void onLoaded(int qpId) {
                        // Example: qpId 5 reads current values from QuestionPathVariables_5 and
                        // defaults from QuestionPathVariables_5_defaults.
                        final String versionName = String.format("QuestionPathVariables_%d", qpId);
                        final String versionNameDefault = String.format("QuestionPathVariables_%d_defaults", qpId);
                        final SharedPreferences variablesSharedPref =
                                getContext().getSharedPreferences(versionName, Context.MODE_PRIVATE);
                        final SharedPreferences variablesSharedPrefDefaults =
                                getContext().getSharedPreferences(versionNameDefault, Context.MODE_PRIVATE);
                        if (variablesSharedPref != null && variablesSharedPrefDefaults != null) {
                            List<ContentValues> varCols = new ArrayList<>();
                            // Only keys of the defaults file are migrated; a key present only in
                            // the current-values file is not carried over.
                            Set<String> keys = variablesSharedPrefDefaults.getAll().keySet();
                            for (String key : keys) {
                                Log.i("QuestionPathDatabaseHelper", "Storing key:" + key + " into the database.");
                                ContentValues cv = new ContentValues();
                                cv.put("name", key);
                                cv.put("qpId", qpId);
                                // currentValue prefers the current-values file and falls back to
                                // the default. Because every key comes from the defaults file,
                                // defaultValue is read from it each time. getString throws
                                // ClassCastException for a stored value that is not a String.
                                cv.put("currentValue", variablesSharedPref.contains(key) ?
                                        variablesSharedPref.getString(key, "") : variablesSharedPrefDefaults.getString(key, ""));
                                cv.put("defaultValue", variablesSharedPrefDefaults.contains(key) ?
                                        variablesSharedPrefDefaults.getString(key, "") : variablesSharedPref.getString(key, ""));
                                varCols.add(cv);
                            }
                            int count = resolver.bulkInsert(QuestionPathContract.variableUri,
                                    varCols.toArray(new ContentValues[0]));
                            // A count short of the number built is reported as a failed migration
                            // and leaves both preference files untouched, so the variables remain
                            // there.
                            if (count != varCols.size()) {
                                String message = "Could not insert all variables expected: " + varCols.size() + ", but got: " + count;
                                Log.e("QuestionPathDatabaseHelper",
                                        message);
                                onMigrationFailed(targetVersion, message);

                            } else {
                                Log.i("QuestionPathDatabaseHelper",
                                        "Inserted " + count + " variables into the DB");
                                // Only clear the shared preferences once all variables were stored
                                if (variablesSharedPref.edit().clear().commit() &&
                                        variablesSharedPrefDefaults.edit().clear().commit()) {
                                    // Reached only when both commits return true. If the first
                                    // commit fails, && skips clearing the defaults file and the
                                    // else branch logs the failure.
                                    Log.i("QuestionPathDatabaseHelper",
                                            "Removed all variables from the shared preferences");
                                } else {
                                    Log.e("QuestionPathDatabaseHelper",
                                            "Could not remove all variables from the shared preferences!");
                                }
                            }
                        }
                    }
                });
    }

    private void createScriptPath() {
        final ContentResolver resolver = getContext().getContentResolver();
        // Registers the image files of the active question path in the icon table
        QuestionPathLoader.getInstance(getContext()).loadActiveWithListener(
                new LoadListener() {
                    @Override
                    public void onLoaded(int QpId) {
                        File dir = QPUpdateService.getImageDirectory(getContext(), QpId);
                        if (dir.isDirectory()) {
                            // Each file name must contain a dot, because the name is cut at the
                            // first one: logo.png is stored as logo and a.b.png as a. A name
                            // without a dot makes substring(0, -1) throw
                            // StringIndexOutOfBoundsException.
                            final String[] children = dir.list();
                            for (String s : children) {
                                int extLength = s.indexOf(".");
                                // Store the name without the extension.
                                String name = s.substring(0, extLength);
                                ContentValues cv = new ContentValues();
                                cv.put("name", name);
                                cv.put("qpId", QpId);
                                cv.put("url", dir.getAbsolutePath() + "/" + s);
                                // The insert carries qpId already, so the provider does not
                                // substitute the active id. url holds the absolute path that
                                // resolveIconUri later checks for existence.
                                resolver.insert(QuestionPathContract.iconUri, cv);
                            }
                        }
                    }
                });

    }

    private static void updateQuestionPathService(int qpId, SQLiteDatabase db) {
        // Works on the database handle passed in by onBeforeUpgrade, with the id read from it (-1
        // when no path is active).
        QPUpdateService.convertActionForms(db, qpId);
    }
}
