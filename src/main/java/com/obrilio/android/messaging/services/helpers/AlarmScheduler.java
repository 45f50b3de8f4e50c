/*
 * Finds the pending message with the earliest latestSendingTime that is not before now. It then
 * sets a one-shot RTC alarm for that time, which starts the messaging service with the
 * send-messages action. If the query returns no cursor or no row, nothing is scheduled.
 */
package com.obrilio.android.messaging.services.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.util.CharterSupport;

/**
 * Schedules an alarm for sending the next pending message.
 */ 
public final class AlarmScheduler {
	
	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}
	

	public static void scheduleNextSend(Context context) {
		long nowMs =  System.currentTimeMillis();
		ContentResolver cr = context.getContentResolver();
		Uri uri = MessagingProviderInfo.PENDING_MESSAGE_URI;
		String where = "latestSendingTime >= ?";
		// The LIMIT clause rides inside the sort order, so at most one row, the earliest, comes
		// back. For example, with now at 1000 and rows at 900, 1500 and 2000, the alarm is set for
		// 1500.
		String limit = "latestSendingTime ASC LIMIT 1";
		String orderBy = limit;
		String[] params = new String[]{ String.valueOf(nowMs) };
		
		Cursor cursor = cr.query(uri, null, where, params, orderBy);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					AlarmManager alarmMgr = getAlarmManager(context);
					Intent intent = new Intent();
					long timestamp = cursor.getLong(cursor.getColumnIndex("latestSendingTime"));
					intent.setAction("com.obrilio.android.intents.MessagingService.SEND_MESSAGES");
	                intent.addCategory("com.obrilio.android.services.messaging.MESSAGING_CATEGORY");
	                intent.setPackage(CharterSupport.resolvePackageName(context, "com.obrilio.android.messaging"));
	                // A fixed request code and an identical intent give an equal PendingIntent
	                // each time, so set replaces the alarm scheduled earlier.
	                PendingIntent pIntent = PendingIntent.getService(context, MessagingServiceHelper.INVALID_ID.intValue(),
	                		            intent, PendingIntent.FLAG_ONE_SHOT);
	                // An RTC alarm does not wake the device. It fires at or after the timestamp,
	                // once the device is awake.
	                alarmMgr.set(AlarmManager.RTC, timestamp, pIntent);
	            }
			} finally {
				// The cursor is closed whether or not a row was found or an alarm call threw.
				cursor.close();
			}
		}
	}

}
