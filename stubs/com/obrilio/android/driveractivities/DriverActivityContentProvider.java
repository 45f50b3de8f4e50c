package com.obrilio.android.driveractivities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the driver activities app's provider
 * (content://com.obrilio.android.driveractivities.provider.DriverActivityContentProvider), which
 * keeps the driver's working activities on the real terminal. Only "currents" is served: one row
 * with the ActivityData columns while DriverActivityService holds a current activity, none
 * otherwise. The other paths answer an empty cursor. A test or the start class registers it
 * under that authority.
 */
public class DriverActivityContentProvider extends ContentProvider {

	static final String[] COLUMNS = {
		"record_id", "start_time", "description", "just_message_id", "max_duration", "uuid",
		"comm_state", "end_on_move", "no_duration"
	};

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		if ("currents".equals(uri.getLastPathSegment())) {
			Object[] current = DriverActivityService.getCurrent();
			if (current != null) {
				cursor.addRow(current);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
