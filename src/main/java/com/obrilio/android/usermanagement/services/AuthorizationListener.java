/*
 * Receives the outcome of the "/authorize" post and hands it to its AuthorizationClient. Under the
 * owner's lock, it sets status, fills the owner's results and calls notify to wake the thread
 * blocked in authorize.
 */
package com.obrilio.android.usermanagement.services;

import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.messaging.services.GenericHttpResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationListener implements GenericHttpResultListener {
	final AuthorizationClient owner;

	public AuthorizationListener(final AuthorizationClient owner) {
		this.owner = owner;
	}

	@Override
	public void onError(final int errorCode, final String message) {
		Log.e("AuthorizationMessage", "Error while logging on: " + errorCode + ", " + message);
		synchronized (owner.lock) {
			// Error code 2 becomes -5 (no connection) and code 3 becomes -7 (no route); every
			// other code gives -2.
			if (errorCode == 2) {
				owner.status = -5;
			} else if (errorCode == 3) {
				owner.status = -7;
			} else { // any other error
				owner.status = -2;
			}
			owner.lock.notify();
		}
	}

	@Override
	public void onResult(final String result) {
		synchronized (owner.lock) {
			if (result.length() > 0) {// response for valid data
				try {
					JSONObject json = new JSONObject(result);
					owner.results.add(new AuthResponse(json));
				} catch (JSONException e) {
					Log.e("AuthorizationMessage", "Error parsing Response JSON!", e);
				}
			}
			// Status becomes -4 even when the body is empty or fails to parse, so results can stay
			// empty and callers check its size as well.
			owner.status = -4;
			owner.lock.notify();
		}
	}

	@Override
	public void onFileResult(final Uri uri) {
	}

	@Override
	public void onProgress(final int progress) {
	}
}
