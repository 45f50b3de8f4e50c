/*
 * Lazily created singleton over the user management preferences that forwards every changed key to
 * UserManagementSettingsService and also broadcasts the USER_CHANGED action when
 * manual_logon_enabled changes.
 */
package com.obrilio.android.usermanagement.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BroadcastingUserManagementPreferences extends BaseUserManagementPreferences {

	private static BroadcastingUserManagementPreferences instance = null;

	protected BroadcastingUserManagementPreferences(Context context) {
		super(context);
	}

	public static BroadcastingUserManagementPreferences getInstance(Context context) {
		// The context from the first call is kept; later calls get the same instance whatever
		// context they pass.
		if (instance == null) {
			instance = new BroadcastingUserManagementPreferences(context);
		}
        
		return instance;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        
        UserManagementSettingsService.sendPreferenceChanged(getContext(), key, UserManagementSettingsService.class);
        
		if (key.equals("manual_logon_enabled")) {
			Intent userChanged = new Intent("com.obrilio.android.intent.action.USER_CHANGED");
			getContext().sendBroadcast(userChanged);
		}
	}

}
