/*
 * Shows one text message as a row inflated from the outgoing-message layout; all other row
 * behaviour comes from TextMessageRowView.
 */
package com.obrilio.android.messaging.activities;

import android.content.Context;

import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.views.TextMessageRowView;

/**
 * Displays an outgoing message as sent by the user.
 */
class OutgoingMessageView extends TextMessageRowView {

	public OutgoingMessageView(TextMessage message, Context context) {
		
		super(message, context, MessagingLayouts.outgoing_message);
	}
}
