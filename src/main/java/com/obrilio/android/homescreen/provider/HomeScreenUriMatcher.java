/*
 * Maps paths under the provider authority to codes: pendingNotification to 1,
 * notificationData/<number> to 2 and notificationData to 3; any other URI gets NO_MATCH.
 */
package com.obrilio.android.homescreen.provider;

import android.content.UriMatcher;

class HomeScreenUriMatcher extends UriMatcher {
	
	public HomeScreenUriMatcher() {
		super(UriMatcher.NO_MATCH);
		addURI("com.obrilio.android.homescreen.provider.HomeScreenContentProvider", "pendingNotification",
		       1);
		
		addURI("com.obrilio.android.homescreen.provider.HomeScreenContentProvider", "notificationData" +
				"/#", 2);
		addURI("com.obrilio.android.homescreen.provider.HomeScreenContentProvider", "notificationData",
				3);
	}
	
}
