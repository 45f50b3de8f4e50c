/*
 * Turns an asynchronous HTTP post to "/authorize" into a blocking call. authorize posts the
 * request, then parks the calling thread on lock until AuthorizationListener writes status and
 * results and calls notify, or until the wait times out.
 */
package com.obrilio.android.usermanagement.services;

import android.content.Context;
import android.util.Log;

import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.util.ThreadChecks;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationClient {
	final Object lock = new Object();
	// -2: unknown error, -4: response received, -5: no connection, -7: no route
	volatile int status = -2;
	volatile Vector<AuthResponse> results;
	private final Context context;

	public AuthorizationClient(Context context) {
		this.context = context;
	}

	public int authorize(final AuthRequest request, final Vector<AuthResponse> output) {
		ThreadChecks.assertNotMainThread("AuthorizationMessage");

		// Status is reset on each call, so a wait that times out with no callback returns -2.
		// Output is shared with the listener, which appends the parsed responses to it.
		status = -2;
		results = output;

		JSONObject json = null;
		try {
			json = request.toJson();
		} catch (JSONException e) {
			Log.e("AuthorizationMessage", "JSONException while transforming request to JSON.", e);
			return -2;
		}
		// The post is made while holding the lock, so a callback on another thread cannot set
		// status and notify until wait releases the lock.
		synchronized (lock) {
			MessagingServiceHelper.genericPost(context, "/authorize", new String[]{}, new String[]{},
					json.toString(), new AuthorizationListener(this));
			// Give up the lock to wait for the HTTP request
			try {
				lock.wait(100000);
			} catch (InterruptedException e) {
				status = -2;
				Log.e("AuthorizationMessage", "Interrupted while waiting for Logon result.", e);
			}
		}
		return status;
	}
}
