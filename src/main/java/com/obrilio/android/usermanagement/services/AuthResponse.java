/*
 * Parses a server reply shaped {"authResponse":{"result":...,"reason":{...},"driver":{...}}},
 * where only "result" is required; a missing wrapper or result throws JSONException.
 */
package com.obrilio.android.usermanagement.services;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthResponse {
	private final String result;
	private FailureReason reason;
	private DriverInfo driver;

	public AuthResponse(JSONObject json) throws JSONException {
		if (json==null)
			throw new IllegalArgumentException("JSONObject should not be null");
		json = json.getJSONObject("authResponse");
		result = json.getString("result");
		// An absent "reason" or "driver" leaves that field null, so callers must null-check the
		// getters.
		if (json.has("reason"))
			this.reason = new FailureReason(json.getJSONObject("reason"));
		if (json.has("driver"))
			this.driver = new DriverInfo(json.getJSONObject("driver"));
	}

	public DriverInfo getDriver() {
		return driver;
	}

	public FailureReason getReason() {
		return reason;
	}

	/**
	 * The comparison ignores case, so "SUCCESS" also counts as success.
	 */
	public boolean isSuccess() {
		return result.equalsIgnoreCase("success");
	}
}
