package com.obrilio.android.usermanagement.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.UserState;
import com.obrilio.android.lib.usermanagement.authorise.AuthStatus;
import com.obrilio.android.lib.usermanagement.authorise.AuthoriseData;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.services.DriverIdentifier;
import com.obrilio.android.usermanagement.services.LogoffHandler;
import com.obrilio.android.usermanagement.services.PendingActions;
import com.obrilio.android.usermanagement.services.UserPreferencesService;
import com.obrilio.android.usermanagement.settings.DefaultUserManagementPreferences;

import java.util.HashMap;
import java.util.Locale;

/**
 * Provider over the user management database. It also keeps in-memory state that is not stored in
 * the database: cached signed-on and authorized counts, and per-source authorization data.
 */
public class UserManagementContentProvider extends ContentProvider {

	private UserManagementDatabaseHelper dbHelper;

	/** The number of signed users when we last checked */
	private int signedUsersCount = 0;
	/**
	 * Highest authLevel among signed-on users at the last count.
	 */
	private int maxAuthLevel = 0;
	/** The number of authorised users when we last checked */
	private int authorizedUsersCount = 0;
	/**
	 * The authorization statuses of different processors, keyed by source id.
	 * Non-processor specific statuses are negative (started at -1)	 
	 */
	private final HashMap<Long, AuthoriseData> authorizations= new HashMap<Long, AuthoriseData>(); 

	
	private static final UserManagementUriMatcher uriMatcher = new UserManagementUriMatcher();

	/**
	 * A SQL selection string that is used be this Class to determine which
	 * users are currently signed onto the system
	 */
	private static String getSignedOnSelection(Context context) {
		// The format call has no arguments, so the string is used as written. A user counts if it
		// has a source with a code, and that source either has no outTime or has a pending source
		// row with a time.
		return String.format(Locale.US, "uid IN (SELECT uid FROM user JOIN source USING (uid) LEFT JOIN pendingsource USING (sourceid) WHERE (outTime IS NULL OR time IS NOT NULL) AND code IS NOT NULL)");
	}

	protected UserManagementDatabaseHelper getDbHelper() {
		return dbHelper;
	}

