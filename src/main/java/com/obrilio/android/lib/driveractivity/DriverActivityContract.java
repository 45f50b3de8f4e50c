/*
 * Defines the content URIs of the driver activities provider. Each table URI is the authority URI
 * with one path segment appended, so ACTIVITIES_URI ends in /activities. Implementing BaseColumns
 * also exposes the standard _ID and _COUNT column names.
 */
package com.obrilio.android.lib.driveractivity;

import android.net.Uri;
import android.provider.BaseColumns;

/** Define URIs for driving activities provider content
  */
public final class DriverActivityContract implements BaseColumns{

	
	public static final Uri AUTHORITY_URI = Uri.parse("content://com.obrilio.android.driveractivities.provider.DriverActivityContentProvider");
	public static final Uri ACTIVITIES_URI = Uri.withAppendedPath(AUTHORITY_URI, "activities");
	public static final Uri STATIONARIES_URI = Uri.withAppendedPath(AUTHORITY_URI, "stationaries");
	public static final Uri USERS_URI = Uri.withAppendedPath(AUTHORITY_URI, "users");
	public static final Uri PARTICIPATIONS_URI = Uri.withAppendedPath(AUTHORITY_URI, "participations");
	public static final Uri CURRENTS_URI = Uri.withAppendedPath(AUTHORITY_URI, "currents");
}
