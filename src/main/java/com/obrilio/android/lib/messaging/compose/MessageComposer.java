/*
 * Starts an activity for a fixed custom action, passing reply address, subject and message id as
 * extras.
 */
package com.obrilio.android.lib.messaging.compose;

import android.content.Context;
import android.content.Intent;

/**
 * This class just start new message composer activity
 *
 */
public final class MessageComposer {
	
	public static void startNewMessage(Context context, String replyTo, String subject, int messageID) {	
		Intent i = new Intent();
		i.setAction("com.obrilio.android.intent.action.START_NEW_MSG");
		i.putExtra("replyTo", replyTo);
		i.putExtra("subject", subject);
		i.putExtra("messageID", messageID);

		// If no activity handles the action, startActivity throws ActivityNotFoundException, which
		// this method does not catch.
		context.startActivity(i);
	}
}
