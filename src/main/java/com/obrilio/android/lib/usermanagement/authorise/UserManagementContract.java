/*
 * Declares the content URIs a ContentResolver client uses to reach one content provider. Every URI
 * is BASE_URI with one path segment appended, and implementing BaseColumns brings in the standard
 * _ID and _COUNT column names.
 */
package com.obrilio.android.lib.usermanagement.authorise;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UserManagementContract implements BaseColumns {

    public static final Uri BASE_URI = Uri
            .parse("content://com.obrilio.android.usermanagement.providers.UserManagementContentProvider");

    /**
     * withAppendedPath adds the segment, taken as already encoded, after a single slash.
     */
    public static final Uri SYSTEM_AUTH_STATUS_URI = Uri.withAppendedPath(BASE_URI,
            "system_auth_status");

    public static final Uri USER_URI = Uri.withAppendedPath(BASE_URI, "user");

    public static final Uri DRIVER_URI = Uri.withAppendedPath(BASE_URI, "driver");

    public static final Uri SOURCE_URI = Uri.withAppendedPath(BASE_URI, "source");

    public static final Uri PENDING_SOURCE_URI = Uri.withAppendedPath(BASE_URI, "pendingsource");

    public static final Uri AUTHORIZED_USERS_URI = Uri.withAppendedPath(BASE_URI,
            "authorizedUsers");

    public static final Uri IDENTIFIED_USERS_URI = Uri.withAppendedPath(BASE_URI,
            "identifiedUsers");

    public static final Uri IDENTIFIED_USERS_ALT_URI = Uri.withAppendedPath(BASE_URI,
            "identifiedUsers");

    public static final Uri DRIVER_ONLY_URI = Uri.withAppendedPath(BASE_URI, "driveronly");

    public static final Uri USER_CHANGED_URI = Uri.withAppendedPath(BASE_URI, "userchanged");

    public static final Uri AUTH_STATUS_URI = Uri.withAppendedPath(BASE_URI, "auth_status");

    public static final Uri SIGNED_USERS_URI = Uri.withAppendedPath(BASE_URI, "signed_users");

    /**
     * Path matching is case-sensitive, so these upper-case segments must be matched exactly as
     * written.
     */
    public static final Uri DRIVER_TACHO_SLOT_ONE_URI = Uri.withAppendedPath(BASE_URI, "DRIVER_TACHO_SLOT_ONE");

    public static final Uri READ_ONLY_PREFS_URI = Uri.withAppendedPath(BASE_URI, "READ_ONLY_PREFS");
}
