/*
 * Builds a notification that uses the running text as both ticker and body and the app name as
 * title, stamped with the time it is built.
 */
package com.obrilio.android.messaging.notification;

import android.app.Notification;
import android.content.Context;

import com.obrilio.android.messaging.Drawables;
import com.obrilio.android.messaging.MessagingStrings;

/**
 * The ongoing notification that shows while the messaging service runs in the foreground.
 */
public class ObriLioOngoingNotification extends Notification {

	public ObriLioOngoingNotification(Context context) {
		super(Drawables.notification, context.getString(MessagingStrings.notification_text_running),
				System.currentTimeMillis());
		// The OR keeps any flags the superclass already set, and these two flags keep the
		// notification from being swiped away or removed by clear-all.
		flags |= FLAG_ONGOING_EVENT | FLAG_NO_CLEAR;
		setLatestEventInfo(context, context.getString(MessagingStrings.messaging_app_name),
				context.getString(MessagingStrings.notification_text_running), null);
	}
}
