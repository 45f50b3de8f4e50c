package com.obrilio.android.lib.questionpath;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;

/**
 * Static helpers that start the question path service with intents and wrap callbacks in
 * ResultReceivers.
 */
public final class QuestionPathHelper {

	// **********************************************************************
	// public static methods

	public static boolean queryHomebase(Context ctx, HomebaseQueryCallback cb) {
		Intent i = new Intent("com.obrilio.android.intent.action.ACTION_GET_HOMEBASE_QP");

		// The explicit component means only QPUpdateService in the resolved package receives this
		// intent.
		i.setClassName(CharterSupport.resolvePackageName(ctx, "com.obrilio.android.t3"), "com.obrilio.android.t3.services.QPUpdateService");
		if (null != cb) {
			i.putExtra("resultreceiver", new QuestionPathHelper$QPHomebaseQueryResultReceiver(cb));
		}

		// This is true once the service has been started; the actual answer arrives later through
		// the receiver.
		return ctx.startService(i) != null;
	}

	public static boolean updateQuestionPath(Handler h, Context ctx, String url, QPUpdateCallback cb) {
		Intent i = new Intent("com.obrilio.android.intent.action.UPDATE_QP");

		i.setClassName(CharterSupport.resolvePackageName(ctx, "com.obrilio.android.t3"), "com.obrilio.android.t3.services.QPUpdateService");
		// The url is placed under the question path root, so "intro" is sent as
		// "/questionpath/intro".
		i.putExtra("qp_url", "/questionpath/" + url);
		if (null != cb) {
			i.putExtra("resultreceiver", new QuestionPathHelper$QPUpdateResultReceiver(h, cb));
		}

		return ctx.startService(i) != null;
	}

	public static void autoSave(Context ctx, ArrayList<Uri> autosaveUris, AutoSaveCallback cb) {
		Intent i = new Intent("com.obrilio.android.intent.action.AUTO_SAVE");

		i.putExtra("extra_uri_array", autosaveUris);
		if (null != cb) {
			i.putExtra("resultreceiver", new QuestionPathHelper$QPAutoSaveReceiver(cb));
		}

		ctx.startService(i);

	}

	public static void autoSaveWithTrigger(Context ctx, ArrayList<Uri> autosaveUris, String trigger, String time, AutoSaveCallback cb) {

		Intent i = new Intent("com.obrilio.android.intent.action.AUTO_SAVE");

		i.putExtra("extra_uri_array", autosaveUris);
		i.putExtra("extra_trigger", trigger);
		i.putExtra("extra_timestamp", time);
		if (null != cb) {
			i.putExtra("resultreceiver", new QuestionPathHelper$QPAutoSaveReceiver(cb));
		}

		ctx.startService(i);

	}

	/**
	 * Splits the string around '|' characters and returns the part identified by {@code index}.
	 *
	 * <p>If the part specified by index does not exist, the first part is used.</p>
	 *
	 * <p>If the string has no parts at all, it is returned unchanged.</p>
	 *
	 * @param index The requested part number (zero based)
	 * @param s     The string to split, may be null
	 * @return null if s is null, else the part
	 */
	public static String pickPart(int index, String s) {
		String result = null;

		if (null != s) {
			result = s;
			// The '|' is escaped because split takes a regex, and trailing empty parts are
			// dropped, so "a||" yields one part.
			final String[] parts = s.split("\\|");

			// For example, index 1 of "a|b|c" gives "b", and index 5 of "a|b" falls back to "a".
			// The index must not be negative.
			if (parts.length > index) {
				result = parts[index];
			} else if (parts.length >= 1) {
				result = parts[0];
			}
		}

		return result;
	}

}
