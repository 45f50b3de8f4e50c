/*
 * Stand-in for the location-fencing app's content provider (authority
 * com.obrilio.android.locationfencing.provider.LocationFencingContentProvider), which keeps the
 * location fences that other parts register. The real app is absent: this provider only stores
 * the rows (table locationFence, the columns lib.locationfence.LocationFence writes) so that the
 * order fences of the t3 part can be saved, queried and deleted. It watches no location and sends
 * no fence events; a test sends those to the listener service itself.
 */
package com.obrilio.android.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class LocationFencingStandIn extends ContentProvider {

	private static final String AUTHORITY = "com.obrilio.android.locationfencing.provider.LocationFencingContentProvider";
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, "locationFence", 1);
		MATCHER.addURI(AUTHORITY, "locationFence/#", 2);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// no file name: the fences live as long as the process
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE locationFence (ID INTEGER PRIMARY KEY AUTOINCREMENT, pointIndex INTEGER,"
						+ " active INTEGER, priority INTEGER, latitude REAL, longitude REAL, range REAL, hysteresis REAL,"
						+ " stopTime INTEGER, mode INTEGER, key TEXT, description TEXT, reachedState INTEGER DEFAULT 0,"
						+ " reachTime INTEGER, componentPackage TEXT, componentClass TEXT, externalData TEXT,"
						+ " replyToRefId TEXT, replyToDestId INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * For locationFence/# the row id replaces the caller's selection.
	 */
	private String[] where(Uri uri, String selection, String[] selectionArgs) {
		switch (MATCHER.match(uri)) {
			case 1:
				return new String[] {selection};
			case 2:
				return new String[] {"ID = ?", String.valueOf(ContentUris.parseId(uri))};
			default:
				throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}

	private static String[] args(String[] where, String[] selectionArgs) {
		return where.length > 1 ? new String[] {where[1]} : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] where = where(uri, selection, selectionArgs);
		Cursor c = helper.getReadableDatabase().query("locationFence", projection, where[0],
				args(where, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		long id = helper.getWritableDatabase().insert("locationFence", null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] where = where(uri, selection, selectionArgs);
		int rows = helper.getWritableDatabase().update("locationFence", values, where[0], args(where, selectionArgs));
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] where = where(uri, selection, selectionArgs);
		int rows = helper.getWritableDatabase().delete("locationFence", where[0], args(where, selectionArgs));
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
