/*
 * Routes the results of the messaging activity's asynchronous queries and deletes back to it.
 * Token 6 carries the authorisation status and is handled here, while any other query token passes
 * its cursor to the activity's accept method.
 */
package com.obrilio.android.messaging.activities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import com.obrilio.android.messaging.services.MessagingPreferences;

/**
 * Runs the queries of the BaseMessagingActivity, including the query
 * for the authorisation status.
 */
class ActivityQueryHandler extends AsyncQueryHandler {

	final BaseMessagingActivity activity;
	
	public ActivityQueryHandler(final BaseMessagingActivity activity, final ContentResolver resolver) {
		
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

		// Special case. Token 6 means query for authorisation status..
		if (token == 6) {

			try {
				if (cursor != null && cursor.moveToFirst()) {

					final int numAuthUsers = cursor.getInt(
							cursor.getColumnIndex("numberAuthUsers"));
					final int numSignedUsers = cursor.getInt(
							cursor.getColumnIndex("numberSignedUsers"));

					// Authorisation is required only in identified mode with no signed users and
					// at least one authorised user. For example, 0 signed and 2 authorised gives
					// true, while 1 signed, or 0 authorised, gives false.
					activity.authRequired = MessagingPreferences.requireInstance()
							.isIdentifiedMode() && numSignedUsers == 0 && numAuthUsers > 0;
					activity.setContentVisible(activity.authRequired);
				}
			} finally {
				// Only this branch closes the cursor; for other tokens accept receives it still
				// open.
				if (cursor != null)
					cursor.close();
			}

		} else {

			activity.accept(token, cursor);
		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int numDeleted) {

         // A delete with token 3 that removed at least one row is announced with a
         // DELETED_MESSAGES broadcast; otherwise nothing is sent.
         if ((token == 3)) {
               if ((numDeleted > 0)) {

					final Intent intent = new Intent("com.obrilio.android.services.messaging.DELETED_MESSAGES");
					intent.putExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES", new int[] { 1 });
					intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
					activity.sendBroadcast(intent);
               }
         }
	}
}
