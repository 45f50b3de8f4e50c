/*
 * Preference screen for user management settings that loads the settings layout and the
 * user_management_preferences XML under that name, backed by the broadcasting preferences
 * singleton.
 */
package com.obrilio.android.usermanagement.activities;

import android.os.Bundle;

import com.obrilio.android.lib.settings.pref.BasePrefActivity;
import com.obrilio.android.usermanagement.Layouts;
import com.obrilio.android.usermanagement.Xmls;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;

public class UserManagementPreferenceActivity extends BasePrefActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setupPreferences(Layouts.settings, Xmls.user_management_preferences, "user_management_preferences", BroadcastingUserManagementPreferences.getInstance(this));
	}

}
