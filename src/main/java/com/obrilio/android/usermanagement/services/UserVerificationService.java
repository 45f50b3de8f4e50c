/*
 * Re-checks a user's stored credentials against the server in the background and updates
 * lastAuthTime in the user's row. It reads the row at "userURI", builds an AuthRequest for the
 * given "idType", and blocks on AuthorizationClient.authorize. The blocking call is allowed
 * because IntentService runs onHandleIntent on a worker thread.
 */
package com.obrilio.android.usermanagement.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Vector;

/**
 * Service that re-verifies the stored credentials of a user with the server.
 * On success the last authentication time of the user is refreshed, on rejected credentials it is cleared.
 */
public class UserVerificationService extends IntentService {

	public UserVerificationService() {
		super("UserVerificationService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// Gets data from the incoming Intent
		if (intent != null) {

			Uri userUri = intent.getParcelableExtra("userURI");
			// 1 means card number and 2 means username/password; a missing extra defaults to the
			// card type.
			int idType = intent.getIntExtra("idType", 1);
			if (userUri != null) {
				final ContentResolver contentResolver = getContentResolver();
				Cursor cursor = contentResolver.query(userUri, new String[]{
						"userName",
						"password",
						"cardNr"
				}, null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							AuthRequest request = null;
							// A request is built only when the columns needed for that type are
							// non-null. Otherwise request stays null and only a warning is logged.
							switch (idType) {
								case 1: {
									if (!cursor.isNull(cursor.getColumnIndex("cardNr"))) {
										request = new AuthRequest(cursor.getString(cursor.getColumnIndex("cardNr")));
									}
									break;
								}
								case 2: {
									if (!cursor.isNull(cursor.getColumnIndex("userName")) && !cursor.isNull(cursor.getColumnIndex("password")) ) {
										request = new AuthRequest(cursor.getString(cursor.getColumnIndex("userName")), cursor.getString(cursor.getColumnIndex("password")));
									}
									break;
								}
								default: {
									Log.i("UserVerificationService", "Type of identification not matched: " + idType);
								}
							}
							if (request != null) {
								AuthorizationClient client = new AuthorizationClient(this);
								Vector<AuthResponse> results = new Vector<AuthResponse>();
								int status = client.authorize(request, results);
								// Status -4 with at least one parsed response is the only case
								// that changes the row.
								if (status == -4 && results.size() > 0) {//No errors
									if (results.get(0).isSuccess()) {
										// Success
										ContentValues values = new ContentValues();
										long currentTimeMillis = System.currentTimeMillis();
										values.put("lastAuthTime", currentTimeMillis);
										contentResolver.update(userUri, values, null, null);

									} else { // Invalid credentials
										ContentValues values = new ContentValues();
										// A null lastAuthTime never satisfies the "lastAuthTime >=
										// cutoff" filter used by UserAuthHelper, so the cached
										// logon stops matching and the next logon has to go to the
										// server.
										values.put("lastAuthTime", (Long) null); // Invalidate the credentials
										contentResolver.update(userUri, values, null, null);
									}
								} else {
									// Connection errors, timeouts and unparsable replies leave
									// lastAuthTime as it was.
									Log.w("UserVerificationService", "Error sending authorization verification message (no connection?) -> ignoring");
								}
							} else {
								Log.w("UserVerificationService", "Verification of credentials for user " + userUri + " could not be done, because no credentials were available");
							}
						}
					} finally {
						cursor.close();
					}
				}
			} else {
				Log.w("UserVerificationService", "Verification service started, but no user URI provided -> ignoring");
			}
		}
	}
}
