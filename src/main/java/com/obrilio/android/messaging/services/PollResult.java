package com.obrilio.android.messaging.services;

/** Result of a poll operation. */ 
public enum PollResult {
	MESSAGE_AVAILABLE,
	NO_MESSAGE,
	/**
	 * On NO_REPLY UdpPollTask notifies no listener and simply polls again.
	 */
	NO_REPLY,
	NO_CONNECTION
}
