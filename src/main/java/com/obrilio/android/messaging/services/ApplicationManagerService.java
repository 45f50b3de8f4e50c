package com.obrilio.android.messaging.services;

import com.obrilio.android.lib.usermanagement.authorise.UserChangeServiceBase;
import com.obrilio.android.messaging.activities.MainMessageActivity;

/**
 * Enables or disables the messaging activities as the log-on and sign-on state changes, by the
 * conditions in their manifest meta data.
 */
public class ApplicationManagerService extends UserChangeServiceBase {

	@Override
	public void onCreate() {
		super.onCreate();

		// Add list of components to be managed
		addActivity(MainMessageActivity.class);
	}

	@Override
	protected void onAuthStateChanged(boolean loggedOn, boolean signedOn, int authLevel) {
		// Nothing to do on auth state changes
	}
}
