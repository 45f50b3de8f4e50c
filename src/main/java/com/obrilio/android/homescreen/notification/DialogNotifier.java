/*
 * Turns a notification record into an alert dialog, and sends a dismiss broadcast when a
 * notification goes away.
 */
package com.obrilio.android.homescreen.notification;

import android.content.Context;
import android.net.Uri;

import com.obrilio.android.lib.dialog.AlertDialogActivity;
import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.notification.NotificationRecord;

public class DialogNotifier {

	public void showNotificationDialog(Context context, NotificationRecord notification) {
		// Nothing is shown when isDialogShown is false.
		if (notification.isDialogShown()) {
			AlertDialogBuilder builder = new AlertDialogBuilder(notification.getDialogTitle(), notification.getDialogMessage());
			builder.setUri(notification.getUri());
			// A confirm intent is attached only for confirmed records, and buttons only for
			// complete ones; otherwise those setters are not called.
			if (notification.isConfirmed()) {
				builder.setPendingIntent(notification.createConfirmIntent(context));
			}
			if (notification.isDialogComplete()) {
				builder.setButtons(notification.getButtons());		
			}
			builder.getData().show(context);
		}
	}
	
	/**
	 * Builds no dialog: it only broadcasts a dismiss for the given URI, and NotificationService
	 * calls it while deleting a notification.
	 */
	public void showAlertDialog(Context context, Uri contentUri) {
		AlertDialogActivity.sendDismissBroadcast(context, contentUri);
	}
}
