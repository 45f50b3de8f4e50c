/*
 * Shows the lock or login screen and closes it when the bound lock service reports a change.
 * handleIntent runs from onCreate and again from onNewIntent; it sets the lock state, the window
 * flags and a new view, then starts that view monitoring. onCreate binds
 * LockUserManagementService, and on connection this activity becomes the service's listener, so
 * the service's onChanged call finishes the screen. Back is swallowed while the screen is locked.
 * Dialog id 1 is a progress dialog that cannot be cancelled.
 */
package com.obrilio.android.usermanagement.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.obrilio.android.usermanagement.services.LockUserManagementService;
import com.obrilio.android.usermanagement.services.ServiceCallback;
import com.obrilio.android.usermanagement.services.WeakBinder;
import com.obrilio.android.usermanagement.settings.BroadcastingUserManagementPreferences;
import com.obrilio.android.usermanagement.ui.BaseLockScreenView;
import com.obrilio.android.usermanagement.ui.CardLockScreenView;
import com.obrilio.android.usermanagement.ui.ManualCardLoginLockScreen;
import com.obrilio.android.util.CharterSupport;
import com.obrilio.android.usermanagement.Layouts;

public class LoginLockActivity extends Activity implements ServiceCallback{

	/**
	 * Replaced on every handled intent; onResume repaints whichever view is current.
	 */
	private BaseLockScreenView currentView;
	private boolean registerNewUser;
	public ProgressDialog progressDialog=null;
	/**
	 * Set true by the lock-screen action and false on the charter path; onBackPressed ignores back
	 * while it is true.
	 */
	private boolean locked;
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder must be a WeakBinder wrapping the service, or this cast throws.
			LockUserManagementService loginService = (LockUserManagementService) ((WeakBinder) service).get();
			loginService.setListener(LoginLockActivity.this);
			
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		// BIND_AUTO_CREATE creates the service if needed; onDestroy undoes this binding.
		bindService(new Intent(this, LockUserManagementService.class), serviceConnection, BIND_AUTO_CREATE);
	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// first check the lock screen flag
		if (intent.getAction() != null && intent.getAction().equals("com.obrilio.android.intent.action.LOCK_SCREEN")) {
			locked = true;
			registerNewUser = false;
			// The keyguard-type window is used only when the intent does not mark the caller as
			// the charter app.
			if (intent.getExtras() == null || !intent.getExtras().getBoolean("isCharterApp", false)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				// 2004 is the keyguard window type
				getWindow().setType(2004);
			}
		} else {
			// Any other intent removes the lock-screen flags, so a reused window does not keep
			// them.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (intent.getExtras() != null) {
			// When extras exist, this overrides the false set by the lock branch; a lock intent
			// carrying extra_register_new_user=true still registers a new user.
			registerNewUser = intent.getExtras().getBoolean("extra_register_new_user", false);
		}
		// The charter app always gets the username layout and is never locked, whatever the intent
		// asked.
		if (CharterSupport.isCharterApp(this)) {
			locked = false;
			currentView = new ManualCardLoginLockScreen(this, locked, Layouts.uname_login_screen, registerNewUser);
		} else if (BroadcastingUserManagementPreferences.getInstance(this).isManualLogonEnabled()) {
			currentView = new ManualCardLoginLockScreen(this, locked, Layouts.manual_login_lock_screen, registerNewUser);
		} else {
			currentView = new CardLockScreenView(this, locked);
		}
		setContentView(currentView);
		// Monitoring starts only after the view is attached as content.
		currentView.startMonitoring();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog retval=null;
		switch(id)
		{
		// Id 1 is the only id handled; other ids return null.
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(com.obrilio.android.usermanagement.Strings.generic_wait_message);
			progressDialog.setMessage(getString(com.obrilio.android.usermanagement.Strings.info_request_login));
			progressDialog.setCancelable(false);
			progressDialog.show();
			retval=progressDialog;
			break;
		}
		return retval;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currentView.postInvalidate();
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		if (!locked)
			super.onBackPressed();
	}

	@Override
	public void onChanged() {
		// Called by the service through the listener set on connection.
		finish();		
	}
}
