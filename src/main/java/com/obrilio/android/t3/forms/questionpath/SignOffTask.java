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
 * Marks one user as signed off, found either by URI or by user code.
 */
public class SignOffTask {

	private final Context context;
	private final long time;
	private String userCode;
	private Uri uri;

	public SignOffTask(Context context, Uri uri, long time) {
		this.context = context;
		this.uri = uri;
		this.time = time;
	}

	/**
	 * Must run off the main thread. Returns true whenever a URI is known, even if no row changed.
	 * Returns false only when no user could be found.
	 */
	public boolean signOff() {
		ThreadChecks.assertNotMainThread("Signoff::doSignOff()");

		boolean retCode = false;
		ContentResolver cr = context.getContentResolver();
		// Check to be automatically signing off using the user code rather than supplied URI
		if (uri == null && userCode != null) {
			// With several users sharing a code, the first one found is used. With no match, the
			// URI stays null.
			Cursor cursor = cr.query(UserManagementContract.USER_URI, new String[]{"uid"},
					"code = ?", new String[]{userCode}, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						uri = ContentUris
								.withAppendedId(UserManagementContract.USER_URI, cursor.getInt(0));
					}
				} finally {
					cursor.close();
				}
			}
		}
		if (uri == null) {
			Log.w("Signoff", "Could not sign off a user! Uri: " + uri + " UserCode: " + userCode);
		} else {
			// Sign off a driver -
			// Update the user with the URI obtained from above with their signedOn
			// and last signed on time. NB We set the status to 0 rather than toggling it;
			// So a URI involved in signoff more than once will only be signed off once
			ContentValues u = new ContentValues();
			u.put("signedOn", 0);
			u.put("lastSignedTime", time);

			// "signedOn <> 0" leaves an already signed-off user untouched, so their earlier
			// lastSignedTime is kept and the count is 0.
			int nRowsSignedOff = cr.update(uri, u, "signedOn <> ?",
					new String[]{String.valueOf(0)});
			retCode = true;
			if (nRowsSignedOff == 1) {
				Log.i("Signoff", "User signed off successfully, Uri: " + uri);
			} else if (nRowsSignedOff < 1) {
				Log.e("Signoff", "User not found to sign off (already signed off?), Uri: " + uri);
			} else {
				Log.e("Signoff", String.format("More than one user signed off (%d)! This should never happen! Uri: " + uri, nRowsSignedOff));
			}
		}
		return retCode;
	}
}
