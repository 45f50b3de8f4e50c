/*
 * Runs as an IntentService, handling one action intent at a time, and fans each notification
 * record out to the status bar, LED, dialog and wake lock helpers. DELETE removes a notification
 * from every channel, while UPDATE, CONFIRM, REPEAT and INIT reload records from the provider and
 * reapply them. INIT must initialise RestrictionStore before its identified checks mean anything.
 * After every action the repeat alarm is set again or cancelled, so REPEAT keeps recurring while
 * any record has a repeat interval.
 */
package com.obrilio.android.homescreen.notification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obrilio.android.lib.notification.NotificationRecord;
import com.obrilio.android.lib.usermanagement.IntentHelper;

import java.util.List;
import com.obrilio.android.util.CharterSupport;

public class NotificationService extends IntentService {

	/**
	 * Used as the tag of the shared LED notification and as the data of the repeat alarm intent.
	 */
	public final static Uri REPEAT_URI = Uri.parse("notification://com.obrilio.android.repeat"); 
	private final static Uri ORDER_URI = Uri.parse("notification://com.obrilio.android.messaging/order");
	
	private final StatusBarNotifier notificationHelper = new StatusBarNotifier();
	private final DialogNotifier dialogHelper = new DialogNotifier();
	private final WakeLockNotifier wakeLockHelper = new WakeLockNotifier();
	private final LedNotifier ledHelper = new LedNotifier();
	
	private final NotificationService serviceContext = this; 
		
	public NotificationService() {
		super("NotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		Uri notificationUri = intent.getData();
		Log.d("NotificationService", "Action:" + action + " Data:" + notificationUri);
		if (action.equals("com.obrilio.android.action.DELETE_NOTIFICATION")) {
			handleDelete(notificationUri);
		} else if (action.equals("com.obrilio.android.action.UPDATE_NOTIFICATION")) {
			// Updates are dropped unless a user is identified, yet the repeat scheduling below
			// still runs.
			if (RestrictionStore.isIdentified(this)) {
				NotificationRecord notification = NotificationRecord.findByUri(getContentResolver(), notificationUri);
				if (notification == null) {
					Log.w("NotificationService", "Notification with id:" + notificationUri.toString() + " not found!");
					return;
				}
				// With extra_update_statusbar true, only the status bar entry is reposted; the
				// LED, dialog, wake lock and the delete of repeating records are skipped.
				applyNotification(notification, true, intent.getBooleanExtra("extra_update_statusbar", false));
			}
		} else if (action.equals("com.obrilio.android.action.CONFIRM_NOTIFICATION")) {
			NotificationRecord notification = NotificationRecord.findByUri(getContentResolver(), notificationUri);
			if (notification != null) {
				// The record's status is reset first, then every record from loadAll(false, false)
				// is reapplied without the LED.
				notification.resetStatus(getContentResolver());
				applyNotifications(NotificationRecord.loadAll(getContentResolver(), false, false), false);
			} else {
				Log.w("NotificationService", "Notification with id:" + notificationUri.toString() + " not found!");
			}
		} else if (action.equals("com.obrilio.android.action.REPEAT_NOTIFICATION")) {
			if (RestrictionStore.isIdentified(this)) {
				// REPEAT reapplies the same set with the LED, so each alarm blinks again.
				applyNotifications(NotificationRecord.loadAll(getContentResolver(), false, false), true);
			}
		} else if (action.equals("com.obrilio.android.action.INIT_NOTIFICATION")) {
			// Must run before the isIdentified check below, which reads the state stored here. If
			// no user is signed on, UserSignedOnService waits for one and sends INIT again.
			RestrictionStore.initRestrictionState(this);
			if (!IntentHelper.hasSignedOnUser(getContentResolver())) {
			  	startUserSignedOnService();
			}
			if (RestrictionStore.isIdentified(this)) {
				applyNotifications(NotificationRecord.loadAll(getContentResolver(), true, true), true);
			}
		}
		// repeat only for an identified user and not right after a confirmation
		scheduleRepeat(!action.equals("com.obrilio.android.action.CONFIRM_NOTIFICATION") && RestrictionStore.isIdentified(this));
	}
	
	/**
	 * Remove the Notification from the Statusbar and LED
	 * and pass the removal on to the dialog and wake lock helpers.
	 */
	private void handleDelete(Uri notificationUri) {
		notificationHelper.cancelNotification(this, notificationUri);
		dialogHelper.showAlertDialog(this, notificationUri);
		ledHelper.onRemove(this, notificationUri);
		wakeLockHelper.releaseWakeLock(this, notificationUri);

		// The alarm is cancelled only once no record has a repeat interval, because other records
		// may still need it.
		if (NotificationRecord.getMinRepeatInterval(getContentResolver()) == null) {
			AlarmManager manger = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Log.d("NotificationService", "removing repeat notification " + notificationUri.toString());
			// AlarmManager cancels any alarm whose intent matches this one by action, data and
			// package, so a freshly built intent finds the one set by scheduleRepeat.
			manger.cancel(buildRepeatIntent());
		} else {
			Log.d("NotificationService", "Not removed repeat notification " + notificationUri.toString());
		}
	}

	/**
	 * Notify the user using the available methods.
	 */
	private void applyNotification(NotificationRecord notification, boolean useLed, boolean updateStatusbar) {
		notificationHelper.postNotification(this, notification);
		if (!updateStatusbar) {
			if(useLed){
				ledHelper.notifyLed(this, notification);
			}
			// The dialog appears only while a user is signed on.
			if (IntentHelper.hasSignedOnUser(getContentResolver())) {
				dialogHelper.showNotificationDialog(this, notification);
			}
			wakeLockHelper.acquireWakeLock(this, notification);
			// A repeating record is removed from the provider after it has been shown once.
			if (notification.isRepeating()) {
				notification.deleteFromProvider(getContentResolver());
			}
		}
	}
	
	private void applyNotifications(List<NotificationRecord> notifications, boolean useLed) {
		for (NotificationRecord notification : notifications) {
			applyNotification(notification, useLed, false);
		}
	}

	/**
	 * Action, data and package are fixed, so every call describes the same alarm, and
	 * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for it.
	 */
	private PendingIntent buildRepeatIntent(){
		Intent intent = new Intent("com.obrilio.android.action.REPEAT_NOTIFICATION");
		intent.setData(REPEAT_URI);
		intent.setPackage(CharterSupport.resolvePackageName(this, "com.obrilio.android.homescreen"));
		return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * There are three cases. An interval with repeat true sets a one-shot alarm: for example, an
	 * interval of 60000 fires REPEAT one minute later, which calls this again. No interval cancels
	 * the alarm, and an interval with repeat false leaves any existing alarm untouched.
	 */
	private void scheduleRepeat(boolean repeat) {
		
		Integer minInterval = NotificationRecord.getMinRepeatInterval(getContentResolver());
		AlarmManager manger = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (minInterval != null && repeat) {
			Log.d("NotificationService", "setting the repeat notification interval:" + minInterval);
			// RTC does not wake a sleeping device; the alarm is delivered once the device wakes.
			manger.set(AlarmManager.RTC, System.currentTimeMillis() + minInterval.intValue(), buildRepeatIntent());
		} else if (minInterval == null) {
			Log.d("NotificationService", "removing repeat notification");
			manger.cancel(buildRepeatIntent());
		}
	}
	
	private void startUserSignedOnService() {
    	startService(new Intent(serviceContext, UserSignedOnService.class));
    }
}
