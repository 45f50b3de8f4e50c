/*
 * Reacts to a user-change broadcast by passing it on to ApplicationManagerService and starting the
 * question path user observer.
 */
package com.obrilio.android.t3.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilio.android.t3.forms.questionpath.QuestionPathUserObserverService;

public class UserChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent appManagerIntent = new Intent(context, ApplicationManagerService.class);
		// Copies every extra of the broadcast, so the service sees the same user-change data that
		// this receiver got.
		appManagerIntent.putExtras(intent);
		context.startService(appManagerIntent);
		
		//start observing userChanges
		QuestionPathUserObserverService.startObserving(context);
	}

}
