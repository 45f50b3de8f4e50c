package com.obrilio.android.charterapp;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

/**
 * Queries the users on a background thread, then applies the level and opens the next screen on
 * the UI thread.
 */
public class AuthLevelLoader extends AsyncTask<String, Void, Integer> {
	final CharterActivity activity;

	public AuthLevelLoader(CharterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return loadAuthLevel(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		applyAuthLevel(result);
	}

	/**
	 * Attempts to look for users in the local usermanagement database. Any user
	 * found is considered to be a 'logged in' user and counts towards finding
	 * the maximum authorization level - which is returned. Failure to find any
	 * logged in user results in <code>- 1</code> as the auth level, which in
	 * turn will bring up the lock screen.
	 *
	 * @param params
	 *            Ignored.
	 * @return The auth level to be used by CharterApp.
	 */
	protected Integer loadAuthLevel(String... params) {
		// The aggregate projection yields a single row: the user count and the highest auth level.
		String[] projection = new String[] {
			"COUNT(code)",
			"MAX(authLevel)"
		};

		Cursor cursor = activity.getContentResolver().query(
				UserManagementContract.AUTHORIZED_USERS_URI, projection, null, null, null);

		if (cursor != null) {
			try {
				// The count is checked first, so the MAX of an empty set is never read as a level.
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					return cursor.getInt(1);
				}
			} finally {
				cursor.close();
			}
		}

		return - 1;
	}

	/**
	 * Stores the result of {@link #loadAuthLevel(String...)} and immediately
	 * attempts to launch the corresponding next-screen activity. This method
	 * catches any exceptions that may be thrown in the process.
	 *
	 * @param result
	 *            The auth level to be stored
	 * @see CharterActivity#openNextScreen()
	 */
	protected void applyAuthLevel(Integer result) {
		// Never null, because loadAuthLevel always returns a value.
		activity.authLevel = result.intValue();
		// startActivity throws if nothing handles the screen action. The error is logged instead
		// of crashing the app.
		try {
			activity.openNextScreen();
		} catch (Exception e) {
			Log.e("CharterApp", "Exception", e);
		}
	}
}
