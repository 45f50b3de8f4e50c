package com.obrilio.android.t3.forms.questionpath;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.lib.questionpath.providers.QuestionPathContract;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;

/**
 * Holds question path variables by name, read and written through the question path content
 * provider. Values are stored as strings.
 */
public final class QuestionPathVariables {

	private final static String LOG_TAG = "QPVariableHandler";

	private static QuestionPathVariables instance;
	private final Context context;

	/**
	 * Constructor
	 */
	private QuestionPathVariables(Context context) {
		this.context = context;
	}

	/**
	 * Singleton Accessor
	 */
	public static QuestionPathVariables getInstance(Context context) {
		// The first context passed is kept for the life of the process. Later calls get the same
		// instance, whatever context they pass.
		if (instance == null) {
			instance = new QuestionPathVariables(context);
		}

		return instance;
	}

	/**
	 * Looks at the number of users and signed on users and updates the users_active and
	 * cards_available variables to reflect that.<br>
	 * <p/>
	 * We also update can_change_driver depending on if slot one (driver) is signed on.
	 * <p/>
	 * Returns true if any of the variables changed.
	 */
	public boolean syncUserState(ContentResolver contentResolver) {
		// can_change_driver stays false when the slot-one query has no row or counts exactly one.
		// Otherwise it becomes true once at least two users are signed on.
		boolean usersChanged = true;
		boolean retChanged = false;

		// Grab values from the db
		Cursor c1 = contentResolver.query(UserManagementContract.AUTHORIZED_USERS_URI,
				new String[] {"COUNT(*)", "SUM(signedOn)"}, null, null, null);
		Cursor c2 = contentResolver.query(UserManagementContract.DRIVER_TACHO_SLOT_ONE_URI,
				new String[] {"COUNT(*)"}, null, null, null);

		// If either query returns null, nothing is written and false is returned.
		if (c1 != null && c2 != null) {
			try {
				// Check current variable values
				int oldUsersActive = getIntVariable("users_active");
				int oldCards = getIntVariable("cards_available");
				// A missing value parses as false.
				boolean oldCanChangeDriver = Boolean
						.parseBoolean(getVariable("can_change_driver"));

				int cards = 0;
				int usersActive = 0;
				boolean newCanChangeDriver = false;

				if (!c2.moveToFirst() || (c2.getInt(0) == 1)) {
						usersChanged = false;
				}

				if (c1.moveToFirst()) {
					// Extract values
					cards = c1.getInt(0);
					usersActive = c1.getInt(1);

					if (usersChanged) {
						if (usersActive >= 2) {
							newCanChangeDriver = true;
						}
					}
				}

				// Store unstored variables
				if (usersActive != oldUsersActive) {
					setVariable("users_active", String.valueOf(usersActive));
					retChanged = true;
				}
				if (cards != oldCards) {
					setVariable("cards_available", String.valueOf(cards));
					retChanged = true;
				}
				if (newCanChangeDriver != oldCanChangeDriver) {
					setVariable("can_change_driver", String.valueOf(newCanChangeDriver));
					retChanged = true;
				}
			} finally {
				if (c1 != null) {
					c1.close();
				}
				if (c2 != null) {
					c2.close();
				}
			}
		}

		return retChanged;
	}

	/**
	 * Retrieve the value of a question path variable, knowing its name.
	 */

	public String getVariable(String varName) {
		// Returns null when the query fails or no row has this name. With duplicate names, the
		// first row wins.
		String value = null;
		Cursor cursor = context.getContentResolver()
				.query(QuestionPathContract.allVariableUri, null, "name =?",
						new String[] {varName}, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					value = cursor
							.getString(cursor.getColumnIndex("currentValue"));
				}
			} finally {
				cursor.close();
			}
		}
		return value;
	}
	
	/**
	 * Retrieve the value of a question path variable as an int, knowing its name.
	 */
	public int getIntVariable(String varName) {
		String intValueString = getVariable(varName);
		int intValue;

		try {
			// For example, "12" gives 12, while "abc" or a missing value gives -1. A stored "-1"
			// cannot be told apart from a failure.
			intValue = Integer.valueOf(intValueString);
		} catch (NumberFormatException e) {
			Log.w(LOG_TAG, "Cannot convert qp var: " + varName + " with value: " + intValueString + " to int format!");
			intValue = -1;
		}
		return intValue;
	}

	/**
	 * Set the value of a question path variable, knowing its name.
	 */

	public void setVariable(final String varName, String newValue) {
		// A NullPointerException from the resolver is logged and the write is dropped.
		try {
			if (varName != null) {
				final String oldValue = getVariable(varName);

				// An unchanged value causes no write and no listener notification. A null new
				// value always goes on to the update.
				if ((oldValue != null) && oldValue.equals(newValue)) {
					Log.d(LOG_TAG, "setVariable: " + varName + "=" + newValue + "(OldValue is equals to NewValue)");
				} else {
					Log.i(LOG_TAG, "setVariable: Updating " + varName + "=" + newValue);

					ContentValues varValues = new ContentValues();
					varValues.put("currentValue", newValue);

					final int rowsChanged = context.getContentResolver()
							.update(QuestionPathContract.variableUri, varValues,
									"name =?", new String[] {varName});
					// No row was updated, so the name is not in the table. The default is set to
					// the same value, so resetVariables brings it back to this value.
					if (rowsChanged == 0) {
						varValues.put("name", varName);
						varValues.put("defaultValue", newValue);
						// Variable does not exist, so should be added into the table
						Uri ret = context.getContentResolver().insert(QuestionPathContract.variableUri, varValues);

						if (ret == null) {
							Log.e(LOG_TAG, "Error inserting variable:" + varName + " with value:" + newValue);
						}
					}
					// Listeners are told after the write has been attempted.
					QPListenerHandler.getInstance(context).notifyVariableChanged(varName, newValue);
				}
			} else {
				Log.e(LOG_TAG, "setVariable called with NULL name for variable -> ignoring");
			}
		} catch (NullPointerException npe) {
			Log.e(LOG_TAG, "NPE in setVariable: is the service destroyed?", npe);
		}
	}

	/**
	 * Reset the variables in the database to their default value from the DB.
	 */

	public void resetVariables() {
		ContentResolver cr = context.getContentResolver();
		// Reads names and defaults from the join URI and writes to the variable URI. A row count
		// other than one is logged and the loop carries on.
		Cursor cursor = cr.query(QuestionPathContract.variableJoinUri, new String[] {
				"defaultValue", "name"},
				null, null, null);

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String defaultValue = cursor
							.getString(cursor.getColumnIndex("defaultValue"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					ContentValues v = new ContentValues();

					v.put("currentValue", defaultValue);
					int nRowsChanged = cr.update(QuestionPathContract.variableUri, v,
							"name =?", new String[] {name});
					if (nRowsChanged != 1) {
						Log.e(LOG_TAG, "Unexpected number:" + nRowsChanged +
								" of variables reset with name:" + name);
					}
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * If provided string is in format %...%, returns the value of QP variable, otherwise returns the string.
	 */
	public String resolveVariable(String htmlValue) {
		String value = null;
		// Null gives null. Only a whole string like "%name%" is looked up. "%%" and "%a%b%" are
		// returned unchanged.
		if (htmlValue == null) {
		} else if (htmlValue.matches("%[^%]+%")) {
			value = getVariable(FormView.stripPercent(htmlValue));
		} else {
			value = htmlValue;
		}
		return value;
	}
}
