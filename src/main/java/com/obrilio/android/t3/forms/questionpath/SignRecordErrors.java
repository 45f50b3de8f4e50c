/*
 * Sends a bug report whose message names the question path title and version and says whether the
 * sign-on or the sign-off record was missing.
 */
package com.obrilio.android.t3.forms.questionpath;

import android.content.Context;

import com.obrilio.android.lib.messaging.services.BugReportSender;

public final class SignRecordErrors {
	public static void logSignRecordNotFound(Context context, boolean signingOn, String questionPathTitle,
										  String questionPathVersion) {
		BugReportSender.sendBugReport(context,
				5002, 7, 2,
				String.format("Could not find the sign%s record in the questionpath title: %s version: %s",
						signingOn ? "on" : "off", questionPathTitle, questionPathVersion));
	}
}
