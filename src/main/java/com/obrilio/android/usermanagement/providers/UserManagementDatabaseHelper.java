/*
 * Opens the usermanagement database at schema version 4 through AppDatabaseHelper, builds its four
 * tables, and sends a bug report when the database is created, upgraded or fails to migrate.
 */
package com.obrilio.android.usermanagement.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.util.AppDatabaseHelper;

public class UserManagementDatabaseHelper extends AppDatabaseHelper {

	public UserManagementDatabaseHelper(final Context context) {
		// The content provider reaches the database only through this helper; the version here
		// must match the tables onCreateSchema builds.
		super(context, "usermanagement", 4);
	}

	@Override
	public void onVersionUpgraded(int newVersion) {

		BugReportSender.sendBugReport(getContext(), 5006, 1,
				5, String.format("upgrade to version: %d sucessful", newVersion));

	}

	@Override
	public void onMigrationFailed(int newVersion, String message) {

		BugReportSender.sendBugReport(getContext(), 5006, 2,
				2, String.format("upgrade to version: %d failed with message: %s", newVersion, message));

	}

	/**
	 * Creates the version 4 schema: users, their identification sources, the sources whose logoff
	 * is pending, and the one driver row (uid first, as it is read by position).
	 */
	@Override
	protected boolean onCreateSchema(final SQLiteDatabase db) {
		// signedOn holds 0 or 1; the provider sums it to count signed-on users and takes
		// MAX(authLevel) as the system's auth level.
		db.execSQL("CREATE TABLE user (uid INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, cardNr TEXT, userName TEXT, password TEXT, "
				+ "firstName TEXT, lastName TEXT, authLevel INTEGER DEFAULT 0, inputLimit INTEGER DEFAULT 180, keyboard INTEGER DEFAULT 0, "
				+ "language INTEGER DEFAULT 0, fallback INTEGER DEFAULT 0, signedOn INTEGER DEFAULT 0, lastAuthTime INTEGER, lastSignedTime INTEGER)");
		// A source row ties a user to one identification source; a NULL outTime means that source
		// is still active.
		db.execSQL("CREATE TABLE source (sourceid INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL, source INTEGER NOT NULL, "
				+ "inTime INTEGER, outTime INTEGER)");
		// A row here keeps a closed source counting: the provider treats a user as signed on when
		// outTime IS NULL or a pendingsource row with a non-null time exists.
		db.execSQL("CREATE TABLE pendingsource (sourceid INTEGER NOT NULL, time INTEGER)");
		db.execSQL("CREATE TABLE driver (uid INTEGER PRIMARY KEY)");
		return true;

	}

	@Override
	public void onVersionSet(int newVersion) {

		BugReportSender.sendBugReport(getContext(), 5006,
				3, 5, String.format("Database created with version: %d",
						newVersion));

	}

}
