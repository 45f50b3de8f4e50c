/*
 * Waits for a signed-on user and then restarts notification setup. It listens for USER_CHANGED
 * from creation to destruction. On the first broadcast that finds a signed-on user, it sends INIT
 * to the notification service and stops itself. Broadcasts that arrive while nobody is signed on
 * are ignored, and it keeps waiting.
 */
package com.obrilio.android.homescreen.notification;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.obrilio.android.lib.usermanagement.IntentHelper;
import com.obrilio.android.util.CharterSupport;

public class UserSignedOnService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registerUserReceiver();
		Log.d("UserSignedOnService", "oncreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterUserReceiver();
		Log.d("UserSignedOnService", "ondestroy");
	}

	protected void registerUserReceiver() {
	    final IntentFilter filter = new IntentFilter();
	    filter.addAction("com.obrilio.android.intent.action.USER_CHANGED");
		this.registerReceiver(userChangeReceiver, filter);
	}
	
	protected void unregisterUserReceiver(){
		this.unregisterReceiver(userChangeReceiver);
	}
	
	private final BroadcastReceiver userChangeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("UserSignedOnService", "onreceive");
			if (IntentHelper.hasSignedOnUser(getContentResolver())) {
				Log.i("UserSignedOnService", "sending... onreceive");
				Intent sendIntent = new Intent("com.obrilio.android.action.INIT_NOTIFICATION");
				sendIntent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.homescreen"));
				sendIntent.putExtra("Extra_usersignedon", true);
				context.startService(sendIntent);
				stopSelf();
			}
		}
	};
}
