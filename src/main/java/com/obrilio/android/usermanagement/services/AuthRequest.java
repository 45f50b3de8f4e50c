/*
 * Builds the JSON body for a logon call, either a username/password pair or a card number, and the
 * constructor used fixes the "type" tag that toJson branches on. For a card "C1", toJson yields
 * {"authRequest":{"type":"dtcard","cardNr":"C1"}}.
 */
package com.obrilio.android.usermanagement.services;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest {

	private String userName;
	private String password;
	private final String authType;
	private String cardNr;

	/**
	 * Null arguments fail here with IllegalArgumentException, so toJson never writes a null
	 * credential.
	 */
	public AuthRequest(final String username, final String password) {
		if (username==null)
			throw new IllegalArgumentException("Username should not be null");
		if (password==null)
			throw new IllegalArgumentException("Password should not be null");
		this.userName = username;
		this.password = password;
		this.authType = "userlogon";
	}

	public AuthRequest(final String cardNr) {
		if (cardNr==null)
			throw new IllegalArgumentException("Card number should not be null");
		this.cardNr = cardNr;
		this.authType = "dtcard";
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jsonWrapper = new JSONObject();

		JSONObject json = new JSONObject();

		json.put("type", authType);

		if (authType.equals("userlogon")) {
			json.put("userName", userName);
			json.put("password", password);
		} else if (authType.equals("dtcard")) {
			json.put("cardNr", cardNr);
		} else {

			Log.w("DriverLogon", "Invalid Type! " + authType);
			throw new JSONException("Invalid logon Type!");
		}
		jsonWrapper.put("authRequest", json);
		return jsonWrapper;
	}

}
