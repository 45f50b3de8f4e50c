/*
 * Maps the provider's content URIs under one authority to integer codes that the content provider
 * switches on. An unmatched URI yields NO_MATCH, which falls to the provider's default branches,
 * and those throw.
 */
package com.obrilio.android.usermanagement.providers;

import android.content.UriMatcher;

public class UserManagementUriMatcher extends UriMatcher {

	private static final String AUTHORITY = "com.obrilio.android.usermanagement.providers.UserManagementContentProvider";

	/**
	 * The codes only need to be distinct; the provider compares them by value.
	 */
	public static final int STATUS_COUNT = 9;
	public static final int USERS = 10;
	public static final int IDENTIFIED_USERS = 13;
	public static final int SOURCE = 20;
	public static final int DRIVERS = 30;
	public static final int DRIVER = 31;
	public static final int IDENTIFIED_AUTHORIZED_PROVISIONED_USERS = 32;
	public static final int AUTHORIZED_USERS = 12;
	public static final int PENDINGSOURCE = 33;
	public static final int PENDINGSOURCEBYID = 34;
	public static final int DRIVERONLY = 35;
	public static final int USER = 11;
	public static final int PENDINGSOURCES = 21;
	public static final int AUTH = 36;
	public static final int ALLACTIVEAUTH = 37;
	public static final int DRIVER_ON_TACHO_SLOT_ONE = 38;
	public static final int PREFERENCES = 39;

	public UserManagementUriMatcher() {
		super(NO_MATCH);
		addURI(AUTHORITY, "system_auth_status", STATUS_COUNT);
		addURI(AUTHORITY, "user", USERS);
		// A # segment matches a number, and the provider reads it back with ContentUris.parseId as
		// the row id.
		addURI(AUTHORITY, "user/#", USER);
		addURI(AUTHORITY, "source", SOURCE);
		addURI(AUTHORITY, "driver", DRIVERS);
		addURI(AUTHORITY, "driver/#", DRIVER);
		addURI(AUTHORITY, "identifiedUsers",
				IDENTIFIED_AUTHORIZED_PROVISIONED_USERS);
		addURI(AUTHORITY, "authorizedUsers", AUTHORIZED_USERS);
		addURI(AUTHORITY, "identifiedUsers", IDENTIFIED_USERS);
		addURI(AUTHORITY, "pendingsource", PENDINGSOURCE);
		addURI(AUTHORITY, "pendingsource/#", PENDINGSOURCEBYID);
		addURI(AUTHORITY, "driveronly", DRIVERONLY);
		// The provider takes the user id from the second-to-last path segment, so
		// user/7/pendingsource selects sources of uid 7.
		addURI(AUTHORITY, "user/#/pendingsource", PENDINGSOURCES);
		// The number is the key into the provider's in-memory authorization map; the bare path
		// returns every entry that is not idle.
		addURI(AUTHORITY, "auth_status/#", AUTH);
		addURI(AUTHORITY, "auth_status", ALLACTIVEAUTH);
		addURI(AUTHORITY, "DRIVER_TACHO_SLOT_ONE", DRIVER_ON_TACHO_SLOT_ONE);
		// Answers with a single row built from preferences, not from the database.
		addURI(AUTHORITY, "READ_ONLY_PREFS", PREFERENCES);
	}
}
