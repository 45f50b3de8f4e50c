package com.obrilio.android.lib.messaging.services;

import android.os.IInterface;

/**
 * AIDL interface for the messaging service. Used to connect via RPC.
 * 
 */
public interface IMessagingService extends IInterface {

	/**
	 * Dispatched as FIRST_CALL_TRANSACTION in MessagingServiceStub.
	 */
	public abstract boolean isReady();
}