	/** {@inheritDoc} */
	@Override
	public int delete(final Uri uri, final String where, final String[] whereArgs) {
		int match = uriMatcher.match(uri);
		String selection = null;
		String table = null;
		switch (match) {
		case UserManagementUriMatcher.USERS:
			table = "user";
			break;

		case UserManagementUriMatcher.USER:
			table = "user";
			// For single-item URIs the id from the path is ANDed with the caller's where below, so
			// the caller can only narrow the match.
			selection = "user.uid = " + ContentUris.parseId(uri);
			break;

		case UserManagementUriMatcher.SOURCE:
			table = "source";
			break;

		case UserManagementUriMatcher.DRIVERS:
			table = "driver";
			break;

		case UserManagementUriMatcher.DRIVER:
			table = "driver";
			selection = "driver.uid = " + ContentUris.parseId(uri);
			break;

		case UserManagementUriMatcher.PENDINGSOURCE:
			table = "pendingsource";
			break;
		case UserManagementUriMatcher.PENDINGSOURCEBYID:
			table = "pendingsource";
			selection = "pendingsource.sourceid = " + ContentUris.parseId(uri);
			break;
		case UserManagementUriMatcher.PENDINGSOURCES:
			table = "pendingsource";
			// these sources are specific to the user

			String userid = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
			selection = "sourceid IN (SELECT sourceid FROM source WHERE uid = " + userid + ")";
			break;

		default:
			throw new IllegalArgumentException("Unmatched Uri at delete: " + uri.toString());

		}
		if (where != null) {
			if (selection != null) {
				selection = selection + " AND (" + where + ")";
			} else {
				selection = where;
			}
		}
		// objects deleted, tell connected apps there's a change
		int retval = getDbHelper().getWritableDatabase().delete(table, selection, whereArgs);
		// Notifications and the count refresh happen only if rows were deleted. A delete that
		// matches nothing leaves the cached state alone.
		if (retval > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			refreshUserState(0);
		}
		return retval;
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		String table;
		// Only collection URIs accept inserts; single-item URIs throw.
		switch (uriMatcher.match(uri)) {
		case UserManagementUriMatcher.USERS:
			table = "user";
			break;
		case UserManagementUriMatcher.SOURCE:
			table = "source";
			break;

		case UserManagementUriMatcher.PENDINGSOURCE:
			table = "pendingsource";
			break;
		case UserManagementUriMatcher.DRIVERS:
			table = "driver";
			break;

		default:
			throw new IllegalArgumentException("Unmatched Uri at insert: " + uri);
		}

		long rowId;
		try {
			rowId = getDbHelper().getWritableDatabase().insert(table, null, values);
		} catch (SQLiteConstraintException e) {
			Log.e("UserManagementContentProvider", "Constraint Exception during database insert", e);
			rowId = -1;
		}

		Uri result = null;
		if (rowId != -1) {
			result = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(uri, null);
			refreshUserState(0);
		} else {
			result = null;
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreate() {
		dbHelper = new UserManagementDatabaseHelper(getContext());
		// Opening the writable database here makes any creation or upgrade happen at provider
		// start rather than at the first query.
		getDbHelper().getWritableDatabase();
		// One authorization entry per source id is created up front. The AUTH lookups only read
		// this map, so any other id finds no entry.
		authorizations.put(Long.valueOf(3), new AuthoriseData(3));
		authorizations.put(Long.valueOf(1), new AuthoriseData(1));
		authorizations.put(Long.valueOf(2), new AuthoriseData(2));
		authorizations.put(Long.valueOf(4), new AuthoriseData(4));
		authorizations.put(Long.valueOf(5), new AuthoriseData(5));
		authorizations.put(Long.valueOf(-1), new AuthoriseData(-1));
		// Counts are first loaded on a background thread so onCreate doesn't wait for the query.
		startStateMonitor();
		return false;
	}


	/**
	 * Build a single row cursor with the cached authorized and signed on
	 * user counts and the maximum authorization level
	 * @return cursor with the status counts 
	 */		
	private Cursor buildStatusCursor()
	{
		MatrixCursor matrix = new MatrixCursor(new String[] {
				"numberAuthUsers",
				"numberSignedUsers",
				"maxAuthLevel" });
		// Value order must match the column names above.
		matrix.addRow(new Integer[] { Integer.valueOf(authorizedUsersCount), Integer.valueOf(signedUsersCount), Integer.valueOf(maxAuthLevel) });
		return matrix;
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, String selection, final String[] selectionArgs, final String sortOrder) {
		Cursor retrival;
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		int match = uriMatcher.match(uri);
		switch (match) {
		case UserManagementUriMatcher.STATUS_COUNT:
			// Answers from the cached counts, so the result is only as current as the last
			// updateCounts.
			return buildStatusCursor();

		case UserManagementUriMatcher.USERS:
			sqb.setTables("user");
			break;

		case UserManagementUriMatcher.AUTHORIZED_USERS:
			sqb.setTables("user");
			// SQLiteQueryBuilder ANDs appended conditions with the caller's selection.
			sqb.appendWhere(getSignedOnSelection(getContext()));
			break;

		case UserManagementUriMatcher.IDENTIFIED_USERS:
			sqb.setTables("user LEFT JOIN driver USING (uid)");
			// Looser than the signed-on selection: any user with a source lacking an outTime
			// counts, whatever its code or pending rows.
			sqb.appendWhere("uid IN (SELECT uid FROM user JOIN source USING (uid) WHERE outTime IS NULL)");

			break;

		case UserManagementUriMatcher.USER:
			sqb.setTables("user");
			sqb.appendWhere("uid = " + ContentUris.parseId(uri));
			break;

		case UserManagementUriMatcher.SOURCE:
			sqb.setTables("user JOIN source USING (uid)");
			break;

		case UserManagementUriMatcher.PENDINGSOURCES:
			sqb.setTables("source JOIN pendingsource USING (sourceid)");
			// these are specific to the user
			String userid = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
			sqb.appendWhere("uid = " + userid);
			break;

		case UserManagementUriMatcher.DRIVERS:
			sqb.setTables("driver");
			break;

		case UserManagementUriMatcher.DRIVER:
			// do a left join so can tell which records are drivers, but keep in
			// mind we may not get driver back
			sqb.setTables("user LEFT JOIN driver USING (uid)");
			// The left join keeps users with no driver row; their driver columns come back null.
			sqb.appendWhere("uid = " + ContentUris.parseId(uri));
			break;
		case UserManagementUriMatcher.DRIVERONLY:
			// driver only entries
			sqb.setTables("driver LEFT JOIN user USING (uid)");
			break;
		case UserManagementUriMatcher.IDENTIFIED_AUTHORIZED_PROVISIONED_USERS:
			sqb.setTables("user JOIN source USING (uid)");
			sqb.appendWhere("user.uid NOT IN (SELECT uid FROM driver) AND user.uid IN (SELECT DISTINCT uid FROM source WHERE outTime IS NULL)");
			break;
		case UserManagementUriMatcher.AUTH:
			// AUTH and ALLACTIVEAUTH come from memory only and get no notification URI. Changes
			// are signalled by notifyChange in updateAuthorization.
			return getAuthorization(uri).toCursor();
			
		case UserManagementUriMatcher.ALLACTIVEAUTH:
			return getActiveStatusCursor();
		case UserManagementUriMatcher.DRIVER_ON_TACHO_SLOT_ONE:
			sqb.setTables("user JOIN source USING (uid)");
			sqb.appendWhere("source = 1 AND source.outTime IS NULL AND user.signedOn = 1");

			break;	
		case UserManagementUriMatcher.PREFERENCES:
			{
				MatrixCursor cursor = new MatrixCursor(new String[] { 
						"manualLogOn",
						"maxSignedOn",
						"digitalTachoEnabled",
					});
				DefaultUserManagementPreferences prefs = DefaultUserManagementPreferences.getInstance(getContext());
				// Booleans go out as 1 or 0.
				cursor.newRow()
					.add(Integer.valueOf(prefs.isManualLogonEnabled() ? 1 : 0))
					.add(Integer.valueOf(prefs.getMaxSignedUsers()))
					.add(Integer.valueOf(prefs.isDigitalTachoEnabled() ? 1 : 0));
				return cursor;
			}
		default:
			Log.e("UserManagementContentProvider", "Uri could not be matched: " + uri + ", " + match);
			throw new IllegalArgumentException("Unmatched uri: " + uri);
		}

		retrival = sqb.query(getDbHelper().getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		// Cursors refresh on any notifyChange for the requested URI.
		retrival.setNotificationUri(getContext().getContentResolver(), uri);
		return retrival;

	}

	/** {@inheritDoc} */
	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
		return null;
	}


	@Override
	public int update(final Uri uri, final ContentValues values, final String where, final String[] whereArgs) {
		String selection = null;
		String table;
		boolean signedOnChanging = false;
		int match = uriMatcher.match(uri);
		switch (match) {
		case UserManagementUriMatcher.USERS:
			table = "user";
			break;

		case UserManagementUriMatcher.USER:
			selection = "user.uid = " + ContentUris.parseId(uri);
			// Must run before the update, since it compares the stored signedOn value with the new
			// one.
			signedOnChanging = isSignedOnChanging(uri, values);
			table = "user";
			break;

		case UserManagementUriMatcher.SOURCE:
			table = "source";
			break;

		case UserManagementUriMatcher.DRIVERS:
			table = "driver";
			break;

		case UserManagementUriMatcher.DRIVER:
			selection = "driver.uid = " + ContentUris.parseId(uri);
			table = "driver";
			break;

		case UserManagementUriMatcher.PENDINGSOURCE:
			table = "pendingsource";
			break;
		case UserManagementUriMatcher.PENDINGSOURCEBYID:
			selection = "pendingsource.sourceid = " + ContentUris.parseId(uri);
			table = "pendingsource";
			break;
		case UserManagementUriMatcher.AUTH:
			// Changes only in-memory data; the database and the cached counts are untouched.
			return updateAuthorization(uri, values);
			
		default:
			Log.e("UserManagementContentProvider", "Uri could not be matched: " + uri + ", " + match);
			throw new IllegalArgumentException("Uri could not be matched: " + uri);
		}
		if (where != null) {
			if (selection != null) {
				selection = selection + " AND (" + where + ")";
			} else {
				selection = where;
			}
		}
		int retval = getDbHelper().getWritableDatabase().update(table, values, selection, whereArgs);
		if (retval > 0) {
			// objects updated, tell connected apps there's a change
			getContext().getContentResolver().notifyChange(uri, null);
			// Passed on to the USER_CHANGED broadcast. It is 0 when the update didn't set
			// lastSignedTime.
			long lastSignedTime=0;
			if(values.containsKey("lastSignedTime"))
			{
				lastSignedTime=values.getAsLong("lastSignedTime");
			}
			refreshUserState(lastSignedTime);

			// these may need to cancel
			if (match == UserManagementUriMatcher.USER) {
				// Single-user updates may sign a user off, so pending actions are checked for
				// cancellation.
				PendingActions.cancelIfSignedOff(getContext(), uri);
				// have we actually signed on or off ?
				if (signedOnChanging) {

					// we need to notify the signed on uri
					getContext().getContentResolver().notifyChange(UserManagementContract.SIGNED_USERS_URI, null);
					// signedOnChanging is only true when values held a non-null signedOn, so this
					// value is present.
					if (values.getAsInteger("signedOn") == 0) {
						// we have signed off, we need to do a logout now
						LogoffHandler.logoffByName(getContext(), uri);
					}
				}
			}
		} else {
			retval = 0;
		}
		return retval;
	}
	
	/**
	 * Update authorization for given parameters
	 * @param uri		uri that identifies authorizing source
	 * @param values	values to update 
	 * @return 			1
	 */
	private int updateAuthorization(final Uri uri, final ContentValues values){
		// The trailing path id selects one of the entries created in onCreate.
		long srcId=ContentUris.parseId(uri);
		AuthoriseData dat=authorizations.get(Long.valueOf(srcId));
		dat.readValues(values);
		getContext().getContentResolver().notifyChange(uri, null);
		// Always reports 1, whatever values were read.
		return 1;
	}
	
	/**
	 * Get AuthoriseData for given uri
	 * @param uri	uri that identifies the authorizing source
	 * @return		Corresponding AuthoriseData object
	 */
	private AuthoriseData getAuthorization(final Uri uri){
		long srcId=ContentUris.parseId(uri);
		return authorizations.get(Long.valueOf(srcId));		
	}
	
	/**
	 * Get MatrixCursor with active processors and their authorization status
	 * @return MatrixCursor object.
	 */
	private MatrixCursor getActiveStatusCursor(){
		MatrixCursor cursor=AuthoriseData.newCursor();
		for(AuthoriseData dat: authorizations.values())
		{
			// Only non-IDLE sources are listed. If all are idle, the cursor has the newCursor
			// columns and no rows.
			if(!dat.getStatus().equals(AuthStatus.IDLE))
			{
				dat.addToCursor(cursor);
			}
		}
		return cursor;
	}
	/**
	 * Determine if the signed on status is about to change
	 * 
	 * @param uri
	 * @param values
	 */
	private boolean isSignedOnChanging(final Uri uri, final ContentValues values) {
		boolean signedOnChanging = false;
		// work out if signed on is about to change, if it is we'll notify
		if (values != null && values.getAsInteger("signedOn") != null) {
			// Reads the same single-user URI through this provider's own query, so it sees the row
			// about to change. No row means no change.
			final Cursor currentUsers = query(uri, new String[] { "signedOn" }, null, null, null);
			if (currentUsers != null) {
				try {
					if (currentUsers.moveToFirst()) {
						signedOnChanging = currentUsers.getInt(0) != values.getAsInteger("signedOn");
					}
				} finally {
					currentUsers.close();
				}
			}
		}
		return signedOnChanging;
	}

	/**
	 * Update user state variables.
	 * @param lastSignedTime	either 0, or the last signed time taken from the updated values
	 */
	private synchronized void refreshUserState(long lastSignedTime) {
		if (updateCounts()) {
			// state changed notify the state changed Uri
			getContext().getContentResolver().notifyChange(UserManagementContract.USER_CHANGED_URI, null);
			broadcastUserChanged(lastSignedTime);
		}
	}

	/**
	 * Start a new thread to retrieve the number of signed on and authorized
	 * users across the entire system - the number is updated with the current
	 * value
	 */
	private void startStateMonitor() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateCounts();
			}
		}).start();

	}

	final synchronized boolean updateCounts() {
		// One row over signed-on users: COUNT(*) gives the authorized count, SUM(signedOn) the
		// signed-on count, MAX(authLevel) the top level.
		final Cursor totalCount = getDbHelper().getReadableDatabase().query("user",
				new String[] {
						"COUNT(*)",
						"SUM(signedOn)",
						"MAX(authLevel)" },
				getSignedOnSelection(getContext()), null, null, null, null);
		boolean changed = false;
		if (totalCount != null) {
			try {
				if (totalCount.moveToFirst()) {
					int totalAuthorized = totalCount.getInt(0);
					int totalSignedOn = totalCount.getInt(1);
					int maxAuth = totalCount.getInt(2);
					// determine the type of change broadcast to use
					final UserState typeState;
					// A signed-on change wins over an authorized change, and only one state is
					// reported per refresh. For example, going from 1 signed and 1 authorized to 2
					// and 2 yields only USER_SIGNED_ON.
					if (signedUsersCount != totalSignedOn) {
						typeState = (signedUsersCount < totalSignedOn) ? UserState.USER_SIGNED_ON : UserState.USER_SIGNED_OFF;
					} else if (authorizedUsersCount != totalAuthorized) {
						typeState = (authorizedUsersCount < totalAuthorized) ? UserState.USER_LOGGED_ON : UserState.USER_LOGGED_OFF;
					} else {
						typeState = null;
					}
					// did the values actually change ?
					changed = (signedUsersCount != totalSignedOn) || (totalAuthorized != authorizedUsersCount) || (maxAuth != maxAuthLevel);
					// Update the state of the instance
					authorizedUsersCount = totalAuthorized;
					signedUsersCount = totalSignedOn;
					maxAuthLevel = maxAuth;
					// do whatever we need to do via the services
					if (typeState != null) {
						startPreferencesServiceIfNeeded(typeState);
					}
				}
			} finally {
				totalCount.close();
			}
		}
		return changed;
	}

	/**
	 * Start the user preferences service unless the driver identifier
	 * handled the state change
	 * 
	 * @param typeState
	 */
	private void startPreferencesServiceIfNeeded(UserState typeState) {
		// A true result means DriverIdentifier handled the change, so the preferences service is
		// not started.
		if (!DriverIdentifier.onUserStateChanged(getContext(), typeState)) {
			final Intent intent = new Intent(getContext(), UserPreferencesService.class);
			getContext().startService(intent);
		}
	}

	/**
	 * Signal that the state of the users has changed by broadcasting an intent
	 * 
	 * @param lastSignedTime
	 */
	private void broadcastUserChanged(long lastSignedTime) {
		final Intent intent = new Intent("com.obrilio.android.intent.action.USER_CHANGED");
		// The broadcast carries yes/no flags derived from the counts rather than the counts
		// themselves.
		intent.putExtra("has_authorized", authorizedUsersCount > 0);
		intent.putExtra("has_signed_on", signedUsersCount > 0);
		intent.putExtra("max_auth_level", maxAuthLevel);
		intent.putExtra("use_extra", true);
		intent.putExtra("lastsignedtime", lastSignedTime);
		getContext().sendBroadcast(intent);
	}
	
}
