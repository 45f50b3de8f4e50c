/*
 * Holds the "description" text of a failed authorization; the constructor throws JSONException if
 * that key is missing.
 */
package com.obrilio.android.usermanagement.services;

import org.json.JSONException;
import org.json.JSONObject;

public final class FailureReason {
	private final String description;

	public String getDescription() {
		return description;
	}

	public FailureReason(final JSONObject jsonObject) throws JSONException {
		this.description = jsonObject.getString("description");
	}
}
