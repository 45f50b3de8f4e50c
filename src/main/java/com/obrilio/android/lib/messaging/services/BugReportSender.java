/*
 * Packs a bug report (source id, error code, level and message) into an intent for the messaging
 * package and starts the service with it, returning whether a service was found. The two shorter
 * overloads pass -1 for the destination and null for the reply address and log file, and the full
 * overload then leaves those out of the intent.
 */
package com.obrilio.android.lib.messaging.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obrilio.android.util.CharterSupport;

/**
 * Simple class for sending bug reports to the server.<br>
 * Receiving component is MessagingService.
 * 
 * 
 */
public final class BugReportSender {

	public static boolean sendBugReport(final Context context, final int sourceID, final int errorCode, final int level, final String message) {

		// Passing -1 keeps destinationId out of the intent, because only positive ids are added.
		return sendBugReport(context, sourceID, errorCode, level, message, -1, null, null);

	}

	public static boolean sendBugReport(final Context context, final int sourceID, final int errorCode, final int level, final String message, final int destinationID, final String replyTo) {

		return sendBugReport(context, sourceID, errorCode, level, message, destinationID, replyTo, null);

	}

	public static boolean sendBugReport(final Context context, final int sourceID, final int errorCode, final int level, final String message, final int destinationID, final String replyTo, final Uri logFile) {

		// A null message throws NullPointerException here, before any intent is built; 1000
		// characters is accepted, 1001 throws.
		final int length = message.length();
		if (length > 1000)
			throw new IllegalArgumentException("Supplied message is too large! (" + length + ")");

		final Intent intent = new Intent("com.obrilio.android.intent.action.SEND_BUG_REPORT");
		intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));

		intent.putExtra("sourceID", sourceID);
		intent.putExtra("errorCode", errorCode);
		intent.putExtra("level", level);
		intent.putExtra("errorMessage", message);

		// LogFile
		if (logFile != null)
			intent.setData(logFile);

		// ReplyTo
		if (!TextUtils.isEmpty(replyTo))
			intent.putExtra("replyTo", replyTo);

		// DestinationID
		if (destinationID > 0)
			intent.putExtra("destinationId", destinationID);

		// startService returns null when no matching service exists, and that becomes false below.
		final ComponentName cn = context.startService(intent);

		if (cn == null)
			return false;
		else
			return true;

	}

}
