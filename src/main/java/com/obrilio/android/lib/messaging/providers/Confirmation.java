/*
 * Builds a Message with code 14 and priority 0, then passes the gateway address and remaining
 * quantity to replyTo.
 */
package com.obrilio.android.lib.messaging.providers;

public class Confirmation extends Message 
{
	@SuppressWarnings("unused")
	private static final String TAG = "Confirmation";
	
	public Confirmation(final String gatewayAddress, final int remainingQuantity)
	{
		super(14);
		setPriority(0);
		
		replyTo(gatewayAddress, remainingQuantity);
	}
}
