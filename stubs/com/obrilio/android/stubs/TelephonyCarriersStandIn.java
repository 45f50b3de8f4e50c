package com.obrilio.android.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the platform's telephony carriers provider (content://telephony/carriers), which
 * only system apps may write. It keeps the APN rows the app's APN services read and write, in an
 * in-memory database: "carriers/current" lists, inserts, updates and deletes them; "carriers/#"
 * is one row; "carriers/preferapn" takes apn_id on update and answers the preferred row. A row has
 * _id and the 15 values ApnWriter stores, the 16 columns ApnSettings reads per row. A test or the
 * start class registers it under the authority "telephony".
 */
public class TelephonyCarriersStandIn extends ContentProvider {

	private static final String[] COLUMNS = {
		"_id", "name", "numeric", "mcc", "mnc", "apn", "user", "server", "password", "proxy", "port",
		"mmsproxy", "mmsport", "mmsc", "authtype", "type"
	};

	private SQLiteOpenHelper helper;
	private long preferredId = -1;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (int i = 1; i < COLUMNS.length; i++) {
					sql.append(", ").append(COLUMNS[i]).append(" TEXT");
				}
				db.execSQL(sql.append(")").toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String segment = uri.getLastPathSegment();
		String[] columns = projection == null ? COLUMNS : projection;
		SQLiteDatabase db = helper.getReadableDatabase();
		if ("preferapn".equals(segment)) {
			return db.query("carriers", columns, "_id = ?", new String[] { String.valueOf(preferredId) }, null, null, null);
		}
		if ("current".equals(segment)) {
			return db.query("carriers", columns, selection, selectionArgs, null, null, sortOrder);
		}
		return db.query("carriers", columns, "_id = ?", new String[] { segment }, null, null, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert("carriers", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://telephony/carriers"), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if ("preferapn".equals(uri.getLastPathSegment())) {
			preferredId = values.getAsLong("apn_id");
			return 1;
		}
		return helper.getWritableDatabase().update("carriers", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("carriers", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
