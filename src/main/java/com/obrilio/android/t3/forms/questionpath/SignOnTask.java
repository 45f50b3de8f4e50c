package com.obrilio.android.t3.forms.questionpath;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.util.ThreadChecks;

/**
 * Marks one user as signed on, found either by URI or by user code.
 */
public class SignOnTask {

	private final Context context;
	private final long time;
	private String userCode;
	private Uri uri;

	public SignOnTask(Context context, Uri uri, long time) {
		this.context = context;
		this.uri = uri;
		this.time = time;
	}

	/**
	 * Must run off the main thread. Returns true only when exactly one row went from signed off to
	 * signed on. Signing on an already signed-on user returns false.
	 */
	public boolean signOn() {
		ThreadChecks.assertNotMainThread("Signon::doSignOn()");

		ContentResolver cr = context.getContentResolver();
		// Check if supplied URI is null, if so look up the table for one matching given user code
		if (uri == null && userCode != null) {
			// With several users sharing a code, the first one found is used. With no match, the
			// URI stays null and the method returns false.
			Cursor cursor = cr.query(UserManagementContract.USER_URI,
					new String[]{"uid"},
					"code = ?", new String[]{userCode}, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						uri = ContentUris.withAppendedId(UserManagementContract.USER_URI, cursor.getInt(0));
					}
				} finally {
					cursor.close();
				}
			}
		}

		if (uri != null) {
			// Sign in a driver -
			// Update the user with the URI obtained from above with their signedOn
			// and last signed on time. NB We set the status to 1 rather than toggling it;
			// So a URI involved in signon more than once will only be signed on once
			ContentValues u = new ContentValues();
			u.put("signedOn", /* signing on */1);
			u.put("lastSignedTime", time);

			// "signedOn <> 1" keeps the lastSignedTime of the earlier sign-on when the user is
			// already signed on.
			int nRowsSignedIn = cr.update(uri, u, "signedOn <> ?",
					new String[]{String.valueOf(1)});
			if (nRowsSignedIn == 1) {
				Log.i("Signon", "User signed on successfully, Uri: " + uri);
				return true;
			} else if (nRowsSignedIn < 1) {
				Log.w("Signon", "User not found to sign on (already signed on?), Uri: " + uri);
			} else {
				Log.e("Signon", String
						.format("More than one user signed on (%d)! This should never happen! Uri: " + uri, nRowsSignedIn));
			}
		} else {
			Log.w("Signon", "Could not sign on a user! Uri: " + uri + " UserCode: " + userCode);
		}
		return false;
	}

}
