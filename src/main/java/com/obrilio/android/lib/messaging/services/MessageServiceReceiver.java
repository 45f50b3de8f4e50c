/*
 * Dispatches messaging-service broadcasts to a MessageServiceListener by matching the intent
 * action, with one listener method per action. For new-message broadcasts it reads an int array of
 * message types and calls a type-specific method once per entry. A list with several or repeated
 * types therefore produces several calls, all with the same intent.
 */
package com.obrilio.android.lib.messaging.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MessageServiceReceiver extends BroadcastReceiver {

	/**
	 * Set once in the constructor and used for every dispatch; a null listener fails at the first
	 * broadcast that reaches a listener call.
	 */
	private final MessageServiceListener listener;

	/**
	 * Creates a receiver reporting to the given listener.
	 */
	public MessageServiceReceiver(final MessageServiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is dropped without any listener call.
		if (intent == null)
			return;

		// Messages received
		if ("com.obrilio.android.services.messaging.NEW_MESSAGES".equals(intent.getAction())) {
			int[] types = intent.getIntArrayExtra("com.obrilio.android.services.messaging.EXTRA_MESSAGE_TYPES");
			if (types != null) {
				// An empty array is reported as no new messages, while a missing array is only
				// logged and nothing reaches the listener.
				if (types.length == 0) {
					Log.w("MessageServiceReceiver", "New messages broadcast received, but nothing in list");
					this.listener.onNoNewMessages();
				} else
					// Send each type extra
					for (int i = 0; i < types.length; i++)
						switch (types[i]) {
						// Example: types {1, 2, 7} call onNewMessagesType1, then
						// onNewMessagesType2, then onReceiveError, each with the same intent.
						case 1:
							this.listener.onNewMessagesType1(intent);
							break;
						case 2:
							this.listener.onNewMessagesType2(intent);
							break;
						default:
							this.listener.onReceiveError(intent);
							Log.e("MessageServiceReceiver", "Unsupported message type received -> calling OnMessageServiceInfo()");
							break;
						}

			} else {
				Log.w("MessageServiceReceiver", "no message types were broadcasted along with the message(s) -> ignoring");
			}
		}

		// No new Messages found
		else if ("com.obrilio.android.services.messaging.NO_NEW_MESSAGES".equals(intent.getAction()))
			this.listener.onNoNewMessages();

		// Error receiving messages
		else if ("com.obrilio.android.services.messaging.ERROR_RECEIVING_MESSAGES".equals(intent.getAction()))
			this.listener.onReceiveError(intent);

		// Messages sent
		else if ("com.obrilio.android.services.messaging.MESSAGES_SENT".equals(intent.getAction()))
			this.listener.onMessagesSent(intent);

		// Error sending messages
		else if ("com.obrilio.android.services.messaging.ERROR_SENDING_MESSAGES".equals(intent.getAction()))
			this.listener.onMessagesSendError(intent);

		// Messages deleted
		else if ("com.obrilio.android.services.messaging.DELETED_MESSAGES".equals(intent.getAction()))
			this.listener.onMessagesDeleted();

		// Unknown intent
		else
			Log.e("MessageServiceReceiver", "Unknown intent received!" + intent);
	}

}
