/*
 * Collects the outcome of one identification attempt through its setters and writes it with save()
 * into the "user_management_preferences" shared preferences. The identification classes fill in
 * the logon type and the identifier, and the driver-code class also sets the user code. The
 * failure path of UserIdentifier then sets the status and calls save. When a code is set, save
 * reads the user's first and last name from the user table and stores the joined full name
 * alongside the other values.
 */
package com.obrilio.android.usermanagement.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.obrilio.android.lib.usermanagement.User;
import com.obrilio.android.lib.usermanagement.authorise.UserManagementContract;
import com.obrilio.android.usermanagement.settings.BaseUserManagementPreferences;

/**
 * The last identification attempt (logon type 0 code, 1 card, 2 user; its value, status and the
 * user's code). save() keeps it in the source preferences of "user_management_preferences".
 */
public class PreferenceValueReader {
	private final int type;
	private final SignonReason reason;
	private String identifier;
	/**
	 * Stays -1 until set, and save then stores the string "-1" as the source case type.
	 */
	private int logonType = -1;
	private int status;
	private String code;

	public PreferenceValueReader(final int type, final SignonReason reason) {
		this.type = type;
		this.reason = reason;
	}

	public final void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public final void setLogonType(final int logonType) {
		this.logonType = logonType;
	}

	public final void setStatus(final int status) {
		this.status = status;
	}

	public final void setCode(final String code) {
		this.code = code;
	}

	public void save(final Context context) {
		String fullName = "";
		// Without a code, or when no user row has that code, or when joinNames gives null, the
		// full name is stored as an empty string.
		if (code != null) {
			Cursor cursor = context.getContentResolver().query(UserManagementContract.USER_URI,
					new String[]{"firstName", "lastName"}, "code = ?", new String[]{code}, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String name = User.joinNames(cursor.getString(0), cursor.getString(1));
						if (name != null) {
							fullName = name;
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
		// commit writes synchronously, so the values are stored by the time save returns.
		SharedPreferences preferences = context.getSharedPreferences("user_management_preferences", Context.MODE_PRIVATE);
		preferences.edit()
				.putString(BaseUserManagementPreferences.sourceCaseType.getKey(), String.valueOf(logonType))
				.putString(BaseUserManagementPreferences.sourceCaseValue.getKey(), identifier == null ? "" : identifier)
				.putString(BaseUserManagementPreferences.sourceFullName.getKey(), fullName)
				.putInt(BaseUserManagementPreferences.source.getKey(), status)
				.commit();
	}
}
