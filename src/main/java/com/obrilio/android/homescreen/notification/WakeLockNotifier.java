/*
 * Turns the screen on for a record's wake lock time, provided the app holds the WAKE_LOCK
 * permission.
 */
package com.obrilio.android.homescreen.notification;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;

import com.obrilio.android.lib.notification.NotificationRecord;

public class WakeLockNotifier {

	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context, NotificationRecord notification){
		// A time of zero or less does nothing.
		if (notification.getWakeLockUpTime() > 0) {
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			if (context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
				// The lock gives full brightness, wakes the device and keeps the screen on briefly
				// after release. Acquiring with a timeout releases the lock by itself, so no
				// reference to it is kept.
				powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLockNotificationItem").acquire(notification.getWakeLockUpTime());
			}
		}
	}
	
	public void releaseWakeLock(Context context, Uri contentUri) {
		// wake locks are acquired with a timeout and release themselves
	}
}
