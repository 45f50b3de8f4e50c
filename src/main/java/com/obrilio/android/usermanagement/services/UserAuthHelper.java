package com.obrilio.android.usermanagement.services;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obrilio.android.lib.questionpath.launcher.IntentLauncher;
import com.obrilio.android.lib.usermanagement.authorise.AuthStatus;
import com.obrilio.android.lib.usermanagement.authorise.AuthoriseData;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.lib.usermanagement.LogonSource;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.usermanagement.settings.DefaultUserManagementPreferences;
import com.obrilio.android.util.CharterSupport;

import java.security.InvalidParameterException;
import java.util.Vector;

/**
 * Helper method with logic to ensure proper user authentication
 */
public final class UserAuthHelper {

	/**
	 * @param id Id of the user
	 * @param type Type of credentials
	 * @param value Credentials value (Card nr, Code, or Name)
	 * @param password Password in case type==USERNAME_PASS
	 * @param context Context of activity executing the authentication
	 * @param errorData Object where error data is placed, to be displayed by the UI
	 * @param auth Receives the authorization status in case of errors
	 * @return true if authentication was successful
	 */
	public static boolean authorize(final Uri id, final LogonSource type, final String value, final String password,
                                    final Context context, final Bundle errorData, final AuthoriseData auth) {

		final PreferenceValueReader currentDriver = new PreferenceValueReader(2, SignonReason.REASON_NONE);
		currentDriver.setIdentifier(value);
		String code = null;
		int identificationType = 1;

		final ContentResolver contentResolver = context.getContentResolver();
		final long currentTime = System.currentTimeMillis();
        Uri uri = id;
        boolean success = false;
		boolean updateLogonTime = false;
		// A driver code is accepted locally, with no cache check and no server call.
		if (type==LogonSource.OBRILIO_DRIVER_CODE) {
			currentDriver.setLogonType(0);
			code = value;
			success = true;
			updateLogonTime = true;
		} else {
			// Cache keep time is given in days
			String timeCondition = "lastAuthTime >= " +
					(currentTime - (BroadcastingUserManagementPreferences.getInstance(context).getCacheKeepTime() * 86400000L));
			// Other sources keep identificationType 1 and no logon type; they are rejected below
			// only if the cache lookup misses.
			switch (type) {
				case DIGITAL_TACHO_CARD:
					identificationType = 1;
					currentDriver.setLogonType(1);
					break;
				case USERNAME_PASS:
					identificationType = 2;
					currentDriver.setLogonType(2);
					break;
			}
			// Matches only a user authenticated within the keep time; with 7 days the limit is now
			// minus 604,800,000 ms.
			Cursor existingUserCursor = contentResolver.query(id, null, timeCondition, null, null);
			if (existingUserCursor!=null) {
				try {
					// A cached hit succeeds without waiting for the server; the background
					// verification then refreshes or clears lastAuthTime.
					if (existingUserCursor.moveToFirst()) {
						// User is in the database, and has not expired
						success = true;
						int codeColumnIndex = existingUserCursor.getColumnIndex("code");
						code = existingUserCursor.getString(codeColumnIndex);
						Intent verificationIntent = new Intent(context, UserVerificationService.class);
						verificationIntent.putExtra("userURI", uri);
						verificationIntent.putExtra("idType", identificationType);
						context.startService(verificationIntent);
					}
				} finally {
					existingUserCursor.close();
				}
			}
			if (!success) {
				AuthRequest request = null;
				switch (type) {
					case DIGITAL_TACHO_CARD:
						request = new AuthRequest(value);
						break;
					case USERNAME_PASS:
						request = new AuthRequest(value, password);
						break;
					default:
						throw new InvalidParameterException("Unknown identification type: " + type);

				}
				AuthorizationClient client = new AuthorizationClient(context);
				Vector<AuthResponse> results = new Vector<AuthResponse>();
				int status = client.authorize(request, results);

				// Success needs status -4 and at least one parsed response; an empty or unparsable
				// reply goes to the error branch.
				if (status == -4 && results.size() > 0) {
					AuthResponse authResponse = results.get(0);
					if (authResponse.isSuccess()) {
						DriverInfo driver = authResponse.getDriver();
						code = driver.getCode();
						// See if the user had been registered earlier based on the code
						Uri codeUserId = findUriByCode(driver.getCode(), context);
						// If another user already has this code, the current user's credentials
						// move onto it and uri now points at the kept user, so the logon time and
						// sign-on below apply there.
						if (codeUserId != null) {
							uri = mergeUsers(codeUserId, uri, contentResolver);
						} else { // User we were working on is really, really new
							ContentValues values = new ContentValues();
							values.put("firstName", driver.getFirstName());
							values.put("lastName", driver.getLastName());
							values.put("code", driver.getCode());
							contentResolver.update(uri, values, null, null);
						}
						success = true;
						updateLogonTime = true;
					} else {
						if (results.get(0).getReason()!=null) {
							Log.e("Authorization", "Error authorizing! " + results.get(0).getReason().getDescription());
							errorData.putString("reason", results.get(0).getReason().getDescription());
						} else {
							Log.e("Authorization", "Error authorizing! ");
						}
						if (type==LogonSource.USERNAME_PASS) {
							auth.updateStatus(context, AuthStatus.AUTH_ERROR_INVALID_CREDENTIALS);
						} else {
							auth.updateStatus(context, AuthStatus.AUTH_ERROR_CARD_INVALID);
						}
						currentDriver.setStatus(3);
						updateLogonTime = false;
					}
				} else {
					// Any other status, including -2 for timeouts, interruptions and request
					// encoding failures, and -4 with no parsed response, is reported as unknown.
					switch (status) {
						case -5:
							auth.updateStatus(context, AuthStatus.AUTH_ERROR_NO_CONNECTION);
							break;
						case -7:
							auth.updateStatus(context, AuthStatus.AUTH_ERROR_NO_ROUTE_TO_HB);
							break;
						case -3:
							auth.updateStatus(context, AuthStatus.AUTH_ERROR_PARAMETER_MISSING);
							break;
						default:
							auth.updateStatus(context, AuthStatus.AUTH_ERROR_UNKNOWN);
					}

					if(results.size() > 0) {
						AuthResponse authResponse = results.get(0);
						if (authResponse != null) {
							if (authResponse.getReason() == null)
								errorData.putString("reason", "Unknown");
							else
								errorData.putString("reason", authResponse.getReason().getDescription());

							Log.w("Authorization", "Error authorizing: " + authResponse.getReason());
						}
					}
					currentDriver.setStatus(3);

				}
			}
		}

		if (code != null) {
			currentDriver.setCode(code);
		}

		// Set only for driver codes and fresh server successes; cached logons leave the time to
		// UserVerificationService.
		if (updateLogonTime) {
			ContentValues values = new ContentValues();
			values.put("lastAuthTime", currentTime);
			contentResolver.update(uri, values, null, null);
		}

		// Saved on failure too, so the failed status is stored.
		currentDriver.save(context);

		// Request signon and return
		final boolean signedOn = isSignedOn(context.getContentResolver(), uri);
		if (success) {
            // If Auto-sign on, sign on. If not, ask for validation
			if (BroadcastingUserManagementPreferences.getInstance(context).isAutoSignon()) {
				// Auto sign-on does not check the maximum number of signed-on users.
				startSignOnService(context, uri);
			} else if (countSignedOnUsers(contentResolver) < DefaultUserManagementPreferences.getInstance(context).getMaxSignedUsers()) {
                if (!signedOn) {
	            IntentLauncher.openSignonForm(context, code);
                }
			}
        }

		return success;
	}

