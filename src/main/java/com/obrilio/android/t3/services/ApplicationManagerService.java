/*
 * Registers three form activities with the user-change service base and decides, from the login
 * state, whether each one should be enabled. Only OrderBox can come out enabled, and only in
 * identified mode.
 */
package com.obrilio.android.t3.services;

import android.content.ComponentName;

import com.obrilio.android.lib.usermanagement.authorise.UserChangeServiceBase;
import com.obrilio.android.t3.forms.FormsActivity;
import com.obrilio.android.t3.forms.MainFormsActivity;
import com.obrilio.android.t3.forms.activities.OrderBox;
import com.obrilio.android.t3.settings.T3Settings;

public class ApplicationManagerService extends UserChangeServiceBase {

	public ApplicationManagerService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		addActivity(OrderBox.class);
		addActivity(FormsActivity.class);
		addActivity(MainFormsActivity.class);
	}

	@Override
	protected void onAuthStateChanged(boolean loggedOn, boolean autoLockEnabled,
			int userId) {
	}

	@Override
	protected boolean shouldEnable(ComponentName activity, boolean loggedOn,
			boolean autoLockEnabled, int userId) {
		// Starts as false, so FormsActivity and MainFormsActivity always get false here. For
		// OrderBox with loggedOn true and autoLockEnabled false, the T3Settings identified-mode
		// flag decides, while auto-lock on gives false.
		boolean isIdentifiedMode = false;
		if (activity.equals(new ComponentName(getApplicationContext(),OrderBox.class))){
			if(loggedOn && !autoLockEnabled){
				isIdentifiedMode = T3Settings.getInstance(getApplicationContext()).isIdentifiedMode();
			}
		}
		return isIdentifiedMode;
	}

}
