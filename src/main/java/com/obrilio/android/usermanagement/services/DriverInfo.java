package com.obrilio.android.usermanagement.services;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "driver" object of an authorisation response: code, firstName and lastName.
 */
public final class DriverInfo {
	private final String code;
	private final String firstName;
	private final String lastName;

	/**
	 * Throws JSONException when "code" is absent; missing names stay null.
	 */
	public DriverInfo(final JSONObject jsonObject) throws JSONException {
		this.code = jsonObject.getString("code");
		this.firstName = jsonObject.optString("firstName", null);
		this.lastName = jsonObject.optString("lastName", null);
	}

	public String getCode() {
		return code;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
