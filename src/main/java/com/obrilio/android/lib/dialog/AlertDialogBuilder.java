/*
 * Builds an AlertDialogData step by step. The title and message are fixed in the constructor, and
 * each setter writes straight into that one data object and returns the builder for chaining.
 */
package com.obrilio.android.lib.dialog;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.obrilio.android.lib.dialog.data.AlertDialogData;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.lib.notification.NotificationButtons;

public class AlertDialogBuilder {
	
	private final AlertDialogData alertData;
	
	public AlertDialogBuilder(String title, String message) {
		alertData = new AlertDialogData(title, message);
	}
	
	/**
	 * The button is written into whatever buttons object the data holds at this moment, so a later
	 * setButtons call replaces buttons added here.
	 */
	public AlertDialogBuilder addButton(int position, String label, Intent onClickIntent
			, IntentMethod method) {
		alertData.getButtons().setButton(position, label, onClickIntent, method);
		return this;
	}
	
	public AlertDialogBuilder setButtons(NotificationButtons buttons) {
		alertData.setButtons(buttons);
		return this;
	}
	
	public AlertDialogBuilder setPendingIntent(PendingIntent pendingIntent) {
		alertData.setConfirmIntent(pendingIntent);
		return this;
	}
	
	/**
	 * The uri becomes the dialog identifier, which a dismiss broadcast carrying an equal uri
	 * string matches.
	 */
	public AlertDialogBuilder setUri(Uri uri) {
		alertData.setIdentifier(uri);
		return this;
	}
	
	/**
	 * Returns the live object, so later builder calls still change data already handed out.
	 */
	public AlertDialogData getData() {
		return alertData;
	}
}
