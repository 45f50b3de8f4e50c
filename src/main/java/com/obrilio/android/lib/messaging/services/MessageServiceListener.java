package com.obrilio.android.lib.messaging.services;

import android.content.Intent;

/**
 * Listener to get informed about messagingservice-events.
 * 
 * 
 */
public interface MessageServiceListener {

	/**
	 * Some error occurred while receiving messages, or an unsupported message type was received.
	 */
	public void onReceiveError(Intent intent);

	/**
	 * There were no new messages to retrieve.
	 */
	public void onNoNewMessages();

	/**
	 * New messages of type 1 were received.
	 */
	public void onNewMessagesType1(Intent intent);

	/**
	 * New messages of type 2 were received.
	 */
	public void onNewMessagesType2(Intent intent);

	/**
	 * Called if a message was sent successfully.
	 */
	public void onMessagesSent(Intent intent);

	/**
	 * Called if a message could not be sent.
	 */
	public void onMessagesSendError(Intent intent);

	/**
	 * Called if messages were deleted.
	 */
	public void onMessagesDeleted();

}
