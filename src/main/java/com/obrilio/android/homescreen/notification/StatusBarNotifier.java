/*
 * Posts a record's status bar notification and cancels it again, tagged with the record's URI and
 * the fixed id 2. Posting the same URI replaces its entry, and cancelling needs only the URI.
 */
package com.obrilio.android.homescreen.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.obrilio.android.lib.notification.NotificationRecord;

public class StatusBarNotifier {

	public void postNotification(Context context, NotificationRecord notification) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification statusbarNotification = notification.buildStatusNotification(context);
		// A record that builds no notification posts nothing.
		if (statusbarNotification != null) {
			if (notification.getStatusIcon() != null) {
				// The icon is looked up by name among this package's drawables, and getIdentifier
				// returns 0 when no such drawable exists.
				statusbarNotification.icon = context.getResources().getIdentifier(notification.getStatusIcon(), "drawable", context.getPackageName());
			}
			notificationManager.notify(notification.getUri().toString(), 2, statusbarNotification);
		}
	}
	
	public void cancelNotification(Context context, Uri contentUri) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(contentUri.toString(), 2);
	}
}
