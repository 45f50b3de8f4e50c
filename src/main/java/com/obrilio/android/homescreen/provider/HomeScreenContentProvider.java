/*
 * Exposes the pendingNotification and notificationData SQLite tables through Android's content
 * provider interface. Each data method maps the URI to a code with the shared matcher, throws
 * IllegalArgumentException for codes it does not handle, and then runs the call on the database
 * obtained from the helper built in onCreate. A caught SQLiteConstraintException is logged and
 * shows up as a failure result (0 rows, a null URI or a null cursor). Only insert notifies
 * observers of a change.
 */
package com.obrilio.android.homescreen.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class HomeScreenContentProvider extends ContentProvider {

	/**
	 * Static, so every provider instance shares one matcher; its codes are 1 for
	 * pendingNotification, 2 for notificationData/<number> and 3 for notificationData.
	 */
	final private static HomeScreenUriMatcher uriMatcher = new HomeScreenUriMatcher();
	
	/**
	 * Assigned in onCreate; delete, insert, query and update all open the database through it.
	 */
	private HomeScreenDatabaseHelper databaseHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result=0;
		// Only code 1 is deleted; notificationData URIs of either form reach the default branch
		// and throw.
		int table = uriMatcher.match(uri);
		
		switch( table ) {
		case 1 : // pendingNotification
		    try {
		      // Returns the count of deleted rows; a null selection deletes every row of the
		      // table.
		      result = databaseHelper.getWritableDatabase().delete("pendingNotification", selection, selectionArgs);
		    } catch(SQLiteConstraintException sE) {
		      Log.e("HomeScreenContentProvider", "Constraint Exception during database delete", sE);
		    }
		    break;
		default:
			Log.w("HomeScreenContentProvider", "URI (" + uri.toString() + ") not matched! " + table);
			throw new IllegalArgumentException("Unmatched Uri : "+uri);
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri resultUri      = null;
		// -1 is what SQLiteDatabase.insert returns on failure, so it also stands for an insert cut
		// short by the catch below.
		long rowID         = -1;
		int matchedTypeUri = uriMatcher.match(uri);
		String targetTable = null;
		
		// Code 2 is not accepted here; rows are inserted only through the two table URIs.
		switch(matchedTypeUri) {
		case 1 : // pendingNotification
		    targetTable = "pendingNotification";
		    break;
		case 3 : // notificationData (list)
		    targetTable = "notificationData";
		    break;
		default:
			Log.w("HomeScreenContentProvider", "URI (" + uri.toString() + ") not matched! " + matchedTypeUri);
			throw new IllegalArgumentException("Unmatched Uri : "+uri);
		}

		try {
		    rowID = databaseHelper.getWritableDatabase().insert(targetTable, null, values);
		} catch(SQLiteConstraintException sE) {
		    Log.e("HomeScreenContentProvider", "Constraint Exception during database insert", sE);
		}

		/*
		 * If we have inserted successfully build resultUri for our item otherwise provide
		 * default failure value of null
		 */
		if (rowID == -1) {
		    Log.w("HomeScreenContentProvider", "FAILED");
		    //if failed we return null
		    resultUri = null;
		} else {
		    // The new row's ID is appended, so ID 7 in notificationData gives notificationData/7;
		    // query and update read that last segment as a notificationId value, not as ID.
		    resultUri = ContentUris.withAppendedId(uri, rowID);
		    // Observers are notified on the table URI, not on the returned row URI.
		    getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new HomeScreenDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteQueryBuilder queryBuilder  = new SQLiteQueryBuilder();

		int matchedTypeUri   = uriMatcher.match(uri);
		
		switch(matchedTypeUri) {
		case 1 : // pendingNotification
			queryBuilder.setTables(
					"pendingNotification");
			break;
		case 2 : { // notificationData/#
			queryBuilder.setTables(
					"notificationData");
			// For notificationData/42, parseId yields 42 and the builder adds
			// notificationData.notificationId=42, which SQLiteQueryBuilder ANDs with any caller
			// selection.
			long notification_id = ContentUris.parseId(uri);
			String whereClause = "notificationData.notificationId=" + String.valueOf(notification_id);
			queryBuilder.appendWhere(whereClause); 	
		    break;
		}
		case 3 : // notificationData (list)
		    queryBuilder.setTables(
		            "notificationData");
			break;
		default:
			Log.e("HomeScreenContentProvider", "URI (" + uri.toString() + ") not matched! " + matchedTypeUri);
			throw new IllegalArgumentException("Unmatched Uri : "+uri);
		}

		try {
			cursor = queryBuilder.query(
					databaseHelper.getReadableDatabase(),
					projection, selection, selectionArgs, null, null, sortOrder);
		} catch(SQLiteConstraintException sE) {
			Log.e("HomeScreenContentProvider", "Constraint Exception during database update", sE);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table  = null;
		int updated   = 0;
		int matchedTypeUri  = uriMatcher.match(uri);
		
		switch(matchedTypeUri) {
		case 1 : // pendingNotification
			table = "pendingNotification";
			break;
		case 2 : { // notificationData/#
            table = "notificationData";
	        long notification_id = ContentUris.parseId(uri);
	        String idClause = "notificationData.notificationId=" + String.valueOf(notification_id);
	        // The caller's selection is wrapped in parentheses before the ID clause is ANDed on,
	        // so "key=? OR key=?" on notificationData/5 becomes "(key=? OR key=?) AND
	        // notificationData.notificationId=5" and the OR cannot widen the match beyond
	        // notification 5.
	        if (selection == null || selection.isEmpty()) {
	            selection = idClause;
	        } else {
	            selection = "(" + selection + ") AND " + idClause;
	        }
		    break;
		}
		case 3 : // notificationData (list)
		    table = "notificationData";
			break;
		default:
			Log.w("HomeScreenContentProvider", "URI (" + uri.toString() + ") not matched! " + matchedTypeUri);
			throw new IllegalArgumentException("Unmatched Uri : "+uri);
		}

		try {
			// Returns the count of changed rows; it stays 0 if a constraint exception is caught.
			updated = databaseHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
		} catch(SQLiteConstraintException sE) {
			Log.e("HomeScreenContentProvider", "Constraint Exception during database update", sE);
		}
		return updated;
	}

}
