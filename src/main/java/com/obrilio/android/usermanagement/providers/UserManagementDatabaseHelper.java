package com.obrilio.android.usermanagement.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrilio.android.lib.messaging.services.BugReportSender;
import com.obrilio.android.util.AppDatabaseHelper;

/**
 * Helper for the "usermanagement" database at schema version 4. A successful upgrade, a failed
 * migration and the initial version set are each reported through BugReportSender.
 */
public class UserManagementDatabaseHelper extends AppDatabaseHelper {

	public UserManagementDatabaseHelper(final Context context) {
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

	@Override
	protected boolean onCreateSchema(final SQLiteDatabase db) {
	
		return true;

	}

	@Override
	public void onVersionSet(int newVersion) {

		BugReportSender.sendBugReport(getContext(), 5006,
				3, 5, String.format("Database created with version: %d",
						newVersion));

	}

}
