/*
 * Defines the "homescreen" database at schema version 1 on top of AppDatabaseHelper. It creates
 * the two tables that the home screen content provider reads and writes, and it reports database
 * version events through BugReportSender.
 */
package com.obrilio.android.homescreen.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.util.AppDatabaseHelper;

public class HomeScreenDatabaseHelper extends AppDatabaseHelper {

    /**
     * @param context : Context
     */
    public HomeScreenDatabaseHelper(Context context) {
       // Database name "homescreen" and schema version 1; a higher number here is what would lead
       // to the upgrade callbacks below.
       super(context, "homescreen", 1);
    }

    @Override
    public void onVersionUpgraded(int updateToVersion) {
        // Each of the three callbacks sends a report under the same 5015 code, with its own pair
        // of numbers and a message holding the version.
        BugReportSender.sendBugReport(getContext(),
            5015,
            1, 5,
            String.format("upgrade to version: %d sucessful", updateToVersion));
    }

    @Override
    public void onMigrationFailed(int updateToVersion, String message) {
        BugReportSender.sendBugReport(getContext(),
            5015,
            2, 2,
            String.format("upgrade to version: %d failed with message: %s", updateToVersion, message));
    }

    @Override
    protected boolean onCreateSchema(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE pendingNotification ("
            + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "notificationIndetifier TEXT NOT NULL, "
            + "hasDialog INTEGER, "
            + "repeatInterval INTEGER NULL, "
            + "status INTEGER)");
        // Rows are key/data pairs grouped by notificationId, the column the provider filters on
        // for notificationData/<number> URIs.
        database.execSQL("CREATE TABLE notificationData ("
            + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "notificationId INTEGER NOT NULL, "
            + "key TEXT NOT NULL, "
            + "data TEXT)");
        return true;
    }

    @Override
    public void onVersionSet(int currentVersion) {
        BugReportSender.sendBugReport(getContext(),
            5015,
            3, 5,
            String.format("Database created with version: %d", currentVersion));
    }

}
