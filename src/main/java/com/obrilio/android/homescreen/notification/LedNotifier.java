/*
 * Drives a single red blinking LED with sound on behalf of all notification records, and takes it
 * down once none of them needs it. notifyLed posts it and onRemove cancels it, both under the tag
 * REPEAT_URI and id 2, so a second post replaces the first rather than adding another.
 */
package com.obrilio.android.homescreen.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.obrilio.android.lib.notification.NotificationRecord;

public class LedNotifier {

	public void notifyLed(Context context, NotificationRecord notification){
		// Posts only for records shown in the status bar, and only while RestrictionStore reports
		// restriction: sound on, and ignition on or its last change within the sound window.
		if (notification.hasStatusBar() && RestrictionStore.isRestricted(context, false)) {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification led = new Notification();
			// The light is on for 1000 ms and off for 500 ms; FLAG_NO_CLEAR keeps the user from
			// clearing it, so onRemove is what takes it away.
			led.ledARGB = Color.RED;
			led.ledOnMS = 1000;
			led.ledOffMS = 500;
			
			led.flags = led.flags | Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR ;
			led.defaults = led.defaults | Notification.DEFAULT_SOUND;
			notificationManager.notify(NotificationService.REPEAT_URI.toString(), 2, led);
		}
	}
	
	public void onRemove(Context context, Uri uri) {
		// The LED stays while any pending notification still shows in the status bar.
		for (NotificationRecord notification : NotificationRecord.loadAll(context.getContentResolver(), true, true)) {
			if (notification.hasStatusBar()) {
				return;
			}
		}
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NotificationService.REPEAT_URI.toString(), 2);
	}
}
