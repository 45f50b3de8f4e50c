/*
 * Static entry points that send intents through startService to a service in a package resolved at
 * run time, asking it to query, update or auto-save question paths. Each request can carry a
 * ResultReceiver. The nested receivers turn the numeric result code and Bundle that the service
 * sends back into calls on the matching callback interface. The service's codes must agree with
 * the ones read here: 1 for success, and 0 for an info message in updates. The Bundle keys must
 * agree as well. pickPart is a separate string utility that none of the other methods use.
 */
package com.obrilio.android.lib.questionpath;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.obrilio.android.lib.questionpath.providers.QuestionPathInfo;
import com.obrilio.android.util.CharterSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionPathHelper {

	// **********************************************************************
	// public static methods

	public static boolean queryHomebase(Context ctx, HomebaseQueryCallback cb) {
		// Without a callback, no receiver extra is put on the intent, so the caller gets nothing
		// back beyond the boolean returned here.
		Intent i = new Intent("com.obrilio.android.intent.action.ACTION_GET_HOMEBASE_QP");

		// Naming the class explicitly within the resolved package sends the intent to that one
		// service component instead of to any component matching the action.
		i.setClassName(CharterSupport.resolvePackageName(ctx, "com.obrilio.android.t3"), "com.obrilio.android.t3.services.QPUpdateService");
		if (null != cb) {
			i.putExtra("resultreceiver", new QPHomebaseQueryResultReceiver(cb));
		}

		// startService returns null when no matching service exists, so true means only that the
		// service was found and started, not that the query succeeded.
		return ctx.startService(i) != null;
	}

	/**
	 * The url is treated as a path suffix, so "abc" is sent as "/questionpath/abc". Unlike the
	 * other receivers, the update receiver is given the caller's Handler h, so its callbacks are
	 * posted to h's thread when h is non-null.
	 */
	public static boolean updateQuestionPath(Handler h, Context ctx, String url, QPUpdateCallback cb) {
		Intent i = new Intent("com.obrilio.android.intent.action.UPDATE_QP");

		i.setClassName(CharterSupport.resolvePackageName(ctx, "com.obrilio.android.t3"), "com.obrilio.android.t3.services.QPUpdateService");
		i.putExtra("qp_url", "/questionpath/" + url);
		if (null != cb) {
			i.putExtra("resultreceiver", new QPUpdateResultReceiver(h, cb));
		}

		return ctx.startService(i) != null;
	}

	/**
	 * The service is chosen by action within the resolved package via setPackage rather than by
	 * class. The return value of startService is discarded, so this method gives the caller no
	 * sign that no service matched.
	 */
	public static void autoSave(Context ctx, ArrayList<Uri> autosaveUris, AutoSaveCallback cb) {
		Intent i = new Intent("com.obrilio.android.intent.action.AUTO_SAVE");
		i.setPackage(CharterSupport.resolvePackageName(ctx, "com.obrilio.android.t3"));

		i.putExtra("extra_uri_array", autosaveUris);
		if (null != cb) {
			i.putExtra("resultreceiver", new QPAutoSaveReceiver(cb));
		}

		ctx.startService(i);

	}

	/**
	 * Sends the same request as autoSave, adding trigger and timestamp extras. The time value is
	 * passed as a string exactly as given.
	 */
	public static void autoSaveWithTrigger(Context ctx, ArrayList<Uri> autosaveUris, String trigger, String time, AutoSaveCallback cb) {

		Intent i = new Intent("com.obrilio.android.intent.action.AUTO_SAVE");
		i.setPackage(CharterSupport.resolvePackageName(ctx, "com.obrilio.android.t3"));

		i.putExtra("extra_uri_array", autosaveUris);
		i.putExtra("extra_trigger", trigger);
		i.putExtra("extra_timestamp", time);
		if (null != cb) {
			i.putExtra("resultreceiver", new QPAutoSaveReceiver(cb));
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
			// split takes a regular expression, so the pipe has to be escaped; a bare "|" would
			// match the empty string between every character.
			final String[] parts = s.split("\\|");

			// With "a|b|c", index 1 gives "b" and index 5 falls back to "a". Because split drops
			// trailing empty strings, "||" yields zero parts and is returned unchanged. An empty
			// string yields one empty part, so the result is "".
			if (parts.length > index) {
				result = parts[index];
			} else if (parts.length >= 1) {
				result = parts[0];
			}
		}

		return result;
	}

	// **********************************************************************
	// result receivers

	static final class QPAutoSaveReceiver extends ResultReceiver {

		private final AutoSaveCallback callback;

		public QPAutoSaveReceiver(AutoSaveCallback cb) {
			// A null Handler makes onReceiveResult run directly on whichever thread delivers the
			// result, not on the thread that called autoSave.
			super(null);

			callback = cb;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Only code 1 counts as success; every other code reports false. The callback is never
			// null here because the receiver is created only when a callback is supplied.
			callback.onAutoSaveResult(1 == resultCode);
		}
	}

	static final class QPHomebaseQueryResultReceiver extends ResultReceiver {

		private final HomebaseQueryCallback callback;

		public QPHomebaseQueryResultReceiver(HomebaseQueryCallback cb) {
			super(null);

			callback = cb;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			case 1: {
				try {
					// The reply must be a JSON object whose "questionPaths" array holds one object
					// per QuestionPathInfo.
					final String qpItemsJsonString = resultData.getString("qp_items");
					Log.i("QPHomebaseQueryResultReceiver", "Received question path info JSON: " + qpItemsJsonString);
					if (null != qpItemsJsonString) {
						final JSONObject answerJsonObject = new JSONObject(qpItemsJsonString);
						final JSONArray items = answerJsonObject.getJSONArray("questionPaths");
						List<QuestionPathInfo> qpInfos = new ArrayList<QuestionPathInfo>();
						for (int i = 0; i<items.length(); i++) {
							final JSONObject item = items.getJSONObject(i);
							qpInfos.add(new QuestionPathInfo(item));
						}
						// Because this call sits inside the try, an exception thrown by the
						// callback itself is caught below. It is then reported again through
						// onError, or through onResult(false, ...) if it is a JSONException.
						callback.onResult(true, qpInfos);
					} else {
						// A success code with no "qp_items" string counts as an error, not as an
						// empty result.
						callback.onError(new IllegalStateException());
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing "questionPaths" array is reported like an
					// unknown code, with a false flag and an empty list, rather than through
					// onError.
					callback.onResult(false, Collections.<QuestionPathInfo>emptyList());
				} catch (Exception e) {
					// Any other exception reaches onError, including the NullPointerException
					// raised when resultData is null.
					Log.e("QPHomebaseQueryResultReceiver", "Error parsing QP JSON", e);
					callback.onError(e);
				}
				break;
			}
			default: {
				Log.e("QPHomebaseQueryResultReceiver", "Unknown case: " + resultCode);
				// Any code other than 1 yields a false flag and an empty immutable list, never
				// null.
				callback.onResult(false, Collections.<QuestionPathInfo>emptyList());
			}
			}
		}
	}

	static final class QPUpdateResultReceiver extends ResultReceiver {

		private final QPUpdateCallback callback;

		public QPUpdateResultReceiver(Handler h, QPUpdateCallback cb) {
			// Passing h means onReceiveResult is posted to that Handler's thread; a null h makes
			// it run on the delivering thread instead.
			super(h);

			callback = cb;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			case 0: {
				// info callback
				final String info = resultData.getString("info");
				// Code 0 is an interim message and does not end the update; an info message with
				// no "info" string is silently ignored.
				if (null != info) callback.onInfo(info);
				break;
			}
			case 1: {
				callback.onUpdateResult(true);
				break;
			}
			// Unknown codes are logged and reported through onUpdateResult with false.
			default: {
				Log.e("QPUpdateResultReceiver", "Unknown case: " + resultCode);
				callback.onUpdateResult(false);
				break;
			}
			}
		}
	}

}