	/**
	 * Counts how many users are "signed on" in the contentResolver
	 * @param contentResolver	ContentResolver where users are stored
	 * @return Nr of signed-on users (-1 if there are none or the query failed)
	 */
	public static int countSignedOnUsers(final ContentResolver contentResolver) {
		// Unlike getSignedOnUserCount, zero matching rows give -1, not 0.
		Cursor cursor = contentResolver.query(UserManagementContract.AUTHORIZED_USERS_URI, new String[]{"uid"}, "signedOn =?", new String[] {String.valueOf(1)}, null);
		if (cursor!=null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getCount();
				}
			} finally {
				cursor.close();
			}
		}
		return -1;
	}

	/**
	 * Merge the "source" and "target" users, and consolidate them into a single user
	 * @param keep User that is to be kept (all data will be associated to this one)
	 * @param merge User that is to be merged and deleted (all data will be transferred)
	 * @param contentResolver Resolver that contains the DB
	 * @return Uri where the data ended up
	 */
	private static Uri mergeUsers(final Uri keep, final Uri merge, final ContentResolver contentResolver) {
		// Merging a user into itself does nothing and returns it unchanged.
		if (!keep.equals(merge)) {
			ContentValues values = new ContentValues();
			Log.i("Authorization", "merging users: (keep) " + keep + " and (merge) " + merge);
			values.put("uid",
					ContentUris.parseId(keep));
			final String where = "uid = " + ContentUris.parseId(merge);
			// Rows in SOURCE_URI are moved to the kept uid before the merged uid is deleted.
			contentResolver.update(UserManagementContract.SOURCE_URI, values, where, null);
			values.clear();
			// Get all data from the old user
			Cursor oldUserData = contentResolver.query(merge, new String[] {"cardNr", "userName", "password",}, null, null, null);
			// Delete old User
			contentResolver.delete(merge, null, null);
			if (oldUserData!=null) {
				try {
					// Only non-null credentials are copied and overwrite the kept user's values;
					// name and code are not copied.
					if (oldUserData.moveToFirst()) {
						if (!oldUserData.isNull(0)) {
							values.put("cardNr", oldUserData.getString(0));
						}
						if (!oldUserData.isNull(1)) {
							values.put("userName", oldUserData.getString(1));
						}
						if (!oldUserData.isNull(2)) {
							values.put("password", oldUserData.getString(2));
						}

						// Update the kept user with the credentials of the old one
						contentResolver.update(keep, values, null, null);
					}
				} finally {
					oldUserData.close();
				}
			}
		}
		return keep;
	}

	/**
	 * Attempts to find an existing user with the specified driver code
	 * @param code Code of the driver
	 * @param context Context requesting the retrieval of the user
	 * @return Uri of the user (null if no user with specified code)
	 */
	private static Uri findUriByCode(final String code, final Context context) {
		Uri uri = UserManagementContract.USER_URI;
		// Try to retrieve the user by code (may end up loading multiple users)
		Cursor codeSearchCursor = context.getContentResolver().query(uri, null,
				"code = ?", new String[]{code}, null);

		Uri result = null;
		if (codeSearchCursor != null) {
			try {
				// When several users share the code, the first row returned wins.
				if (codeSearchCursor.moveToFirst()) {
					result = ContentUris.withAppendedId(UserManagementContract.USER_URI, codeSearchCursor.getInt(codeSearchCursor.getColumnIndex("uid")));
				}
			} finally {
				codeSearchCursor.close();
			}
		}
		return result;
	}


	/**
	 * Attempts to sign on the specified user. Technically it starts the corresponding service,
	 * but pretty transparent to the caller.
	 * @param context Any context
	 * @param signon Uri of the user
	 */
	private static void startSignOnService(final Context context, final Uri signon) {
		// The service is resolved by this action within the t3 package, with the user Uri as data.
		Intent signOnService = new Intent("com.obrilio.android.intent.action.SIGNON_USER");
		signOnService.setData(signon);
		signOnService.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.t3"));
		context.startService(signOnService);
	}

	public static boolean isSignedOn(final ContentResolver contentResolver, final Uri uri) {
		// False for a null uri, a failed query or no authorized-user row; true only when signedOn
		// is 1.
		if (uri!=null) {
			Cursor cursor = contentResolver.query(UserManagementContract.AUTHORIZED_USERS_URI, new String[]{"signedOn"}, "uid =?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null);
			if (cursor!=null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getInt(0) == 1;
					}
				} finally {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * Counts how many users are "signed on" in the contentResolver
	 * @return Nr of signed-on users
	 */
	public static int getSignedOnUserCount(Context context) {
		// Zero also covers a failed query.
		int nrUsers = 0;
		Cursor cursor = context.getContentResolver().query(UserManagementContract.AUTHORIZED_USERS_URI, null, "signedOn =?", new String[] {String.valueOf(1)}, null);
		if (cursor != null) {
			try {
				nrUsers = cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return nrUsers;
	}

	public static String getSelectionForType(final int type) {
		String selection;
		// Types 1, 2 and 5 all select by card number; unknown types get an empty selection.
		switch (type) {
			case 1:
				selection = "cardNr = ?";
				break;
			case 2:
				selection = "cardNr = ?";
				break;
			case 3:
				selection = "code = ?";
				break;
			case 4:
				selection = "userName = ?";
				break;
			case 5:
				selection = "cardNr = ?";
				break;
			default:
				selection = "";
		}
		return selection;
	}
}
