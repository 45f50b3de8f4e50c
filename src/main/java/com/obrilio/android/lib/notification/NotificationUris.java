/*
 * Holds the provider root Uri and the two table Uris derived from it by appending one path segment
 * each, pending notifications and notification data.
 */
package com.obrilio.android.lib.notification;

import android.net.Uri;

public final class NotificationUris {
	public static final Uri providerUri = Uri.parse("content://com.obrilio.android.homescreen.provider.HomeScreenContentProvider");
	public static final Uri pendingNotificationUri = Uri.withAppendedPath(NotificationUris.providerUri, "pendingNotification");
	public static final Uri notificationDataUri = Uri.withAppendedPath(NotificationUris.providerUri, "notificationData");
}
