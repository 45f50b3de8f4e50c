/*
 * Shows one text message as a row inflated from the incoming-message layout; all other row
 * behaviour comes from TextMessageRowView.
 */
package com.obrilio.android.messaging.activities;

import android.content.Context;

import com.obrilio.android.lib.messaging.providers.TextMessage;
import com.obrilio.android.messaging.MessagingLayouts;
import com.obrilio.android.messaging.views.TextMessageRowView;

/**
 * Displays an incoming message as received by the user.
 */
class IncomingMessageView extends TextMessageRowView {

	public IncomingMessageView(TextMessage message, Context context) {
		
		super(message, context, MessagingLayouts.incoming_message);
	}

	
}
